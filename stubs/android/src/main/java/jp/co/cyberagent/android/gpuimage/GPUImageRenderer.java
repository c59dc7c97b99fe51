/*
 * Stand-in for the fork of GPUImage's renderer (see GPUImage.java). The fork's renderer reads
 * each drawn frame back for the software muxer or hands it to TextureMovieEncoder while a capture
 * is on. This stand-in draws no frames, so it only keeps the capture state it is given.
 */
package jp.co.cyberagent.android.gpuimage;

import com.video.uxin.ottvideocapture.video.EncoderConfig;

/**
 * Capture switches of the renderer (no frames are produced here).
 */
public class GPUImageRenderer {

    private static int sCaptureMode = -1;
    private static long sStartPts = -1;
    private static EncoderConfig sEncoderConfig;

    /**
     * record: 0 starts the software capture, 1 the hardware one, -1 stops software, 2 stops
     * hardware; startPts is the capture's time origin in milliseconds.
     */
    public static synchronized void setCaptureVideo(int record, long startPts) {
        sCaptureMode = record;
        sStartPts = startPts;
    }

    /**
     * Where and how the hardware capture encodes.
     */
    public static synchronized void setEncoderConfig(EncoderConfig config) {
        sEncoderConfig = config;
    }
}
