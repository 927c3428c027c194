/*
 * Replacement for LitePal (not served by any registry): keeps the application context that the
 * DataSupport replacement opens its SQLite database with.
 */
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
