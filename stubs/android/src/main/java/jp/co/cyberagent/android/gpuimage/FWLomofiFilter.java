/*
 * Stand-in for the GPUImage fork's FWLomofiFilter (see GPUImage.java): the "Lomofi" colour look
 * (vignette, strong contrast). Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Lomofi colour filter.
 */
public class FWLomofiFilter extends GPUImageFilter {
}
