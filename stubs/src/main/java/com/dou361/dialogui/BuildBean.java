/*
 * Replacement for DialogUI's BuildBean (not served by any registry): holds a dialog built by
 * DialogUIUtils until show() puts it on screen.
 */
package com.dou361.dialogui;

import android.app.Dialog;

public class BuildBean {
    private final Dialog dialog;

    BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog and returns it, so that callers can dismiss it later. */
    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
