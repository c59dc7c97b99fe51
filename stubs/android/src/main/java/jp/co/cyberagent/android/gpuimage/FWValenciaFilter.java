/*
 * Stand-in for the GPUImage fork's FWValenciaFilter (see GPUImage.java): the "Valencia" colour
 * look, blended with its map and gradient map images. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Valencia colour filter.
 */
public class FWValenciaFilter extends GPUImageFilter {
}
