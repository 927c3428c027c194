/*
 * Plain stand-in for the hotvision face SDK's ImageBuffer: holds the attached frame.
 */
package com.hotvision.utility;

public class ImageBuffer {

    public static final int HVII_NV21 = 1;

    private byte[] data;

    public void AttachByteArray(byte[] data, int format, int width, int height, int stride) {
        this.data = data;
    }

    public void DetachByteArray(byte[] data) {
        this.data = null;
    }

    public void Release() {
        data = null;
    }
}
