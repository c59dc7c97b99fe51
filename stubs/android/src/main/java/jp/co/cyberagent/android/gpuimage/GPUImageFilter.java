/*
 * Stand-in for GPUImage's base filter (see GPUImage.java). A real filter is a GL program drawing
 * its input texture with a shader; this one keeps only its state (initialised, output size) and
 * draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;

/**
 * One step of a filter chain.
 */
public class GPUImageFilter {

    private boolean mIsInitialized;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
    }

    /**
     * Builds the filter's program (on the GL thread).
     */
    public void init() {
        // Only the flag is set; GPUImage compiles the filter's shader program here.
        mIsInitialized = true;
    }

    public void destroy() {
        mIsInitialized = false;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * The filter's GL program; 0, none, here.
     */
    public int getProgram() {
        return 0;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * Draws textureId over the quad given by the vertex and texture-coordinate buffers.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }
}
