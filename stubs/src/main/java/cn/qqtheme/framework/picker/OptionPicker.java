/*
 * Replacement for AndroidPicker's OptionPicker (not served by any registry): a one-column picker
 * shown as a list dialog; tapping a row reports its index and text and closes the dialog.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OptionPicker {

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items == null ? new String[0] : items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionPicked(which, items[which]);
                        }
                    }
                })
                .show();
    }
}
