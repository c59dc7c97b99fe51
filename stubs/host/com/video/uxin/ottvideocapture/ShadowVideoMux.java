/*
 * Stand-in, on the Robolectric host, for the capture library's native codec: the library uxott
 * (FFmpeg) behind com.video.uxin.ottvideocapture.VideoMux, which no registry serves and which
 * cannot run on the JVM. It writes what it is given to the output file: FfmpegInit opens
 * MuxParam.url, FfmpegEncodeAudio/FfmpegEncodeVideo append the bytes handed to them (on the host:
 * the PCM of Robolectric's AudioRecord; no picture, as the GPUImage stand-in draws no frames),
 * FfmpegUninit closes the file and makes it a clip: the PCM becomes a WAV file (16-bit, at the
 * MuxParam's rate and channels), whose length any reader takes from its header, and the platform's
 * frame reader (Robolectric's MediaMetadataRetriever) is given the clip's length and a plain
 * frame of the MuxParam's size, coloured from the PCM, at 0 s for the file. The other natives do
 * nothing (0). The file is real and can be uploaded; it is not an MP4.
 *
 * Used with instrumentedPackages = com.video.uxin.ottvideocapture (so the natives of VideoMux
 * reach this shadow and its System.loadLibrary does nothing), e.g. in robolectric.properties:
 *   shadows=com.video.uxin.ottvideocapture.ShadowVideoMux
 *   instrumentedPackages=com.video.uxin.ottvideocapture
 */
package com.video.uxin.ottvideocapture;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The software muxer, writing its input unchanged.
 */
@Implements(VideoMux.class)
public class ShadowVideoMux {

    private static FileOutputStream sOut;
    private static String sUrl;
    private static VideoMux.MuxParam sParam;

    /**
     * The file of the last FfmpegInit.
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
            synchronized (ShadowVideoMux.class) {
                sParam = param;
                sUrl = ReflectionHelpers.getField(param, "url");
                sOut = new FileOutputStream(sUrl);
            }
            return 0;
        } catch (IOException e) {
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
                    makeClip();
                } catch (IOException ignored) {
                }
                sOut = null;
            }
        }
        return 0;
    }

    /**
     * Turns the PCM written to the output file into a WAV clip and gives the frame reader its
     * length and first frame.
     */
    private static void makeClip() throws IOException {
        byte[] pcm = Files.readAllBytes(new File(sUrl).toPath());
        int channels = Math.max(1, ReflectionHelpers.<Integer>getField(sParam, "channels"));
        int rate = ReflectionHelpers.<Integer>getField(sParam, "samples");
        AudioFormat format = new AudioFormat(rate > 0 ? rate : 44100, 16, channels, true, false);
        long frames = pcm.length / format.getFrameSize();
        try (AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), format, frames)) {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(sUrl));
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(1, ReflectionHelpers.<Integer>getField(sParam, "width")),
                Math.max(1, ReflectionHelpers.<Integer>getField(sParam, "height")), Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF000000 | Arrays.hashCode(pcm));
        ShadowMediaMetadataRetriever.addFrame(sUrl, 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(sUrl, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(frames * 1000 / format.getFrameRate())));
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
