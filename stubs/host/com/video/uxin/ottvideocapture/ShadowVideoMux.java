/*
 * Stand-in, on the Robolectric host, for the capture library's native codec: the library uxott
 * (FFmpeg) behind com.video.uxin.ottvideocapture.VideoMux, which no registry serves and which
 * cannot run on the JVM. It writes what it is given to the output file: FfmpegInit opens
 * MuxParam.url, FfmpegEncodeAudio/FfmpegEncodeVideo append the bytes handed to them (on the host:
 * the PCM of Robolectric's AudioRecord; no picture, as the GPUImage stand-in draws no frames),
 * FfmpegUninit closes the file. The other natives do nothing (0). The file is real and can be
 * uploaded; it is not an MP4.
 *
 * Used with instrumentedPackages = com.video.uxin.ottvideocapture (so the natives of VideoMux
 * reach this shadow and its System.loadLibrary does nothing), e.g. in robolectric.properties:
 *   shadows=com.video.uxin.ottvideocapture.ShadowVideoMux
 *   instrumentedPackages=com.video.uxin.ottvideocapture
 */
package com.video.uxin.ottvideocapture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The software muxer, writing its input unchanged.
 */
@Implements(VideoMux.class)
public class ShadowVideoMux {

    private static FileOutputStream sOut;
    private static String sUrl;

    /**
     * The file of the last FfmpegInit, e.g. for a test to register a frame of it with
     * ShadowMediaMetadataRetriever.
     */
    public static synchronized String getLastUrl() {
        return sUrl;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected synchronized int FfmpegInit(VideoMux.MuxParam param) {
        try {
            Field url = VideoMux.MuxParam.class.getDeclaredField("url");
            url.setAccessible(true);
            synchronized (ShadowVideoMux.class) {
                sUrl = (String) url.get(param);
                sOut = new FileOutputStream(sUrl);
            }
            return 0;
        } catch (ReflectiveOperationException | IOException e) {
            return -1;
        }
    }

    @Implementation
    protected int FfmpegEncodeAudio(byte[] input, int lenth, long pts, int encodec) {
        return write(input, lenth);
    }

    @Implementation
    protected int FfmpegEncodeVideo(byte[] input, int lenth, long pts, int encodec) {
        return write(input, lenth);
    }

    @Implementation
    protected int FfmpegUninit() {
        synchronized (ShadowVideoMux.class) {
            if (sOut != null) {
                try {
                    sOut.close();
                } catch (IOException ignored) {
                }
                sOut = null;
            }
        }
        return 0;
    }

    private static synchronized int write(byte[] input, int length) {
        if (sOut == null) {
            return -1;
        }
        try {
            sOut.write(input, 0, length);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
