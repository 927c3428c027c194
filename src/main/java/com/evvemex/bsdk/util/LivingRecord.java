/*
 * Keeps one lazily created shared recorder that writes raw bytes to a single file under external
 * storage. createFile opens the target, writeFile appends to it, and closeFile flushes and
 * releases the stream. Writes made before createFile succeeds, or after closeFile, are silently
 * skipped because the stream is null.
 */
package com.evvemex.bsdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Description：Record to local
 */
public class LivingRecord {
    private File recordFile = null;
    private FileOutputStream fos = null;

    private static LivingRecord instance;

    public static LivingRecord getInstance() {
        if (instance == null) {
            instance = new LivingRecord();
        }
        return instance;
    }

    public void createFile(boolean recordSwitch, String dir, String name, String format) {
        if (recordSwitch) {
            // Any previously opened stream is closed first, so each createFile call replaces the
            // old target instead of leaking it.
            closeFile();
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String parent = Environment.getExternalStorageDirectory()
                        .toString();
                // The directory is appended with no separator, so dir needs a leading slash; for
                // example, "/rec" under "/storage/emulated/0" gives "/storage/emulated/0/rec".
                File file = new File(String.format("%s%s", parent, dir));
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = String.format("%s%s/%s%s", parent, dir, name, format);
                recordFile = new File(fileName);
                try {
                    recordFile.createNewFile();
                    // Opening without append mode truncates an existing file of the same name.
                    fos = new FileOutputStream(recordFile);
                } catch (IOException e) {
                    Log.e("LivingRecord", "createFile fail...\n" + e.toString());
                }
            }
        }
    }

    public void writeFile(byte[] data) {
        try {
            if (data != null && data.length > 0 && fos != null) {
                fos.write(data);
            }
        } catch (Exception e) {
            Log.e("LivingRecord", "writeFile fail...\n" + e.toString());
        }
    }

    public void closeFile() {
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            Log.e("LivingRecord", "closeFile fail...\n" + e.toString());
        } finally {
            // Cleared in finally, so a failed close still leaves the recorder in the closed state.
            fos = null;
            recordFile = null;
        }
    }
}
