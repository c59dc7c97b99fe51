/*
 * Stand-in for the GPUImage fork's GPUImageNV21ToRGBFilter (see GPUImage.java): the head of an
 * off-screen chain, it uploads an NV21 frame and draws it as RGB. Nothing is drawn here, so the
 * frame is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * NV21 input filter.
 */
public class GPUImageNV21ToRGBFilter extends GPUImageFilter {

    private byte[] mNV21;
    private int mWidth;
    private int mHeight;

    /**
     * The next frame to draw, width x height pixels.
     */
    public void writeNV21Data(byte[] nv21, int width, int height) {
        mNV21 = nv21;
        mWidth = width;
        mHeight = height;
    }
}
