/*
 * Builds an OptionPicker over the given items, attaches the listener and shows it, all in one
 * static call.
 */
package com.britevik.creditIOU.wheel;

import android.app.Activity;

import cn.qqtheme.framework.picker.OptionPicker;

/**
 * Shows a one-column option picker.
 */
public class OPPicker {

    public static void showPicker(Activity activity, String[] items, OptionPicker.OnOptionPickListener listener) {
        OptionPicker picker = new OptionPicker(activity, items);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }
}
