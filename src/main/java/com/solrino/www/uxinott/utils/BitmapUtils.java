package com.solrino.www.uxinott.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Bitmap scaling helpers.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap down so it fits in maxWidth x maxHeight, keeping its aspect ratio. A
     * bitmap that already fits is returned as it is; otherwise a new bitmap is returned and the
     * original is left for the caller to recycle.
     */
    @NonNull
    public static Bitmap ratio(@NonNull Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return image;
        }
        // The tighter side decides: 4000x3000 into 1080x1920 gives scale 0.27 and 1080x810.
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        // At least 1 px, since createScaledBitmap rejects a width or height of 0.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }
}
