/*
 * Squares a drawable's bounds at the origin, with the side taken from one of two MyApp emoji sizes
 * chosen by isMonkey.
 */
package com.britevik.common.enter;

import android.graphics.drawable.Drawable;

import com.britevik.creditIOU.application.MyApp;

public class DrawableTool {
  public static void zoomDrwable(Drawable drawable,boolean isMonkey){
    int length;
    if(isMonkey){
      length = MyApp.sEmojiMonkey;
    }else {
      length = MyApp.sEmojiNormal;
    }
    drawable.setBounds(0, 0, length, length);
  }
}
