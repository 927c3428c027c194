package com.britevik.common.htmltext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opening links from page text.
 */
public class URLSpanNoUnderline {

    /**
     * Web addresses stay in the page (false); any other address goes to the app that handles it,
     * in a new task when newTask is set (true when something took it).
     */
    public static boolean openActivityByUri(Context context, String uri, boolean newTask, boolean defaultIntent) {
        // A null address is also left to the page.
        if (uri == null || uri.startsWith("http://") || uri.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (newTask) {
            // Needed when context is not an Activity, for example the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // With no app for the address, defaultIntent decides whether the link counts as
            // handled.
            return defaultIntent;
        }
    }
}
