/*
 * Stand-in for the GPUImage fork's GPUImageGraffitiFilter (see GPUImage.java): lays a bitmap (the
 * user's text and drawing) over the picture. Nothing is drawn here, so the bitmap is only kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Overlay (graffiti) filter.
 */
public class GPUImageGraffitiFilter extends GPUImageFilter {

    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
