/*
 * Stand-in for the GPUImage fork's FWXproIIFilter (see GPUImage.java): the "X-Pro II" colour look.
 * Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * X-Pro II colour filter.
 */
public class FWXproIIFilter extends GPUImageFilter {
}
