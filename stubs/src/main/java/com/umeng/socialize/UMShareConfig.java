/*
 * Plain stand-in for the UMeng share SDK's UMShareConfig (not served by any registry): takes the
 * one setting the app makes and keeps nothing, as nothing reads it.
 */
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
