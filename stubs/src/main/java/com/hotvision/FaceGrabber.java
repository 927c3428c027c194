/*
 * Plain stand-in for the hotvision face SDK's FaceGrabber, whose detection runs in a native library
 * that is not available here: it finds no face in any frame.
 */
package com.hotvision;

import com.hotvision.utility.ImageBuffer;

public class FaceGrabber {

    public int Create(int mode, String modelPath) {
        return 0;
    }

    public void SetGrabberParam(int a, int b, int c) {
    }

    // Returns how many faces were found: none.
    public int FaceDetection(ImageBuffer image, FaceEyesFeature[] features, int max) {
        return 0;
    }

    public boolean EyeDetection(ImageBuffer image, FaceEyesFeature feature) {
        return false;
    }

    public float GetFrontalScore(ImageBuffer image, FaceEyesFeature feature) {
        return 0;
    }

    public int GetBlurScore(ImageBuffer image, FaceEyesFeature feature) {
        return 0;
    }

    public int BlinkDetection(ImageBuffer image, FaceEyesFeature feature) {
        return 0;
    }

    public double IsQualifiedFace(float frontal, int blur, int blink) {
        return 0;
    }

    public int SmileDetection(ImageBuffer image, FaceEyesFeature feature) {
        return 0;
    }

    public void Release() {
    }
}
