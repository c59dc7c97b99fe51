/*
 * Stand-in for the GPUImage fork's GPUImageBeautifyFilter (see GPUImage.java): the skin-smoothing
 * beauty filter. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Beauty (skin smoothing) filter.
 */
public class GPUImageBeautifyFilter extends GPUImageFilter {
}
