/*
 * Stand-in for GPUImage's GPUImageGaussianBlurFilter (see GPUImage.java): blurs the picture, the
 * larger blurSize the stronger. Nothing is drawn here.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Gaussian blur filter.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private final float mBlurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        mBlurSize = blurSize;
    }

    public float getBlurSize() {
        return mBlurSize;
    }
}
