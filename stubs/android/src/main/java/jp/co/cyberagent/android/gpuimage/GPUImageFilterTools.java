/*
 * Stand-in for the fork's GPUImageFilterTools (see GPUImage.java). The real helpers decode the
 * lookup images and attach them to the filter as extra input textures; no texture is drawn here,
 * so the images are only read to their end and closed, and the filter comes back as it was.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds multi-input filters from a filter and its lookup images.
 */
public class GPUImageFilterTools {

    public static GPUImageFilter createTwoBlendFilter(GPUImageFilter filter, InputStream in1) {
        close(in1);
        return filter;
    }

    public static GPUImageFilter createThreeBlendFilter(GPUImageFilter filter, InputStream in1,
                                                        InputStream in2) {
        close(in1);
        close(in2);
        return filter;
    }

    public static GPUImageFilter createFourBlendFilter(GPUImageFilter filter, InputStream in1,
                                                       InputStream in2, InputStream in3) {
        close(in1);
        close(in2);
        close(in3);
        return filter;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
