/*
 * Stand-in for the GPUImage fork's GPUImageRGBA2ARGBFilter (see GPUImage.java): reorders RGBA
 * pixels to ARGB for reading back. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * RGBA to ARGB filter.
 */
public class GPUImageRGBA2ARGBFilter extends GPUImageFilter {
}
