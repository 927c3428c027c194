package com.britevik.common.util;

/**
 * Log tags for android.util.Log, which allows at most 23 characters.
 */
public class LogUtils {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = cls.getSimpleName();
        // A longer simple name is cut to its first 23 characters.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }
}
