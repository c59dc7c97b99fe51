/*
 * Stand-in for glide-transformations' BlurTransformation (jp.wasabeef.glide.transformations),
 * written for this project for Glide 3. Blurs in plain Java (no RenderScript): the image is first
 * shrunk by the sampling factor (averaging each sampling x sampling block), then three box-blur
 * passes of the given radius, each horizontal and vertical, approximate a Gaussian blur. The
 * result keeps the shrunk size; Glide/ImageView scale it up. Only the (Context, radius, sampling)
 * constructor the app calls.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the loaded bitmap.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int PASSES = 3;

    private final int mRadius;
    private final int mSampling;

    /**
     * @param radius   blur radius in pixels of the shrunk image (0 = no blur)
     * @param sampling shrink factor applied before blurring (1 = full size)
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        // Radius below 0 and sampling below 1 are raised here. The library class keeps them as
        // given, and a sampling of 0 makes its size division throw.
        mRadius = Math.max(0, radius);
        mSampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Each side is at least one pixel here. In the library, the shrunk size can be 0 for an
        // image smaller than the sampling.
        int w = Math.max(1, width / mSampling);
        int h = Math.max(1, height / mSampling);
        int[] src = new int[width * height];
        toTransform.getPixels(src, 0, width, 0, 0, width, height);
        int[] pixels = downsample(src, width, height, w, h);
        if (mRadius > 0) {
            int[] tmp = new int[pixels.length];
            for (int pass = 0; pass < PASSES; pass++) {
                boxBlur(pixels, tmp, w, h, mRadius, true);
                boxBlur(tmp, pixels, w, h, mRadius, false);
            }
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Shrinks by averaging each block of source pixels that falls into one target pixel. */
    private int[] downsample(int[] src, int width, int height, int w, int h) {
        if (w == width && h == height) {
            return src;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = y * height / h;
            int y1 = Math.max(y0 + 1, (y + 1) * height / h);
            for (int x = 0; x < w; x++) {
                int x0 = x * width / w;
                int x1 = Math.max(x0 + 1, (x + 1) * width / w);
                long a = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                for (int yy = y0; yy < y1; yy++) {
                    for (int xx = x0; xx < x1; xx++) {
                        int c = src[yy * width + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                int n = (y1 - y0) * (x1 - x0);
                out[y * w + x] = (int) (a / n) << 24 | (int) (r / n) << 16
                        | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from in to out, with a running sum
     * over 2 * radius + 1 pixels; edge pixels are repeated beyond the border.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int last = start + (length - 1) * step;
            long a = 0;
            long r = 0;
            long g = 0;
            long b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[i + radius + 1 < length ? start + (i + radius + 1) * step : last];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
    }
}
