/*
 * Replacement for Android-PickerView's OptionsPickerView, 3.x API (not served by any registry): a
 * one-column picker shown as a list dialog. Tapping a row reports its index as options1 (options2
 * and options3 are 0) and closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(context, listener);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** Shows the items (their toString) as a list dialog. */
    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item == null ? "" : item.toString();
        }
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            View v = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
                            listener.onOptionsSelect(which, 0, 0, v);
                        }
                    }
                })
                .show();
    }
}
