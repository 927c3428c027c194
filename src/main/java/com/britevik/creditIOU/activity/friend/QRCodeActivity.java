/*
 * Shows a screen whose toolbar title is set to the QR-code label once its views are bound; it
 * loads no data and extends plain Activity.
 */
package com.britevik.creditIOU.activity.friend;

import android.app.Activity;
import android.widget.TextView;

import com.britevik.creditIOU.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_qrcode)
public class QRCodeActivity extends Activity{
    @ViewById
    TextView mToolbarTitleTV;
    @AfterViews
    void  initView(){
        mToolbarTitleTV.setText("二维码");
    }
}
