/*
 * Stand-in for the GPUImage fork's GPUImageExtFilter (see GPUImage.java): draws the camera's
 * external (SurfaceTexture) texture as a 2D one, the head of a chain without face effects. Nothing
 * is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * External camera texture filter.
 */
public class GPUImageExtFilter extends GPUImageFilter {
}
