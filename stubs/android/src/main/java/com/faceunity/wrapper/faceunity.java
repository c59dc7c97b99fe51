/*
 * Stand-in for FaceUnity's Nama SDK wrapper (com.faceunity.wrapper.faceunity, nama.jar +
 * libnama.so), written for this project. The real class is a set of static natives that track a
 * face and draw effects ("items", loaded from bundles) on the camera picture; it needs the
 * vendor's native library and licence. This stand-in holds only the members the capture library
 * calls and does nothing: no licence is checked, no item is created (handle 0), nothing is drawn
 * (the input texture or image is left as it is) and no face is ever tracked.
 */
package com.faceunity.wrapper;

/**
 * No-op face-effects engine.
 */
public class faceunity {

    /**
     * Sets the engine up with its model data and licence key; the stand-in keeps neither.
     */
    public static int fuSetup(byte[] v3data, byte[] ardata, byte[] authdata) {
        return 0;
    }

    /**
     * Loads an effect bundle; the stand-in makes no item and returns handle 0.
     */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return 0;
    }

    /**
     * Draws the items onto the camera texture; the stand-in draws nothing and hands the input
     * texture back.
     */
    public static int fuDualInputToTexture(byte[] img, int texIn, int flags, int w, int h,
                                           int frameId, int[] items) {
        return texIn;
    }

    /**
     * Draws the items into the NV21 image in place; the stand-in leaves the image unchanged.
     */
    public static int fuRenderToNV21Image(byte[] img, int w, int h, int frameId, int[] items) {
        return 0;
    }

    /**
     * Number of faces tracked in the last frame: always 0 here.
     */
    public static int fuIsTracking() {
        return 0;
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 0;
    }

    public static void fuOnDeviceLost() {
    }
}
