/*
 * Finds a single face in an NV21 camera frame and reports its eye positions and smile score
 * through a callback. One FaceGrabber and one reusable ImageBuffer are created per instance.
 * execute attaches the caller's frame, detects the face and eyes, and scores frontal pose, blur
 * and blinking. Frames that fail the combined quality check produce no callbacks. release frees
 * both native objects; execute must not run afterwards, because both fields are then null.
 */
package com.evvemex.bsdk.util;

import android.graphics.Point;
import android.graphics.Rect;

import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

/**
 * Description：微笑识别
 */

class ModuleSmile {

    public interface FVSmileCallback {
        /***
         * face location,two eye location
         * @param faceRect faceRect
         * @param leftEye leftEye
         * @param rightEye rightEye
         */
        void onFaceLocation(Rect faceRect, Point leftEye, Point rightEye);

        /***
         * smileScore
         * @param smileScore smileScore
         */
        void onSmileScore(int smileScore);
    }

    private FaceGrabber faceGrabber;
    private ImageBuffer faceBuffer;
    private FVSmileCallback callback;

    /**
     * Leaves the callback null, so setCallback is needed before execute sees a qualifying face,
     * since execute invokes the callback without a null check.
     */
    public ModuleSmile() {
        this(null);
    }

    public ModuleSmile(FVSmileCallback callback) {
        this.callback = callback;
        faceBuffer = new ImageBuffer();
        faceGrabber = getFaceGrabber();
    }

    public void setCallback(FVSmileCallback callback) {
        this.callback = callback;
    }

    public void release() {
        if (faceGrabber != null) {
            faceGrabber.Release();
        }
        if (faceBuffer != null) {
            faceBuffer.Release();
        }
        // Nulling the fields makes a second release call a no-op.
        faceGrabber = null;
        faceBuffer = null;
    }

    /***
     * detect a single face in an NV21 frame, report its location and smile score
     * @param data data
     * @param size size
     * @param orientation orientation
     * @param quality quality
     */
    public void execute(byte[] data, Size size, int orientation, int quality) {
        // The buffer wraps the caller's array, and every exit path below detaches it again.
        faceBuffer.AttachByteArray(data, ImageBuffer.HVII_NV21,
                size.width, size.height, 0);
        // Detection is capped at one face, so a single preallocated feature slot receives the
        // result.
        FaceEyesFeature[] faceEyesFeatures = new FaceEyesFeature[1];
        faceEyesFeatures[0] = new FaceEyesFeature();
        int faceNum = faceGrabber.FaceDetection(faceBuffer, faceEyesFeatures, 1);
        if (faceNum == 1) {
            FaceEyesFeature faceFeature = faceEyesFeatures[0];
            // A zero or negative eye coordinate is treated as a missing eye, and the frame is
            // dropped.
            if (faceGrabber.EyeDetection(faceBuffer, faceFeature)
                    && faceFeature.lefteye.x > 0 && faceFeature.lefteye.y > 0
                    && faceFeature.righteye.x > 0 && faceFeature.righteye.y > 0) {
                float frontalScore = faceGrabber.GetFrontalScore(faceBuffer, faceFeature);
                int blurScore = faceGrabber.GetBlurScore(faceBuffer, faceFeature);
                int blinkscore = faceGrabber.BlinkDetection(faceBuffer, faceFeature);
                double faceScore = faceGrabber.IsQualifiedFace(frontalScore, blurScore, blinkscore);
                // Frames below 0.6 are rejected; for example, a combined score of 0.55 returns
                // without any callback.
                if (faceScore < 0.6) {//quality
                    faceBuffer.DetachByteArray(data);
                    return;
                }
                // The face location is always reported before the smile score for the same frame.
                callback.onFaceLocation(faceFeature.facert, faceFeature.lefteye, faceFeature.righteye);
                int smilescore = faceGrabber.SmileDetection(faceBuffer, faceFeature);
                callback.onSmileScore(smilescore);
                faceBuffer.DetachByteArray(data);
            } else {
                faceBuffer.DetachByteArray(data);
            }
        } else {
            faceBuffer.DetachByteArray(data);
        }

    }

    /**
     * Builds and configures the grabber once per module instance.
     */
    private static FaceGrabber getFaceGrabber() {
        FaceGrabber faceGrabber = new FaceGrabber();
        faceGrabber.Create(0, "");
        faceGrabber.SetGrabberParam(8, 2, 2);
        return faceGrabber;
    }


}
