/*
 * Stand-in for GPUImage's Rotation (see GPUImage.java).
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Quarter turns of a texture.
 */
public enum Rotation {
    /**
     * Lacks GPUImage's asInt and fromInt.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
