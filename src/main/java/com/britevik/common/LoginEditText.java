/*
 * An EditText that adds nothing of its own; the two constructors let it be created in code or
 * inflated from layout XML.
 */
package com.britevik.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the app's forms.
 */
public class LoginEditText extends EditText {

    public LoginEditText(Context context) {
        super(context);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
