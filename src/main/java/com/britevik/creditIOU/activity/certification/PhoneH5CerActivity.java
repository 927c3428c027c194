/*
 * Shows the activity_phone_h5_cer layout and nothing else: it has no fields, callbacks or request
 * logic of its own.
 */
package com.britevik.creditIOU.activity.certification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.britevik.creditIOU.R;

public class PhoneH5CerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_h5_cer);

    }
}
