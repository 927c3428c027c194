/*
 * Replacement for DialogUI's DialogUIListener (not served by any registry): the two answers of a
 * confirm dialog built by DialogUIUtils.showAlertHorizontal.
 */
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

    /** The confirm button ("确定") was tapped; the dialog is already closing. */
    public abstract void onPositive();

    /** The cancel button ("取消") was tapped; the dialog is already closing. */
    public abstract void onNegative();
}
