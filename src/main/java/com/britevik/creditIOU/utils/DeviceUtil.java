/*
 * Converts dp to pixels by the screen's density and closes the soft keyboard for a view's window.
 */
package com.britevik.creditIOU.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen units and the soft keyboard.
 */
public class DeviceUtil {

    public static int dip2px(Context context, float dp) {
        // The 0.5 makes the cast round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, not 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
