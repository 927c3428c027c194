/*
 * Builds the shared image display options once, when the class loads. Every set caches in memory
 * and on disk and decodes as RGB_565, which uses two bytes per pixel and drops alpha. The sets
 * differ only in the placeholder shown while loading, for an empty address and on failure.
 */
package com.britevik.common;

import android.graphics.Bitmap;

import com.britevik.creditIOU.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader display options: avatars and list images, home menu icons, banners, and captcha
 * images.
 */
public class ImageLoadTool {

    public static DisplayImageOptions options = build(R.mipmap.app_icon);
    public static DisplayImageOptions homeOptions = build(R.mipmap.icon_loan);
    public static DisplayImageOptions bannerOptions = build(0);
    public static DisplayImageOptions optionsImage = build(0);

    private static DisplayImageOptions build(int placeholder) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // 0 means no placeholder, since no resource has id 0; bannerOptions and optionsImage show
        // nothing until the image arrives.
        if (placeholder != 0) {
            b.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        return b.build();
    }
}
