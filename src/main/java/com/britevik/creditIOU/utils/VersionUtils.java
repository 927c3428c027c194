/*
 * Reads the installed version name, strips HTML from text, and downloads a file to external
 * storage while updating a progress dialog.
 */
package com.britevik.creditIOU.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's version, and downloading a new one.
 */
public class VersionUtils {

    /**
     * Throws when the package manager has no entry for this package name.
     */
    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    // 去掉 HTML 标签
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks go first with their contents, since the general tag rule would
        // keep their inner text; (?is) ignores case and lets dots cross lines. Example:
        // "<p>a&nbsp;b</p>" becomes "a b".
        return html.replaceAll("(?is)<script[^>]*>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .trim();
    }

    /**
     * Downloads the address into a file on external storage, showing the progress in pd.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(10000);
        // Any status other than 200 stops here, before a file is created.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new java.io.IOException("下载失败: " + conn.getResponseCode());
        }
        // The dialog's maximum is the reported length, and the progress set below is the running
        // byte total.
        pd.setMax(conn.getContentLength());
        File file = new File(Environment.getExternalStorageDirectory(), "creditIOU_update.apk");
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            int total = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        }
        return file;
    }
}
