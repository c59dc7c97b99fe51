/*
 * Stand-in for the GPUImage fork's GPUImageNaturoFilter (see GPUImage.java): the natural
 * (unchanged) look used as the default effect. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Natural look filter.
 */
public class GPUImageNaturoFilter extends GPUImageFilter {
}
