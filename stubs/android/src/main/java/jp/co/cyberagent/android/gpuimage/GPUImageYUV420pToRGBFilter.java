/*
 * Stand-in for the GPUImage fork's GPUImageYUV420pToRGBFilter (see GPUImage.java): the head of an
 * off-screen chain, it uploads a planar Y/U/V (I420) frame and draws it as RGB. Nothing is drawn
 * here, so the planes are only kept.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * I420 input filter.
 */
public class GPUImageYUV420pToRGBFilter extends GPUImageFilter {

    private byte[] mY;
    private byte[] mU;
    private byte[] mV;
    private int mWidth;
    private int mHeight;

    /**
     * The next frame to draw, as its three planes, width x height pixels.
     */
    public void writeNV21Data(byte[] y, byte[] u, byte[] v, int width, int height) {
        mY = y;
        mU = u;
        mV = v;
        mWidth = width;
        mHeight = height;
    }
}
