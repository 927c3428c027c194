package com.britevik.common.photopick;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Files for photos the camera takes or the crop writes.
 */
public class CameraPhotoUtil {

    // 新建一个图片文件地址（外部存储 Pictures/creditIOU 下）
    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "creditIOU");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each call gets a new file unless two fall
        // in the same millisecond.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
