/*
 * Java binding for native demux and decode functions in the uxott library. The static block loads
 * SDL2 and then uxott when the class is first initialized. getInstance returns one lazily created
 * instance without locking. The native methods exchange data through the DemuxParam and
 * DecodedFrame holder classes.
 */
package com.video.uxin.ottvideocapture;

public class VideoDemux {
    private static VideoDemux video_demux = null;

    static {
        System.loadLibrary("SDL2");
        System.loadLibrary("uxott");
    }

    public static VideoDemux getInstance() {
        if (video_demux == null) {
            video_demux = new VideoDemux();
        }
        return video_demux;
    }

    /**
     * Inner, non-static class, so it must be created through an instance, e.g.
     * VideoDemux.getInstance().new DecodedFrame().
     */
    public class DecodedFrame {
        public byte[] video_frame_y;
        public byte[] video_frame_u;
        public byte[] video_frame_v;
        public byte[] audio_frame;
        public int pts;
        public int output_len;
        public int type;
        public int input_audio_len;
        public int input_video_Len;
    }
    /**
     * Also inner and non-static, with public fields that the caller fills before passing it to
     * FfmpegDemuxInit.
     */
    public class DemuxParam{
        public String url;
        public String music_url;
        public int width;
        public int height;
        public int channels;
        public int samples;
        public int has_video;
        public int total_times_ms;
    }
    public native int FfmpegDecodeFrame(DecodedFrame decoded_frame);

    public native int FfmpegDemuxInit(DemuxParam demux_param);

    public native int FfmpegDemuxUninit();

    public native void FfmpegDemuxSetLogLevel(int log_level);

    public native int SetMixMusicAudioLevel(int videoAudioLevel, int musicAudioLevel);

    /**
     * Version string of the native library.
     */
    public native String GetVersion();
}
