package com.britevik.creditIOU.activity.certification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.britevik.common.photopick.CameraPhotoUtil;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;

import java.io.File;

/**
 * Takes one ID photo for IDCardActivity through the device's camera app. Prefs "zp" says which
 * one (1 front, 2 back, 3 portrait). On success it answers RESULT_OK with the image's Uri as the
 * data and its file path in the "sb" extra.
 */
public class RectCameraActivity extends Activity {

    private static final int TAKE_PHOTO = 1;

    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "zp" picks the hint: "1" front, "2" back, anything else the portrait.
        String hint = hint(PrefsUtil.getString(this, "zp"));
        setTitle(hint);
        MyToast.showToast(this, hint);

        // The camera app writes the full-size image to this file; the field keeps it for the
        // result.
        photoUri = CameraPhotoUtil.getOutputMediaFileUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private String hint(String zp) {
        if ("1".equals(zp)) {
            return "请拍摄身份证正面";
        } else if ("2".equals(zp)) {
            return "请拍摄身份证反面";
        } else {
            return "请拍摄手持身份证照片";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are not this screen's.
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // A cancelled camera or a missing file address answers RESULT_CANCELED.
        if (resultCode == RESULT_OK && photoUri != null) {
            Intent result = new Intent();
            result.setData(photoUri);
            result.putExtra("sb", new File(photoUri.getPath()).getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case, as this screen shows nothing itself.
        finish();
    }
}
