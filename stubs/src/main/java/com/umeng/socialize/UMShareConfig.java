/*
 * Plain stand-in for the UMeng share SDK's UMShareConfig (not served by any registry): keeps the
 * one setting the app makes; nothing reads it.
 */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
