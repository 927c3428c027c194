/*
 * At startup, sizes the emoji icons from the screen density and initializes the image loader and
 * the LitePal database.
 */
package com.britevik.creditIOU.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

/**
 * Sets up the image loader and the local database when the app starts.
 */
public class MyApp extends Application {

    // 表情图标边长（像素）
    public static int sEmojiMonkey;
    public static int sEmojiNormal;

    @Override
    public void onCreate() {
        super.onCreate();
        float density = getResources().getDisplayMetrics().density;
        // Density converts dp to pixels: at density 3.0, 30 becomes 90 and 20 becomes 60.
        sEmojiMonkey = (int) (30 * density);
        sEmojiNormal = (int) (20 * density);
        // The check keeps the shared loader from being initialized twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        LitePal.initialize(this);
    }
}
