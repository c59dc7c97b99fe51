/*
 * Stand-in for the GPUImage fork's GPUImageRGB2yuv420Filter (see GPUImage.java): converts the drawn
 * RGBA picture to YUV 4:2:0 for reading back. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * RGBA to YUV 4:2:0 filter.
 */
public class GPUImageRGB2yuv420Filter extends GPUImageFilter {
}
