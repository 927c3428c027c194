/*
 * Turns a Uri into a file path: "file" Uris give their path directly, and other Uris are looked up
 * in the content resolver's DATA column. Null comes back when the lookup finds no row.
 */
package com.britevik.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths behind content and file addresses.
 */
public class FileUtil {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor and skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
