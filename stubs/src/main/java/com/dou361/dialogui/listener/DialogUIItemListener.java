/*
 * Replacement for DialogUI's DialogUIItemListener (not served by any registry): the answers of a
 * bottom sheet built by DialogUIUtils.showBottomSheetAndCancel.
 */
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {

    /** A row was tapped: its text and its position in the list given to the sheet. */
    public abstract void onItemClick(CharSequence text, int position);

    /** The cancel button under the rows was tapped. */
    public void onBottomBtnClick() {
    }
}
