/*
 * Stand-in, on the Robolectric host, for the native library androidndkgif behind
 * com.waynejo.androidndkgif.GifEncoder (served as an AAR, but its encoder is a .so for Android
 * devices that cannot load on the JVM). It encodes what it is given with the JDK's GIF writer
 * (javax.imageio): nativeInit opens the file, nativeEncodeFrame appends the bitmap as one frame
 * shown for the given milliseconds, nativeClose finishes the file. The result is a real animated
 * GIF; the dither and thread settings do nothing.
 *
 * Used with instrumentedPackages = com.waynejo.androidndkgif (so the natives reach this shadow
 * and the class's System.loadLibrary does nothing), in robolectric.properties:
 *   shadows=com.waynejo.androidndkgif.ShadowGifEncoder
 */
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * The GIF encoder, written with javax.imageio.
 */
@Implements(GifEncoder.class)
public class ShadowGifEncoder {

    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    /**
     * The open GIFs by handle. Set lazily: this class is instrumented with its package, where a
     * static initializer of its own would clash with the one below.
     */
    private static Map<Long, ImageWriter> sWriters;
    private static long sLastHandle;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected long nativeInit(int width, int height, String path, int encodingType, int threadCount) {
        try {
            File file = new File(path);
            file.delete();
            ImageOutputStream out = ImageIO.createImageOutputStream(file);
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            synchronized (ShadowGifEncoder.class) {
                if (sWriters == null) {
                    sWriters = new HashMap<>();
                }
                sWriters.put(++sLastHandle, writer);
                return sLastHandle;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void nativeSetDither(long instance, boolean useDither) {
    }

    @Implementation
    protected void nativeSetThreadCount(long instance, int threadCount) {
    }

    @Implementation
    protected boolean nativeEncodeFrame(long instance, Bitmap bitmap, int delayMs) {
        ImageWriter writer;
        synchronized (ShadowGifEncoder.class) {
            writer = sWriters == null ? null : sWriters.get(instance);
        }
        if (writer == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        try {
            IIOMetadata metadata = writer.getDefaultImageMetadata(
                    ImageTypeSpecifier.createFromRenderedImage(image), null);
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
            IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            control.setAttribute("delayTime", String.valueOf(delayMs / 10));
            metadata.setFromTree(FORMAT, root);
            writer.writeToSequence(new IIOImage(image, null, metadata), null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void nativeClose(long instance) {
        ImageWriter writer;
        synchronized (ShadowGifEncoder.class) {
            writer = sWriters == null ? null : sWriters.remove(instance);
        }
        if (writer == null) {
            return;
        }
        try {
            writer.endWriteSequence();
            ((ImageOutputStream) writer.getOutput()).close();
        } catch (IOException ignored) {
        } finally {
            writer.dispose();
        }
    }
}
