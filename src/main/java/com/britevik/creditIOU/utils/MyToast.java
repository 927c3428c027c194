/*
 * Both entry points end in one Toast.makeText call that is shown at once; the shorter one fixes
 * the duration at LENGTH_SHORT.
 */
package com.britevik.creditIOU.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null text shows as empty.
 */
public class MyToast {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text == null ? "" : text, duration).show();
    }
}
