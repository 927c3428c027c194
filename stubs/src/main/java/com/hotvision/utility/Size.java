/*
 * Plain stand-in for the hotvision face SDK's Size: a frame's width and height.
 */
package com.hotvision.utility;

public class Size {
    public int width;
    public int height;
}
