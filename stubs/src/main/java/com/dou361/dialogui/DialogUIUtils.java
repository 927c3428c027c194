/*
 * Replacement for DialogUI's DialogUIUtils (not served by any registry): a confirm dialog, a list
 * sheet with a cancel button and a dialog around a caller's view, all on the framework's dialogs.
 */
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

public class DialogUIUtils {

    private DialogUIUtils() {
    }

    /** A title, a message and the buttons "确定" (onPositive) and "取消" (onNegative). */
    public static BuildBean showAlertHorizontal(Context context, CharSequence title, CharSequence msg,
                                                final DialogUIListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegative();
                    }
                })
                .create();
        return new BuildBean(dialog);
    }

    /** One row per text (onItemClick with the text and its position) and a cancel button. */
    public static BuildBean showBottomSheetAndCancel(Context context, List<? extends CharSequence> items,
                                                     CharSequence cancelText, final DialogUIItemListener listener) {
        final CharSequence[] texts = items == null ? new CharSequence[0] : items.toArray(new CharSequence[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onItemClick(texts[which], which);
                    }
                });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onBottomBtnClick();
            }
        });
        return new BuildBean(builder.create());
    }

    /** A dialog without a frame of its own that shows the given view. */
    public static BuildBean showCustomAlert(Context context, View contentView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return new BuildBean(dialog);
    }

    /** Dismisses each dialog given that is not null; with no argument it does nothing. */
    public static void dismiss(DialogInterface... dialogs) {
        if (dialogs == null) {
            return;
        }
        for (DialogInterface dialog : dialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
