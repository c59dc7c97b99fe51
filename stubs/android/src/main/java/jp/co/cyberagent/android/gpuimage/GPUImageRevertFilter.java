/*
 * Stand-in for the GPUImage fork's GPUImageRevertFilter (see GPUImage.java): turns the picture by
 * a given number of degrees (negative values turn the other way). Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Rotation filter.
 */
public class GPUImageRevertFilter extends GPUImageFilter {

    private final int mDegrees;

    public GPUImageRevertFilter(int degrees) {
        mDegrees = degrees;
    }

    public int getDegrees() {
        return mDegrees;
    }
}
