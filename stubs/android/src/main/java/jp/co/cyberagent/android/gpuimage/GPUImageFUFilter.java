/*
 * Stand-in for the GPUImage fork's GPUImageFUFilter (see GPUImage.java): hands each camera frame
 * to FaceUnity through the capture library's FUHandle to draw the chosen face effect. Nothing is
 * drawn here, so the handle is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

import com.video.uxin.ottvideocapture.FUHandle;

/**
 * FaceUnity effect filter.
 */
public class GPUImageFUFilter extends GPUImageFilter {

    private final FUHandle mFUHandle;
    private final int mWidth;
    private final int mHeight;
    private final int mTextureType;

    /**
     * @param textureType 0 for a 2D input texture, 1 for the camera's external texture
     */
    public GPUImageFUFilter(FUHandle fuHandle, int width, int height, int textureType) {
        mFUHandle = fuHandle;
        mWidth = width;
        mHeight = height;
        mTextureType = textureType;
    }

    public FUHandle getFUHandle() {
        return mFUHandle;
    }
}
