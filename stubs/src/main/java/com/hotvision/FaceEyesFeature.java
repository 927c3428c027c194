/*
 * Plain stand-in for the hotvision face SDK's FaceEyesFeature: a face rectangle and two eyes.
 */
package com.hotvision;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceEyesFeature {
    public Rect facert = new Rect();
    public Point lefteye = new Point();
    public Point righteye = new Point();
}
