/*
 * Stand-in for the GPUImage fork's FWSierraFilter (see GPUImage.java): the "Sierra" colour look,
 * blended with its vignette, overlay and map images. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Sierra colour filter.
 */
public class FWSierraFilter extends GPUImageFilter {
}
