package com.solrino.www.uxinott.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Frames of recorded videos (covers, the frames of the preview GIF) and the GIF itself.
 * <p/>
 * Frames are read with FFmpegMediaMetadataRetriever, whose FFmpeg build opens what the capture
 * library writes. Its native library exists for Android devices only; where it cannot load (the
 * JVM host) the platform's MediaMetadataRetriever is used instead. The GIF encoder
 * (androidndkgif) is native too: without it no GIF is written.
 */
public class CameraUtil {

    private static final String TAG = "CameraUtil";

    /**
     * Size of the preview GIF, as the history strip shows it.
     */
    private static final int GIF_WIDTH = 240;
    private static final int GIF_HEIGHT = 320;
    /**
     * Time each GIF frame stays, in milliseconds.
     */
    private static final int GIF_FRAME_DELAY = 350;

    /**
     * The cover of a video: its first frame, or null when none can be read.
     */
    @Nullable
    public static Bitmap getVideoThumbnailFF(String path) {
        // The cover is one frame taken at time 0.
        List<Bitmap> frames = getVideoThumbnailFF(path, 1);
        return frames.isEmpty() ? null : frames.get(0);
    }

    /**
     * count frames spread evenly over the video, from its start: e.g. 4 frames of a 6 s video at
     * 0, 1.5, 3 and 4.5 s. When the length is unknown only the first frame is taken. Frames that
     * cannot be read are left out, so the list may be shorter, or empty.
     */
    @NonNull
    public static List<Bitmap> getVideoThumbnailFF(String path, int count) {
        List<Bitmap> frames = new ArrayList<>();
        // A missing file, a null path or a count of 0 or less gives an empty list without touching
        // a retriever.
        if (path == null || count <= 0 || !new File(path).exists()) {
            return frames;
        }
        // The LinkageError comes from loading the native FFmpeg library. The grab methods catch
        // only RuntimeException, so it reaches this catch.
        try {
            grabWithFFmpeg(path, count, frames);
        } catch (LinkageError e) {
            LogUtil.w(TAG, "FFmpeg retriever not available here, using the platform's: " + e);
            grabWithPlatform(path, count, frames);
        }
        return frames;
    }

    private static void grabWithFFmpeg(String path, int count, List<Bitmap> frames) {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long durationMs = parseDuration(
                    retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
            for (long timeUs : frameTimes(durationMs, count)) {
                Bitmap frame = retriever.getFrameAtTime(timeUs,
                        FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cannot read frames of " + path + ": " + e);
        } finally {
            // Released in every case, also after a read failed, so the native retriever is not
            // left open.
            retriever.release();
        }
    }

    private static void grabWithPlatform(String path, int count, List<Bitmap> frames) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long durationMs = parseDuration(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            for (long timeUs : frameTimes(durationMs, count)) {
                Bitmap frame = retriever.getFrameAtTime(timeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cannot read frames of " + path + ": " + e);
        } finally {
            // Whatever release throws is swallowed, so it cannot replace the frames already read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Times of the frames to take, in microseconds.
     */
    private static long[] frameTimes(long durationMs, int count) {
        // An unknown or unreadable length gives one frame at 0, whatever count asks.
        if (durationMs <= 0) {
            return new long[]{0};
        }
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            // Milliseconds are divided before conversion to microseconds: 6000 ms, i = 1, count =
            // 4 gives 1500 ms, then 1 500 000 µs.
            times[i] = durationMs * i / count * 1000;
        }
        return times;
    }

    /**
     * Null, blank or non-numeric metadata counts as length 0.
     */
    private static long parseDuration(@Nullable String duration) {
        try {
            return duration == null ? 0 : Long.parseLong(duration.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Encodes the frames, scaled to 240x320, into the GIF file f and returns f. Nothing is written
     * when there is no frame or no GIF encoder on this device; f is returned all the same.
     */
    @NonNull
    public static File createGif(@NonNull List<Bitmap> frames, @NonNull File f) {
        // With no frames the encoder is never created, so no file is opened.
        if (frames.isEmpty()) {
            return f;
        }
        try {
            GifEncoder encoder = new GifEncoder();
            encoder.setDither(true);
            encoder.init(GIF_WIDTH, GIF_HEIGHT, f.getAbsolutePath(),
                    GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
            for (Bitmap frame : frames) {
                // The frames are scaled to exactly 240x320 without keeping their aspect ratio. The
                // frames themselves are not recycled here; the caller owns them.
                Bitmap scaled = Bitmap.createScaledBitmap(frame, GIF_WIDTH, GIF_HEIGHT, true);
                encoder.encodeFrame(scaled, GIF_FRAME_DELAY);
                // createScaledBitmap can return the same bitmap when the size already matches.
                // Recycling it then would destroy the caller's frame.
                if (scaled != frame) {
                    scaled.recycle();
                }
            }
            // Reached only when every frame was encoded; a failure in init skips it.
            encoder.close();
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "cannot write " + f + ": " + e);
        } catch (LinkageError e) {
            LogUtil.w(TAG, "no GIF encoder here, " + f + " not written: " + e);
        }
        return f;
    }
}
