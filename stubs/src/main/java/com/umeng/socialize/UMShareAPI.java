/*
 * Plain stand-in for the UMeng share SDK's UMShareAPI (not served by any registry): one shared
 * instance that ignores the config it is given and activity results, as no share client ever
 * answers.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Ignored in this stub; the SDK hands the result to the platform's handler so that the share
     * callbacks fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
