/*
 * Java binding for native mux, encode and GIF functions in the uxott library, loaded in a static
 * block when the class is first initialized. getInstance lazily creates one shared instance
 * without locking. Settings reach native code through the MuxParam and GifParam holder classes.
 */
package com.video.uxin.ottvideocapture;

public class VideoMux {
    private static VideoMux video_mux = null;

    static {
        System.loadLibrary("uxott");
    }

    public static VideoMux getInstance() {
        if (video_mux == null) {
            video_mux = new VideoMux();
        }
        return video_mux;
    }

    /**
     * Inner class with package-private fields and no constructor, so only code in this package can
     * fill it before passing it to FfmpegInit.
     */
    public class MuxParam{
        int video_bitrate;
        int width;
        int height;
        String url;
        int audio_bitrate;
        int channels;
        int samples;
        int has_video;
        int video_complexity;
    }
    public class GifParam{
        int width;
        int height;
        int framerate;
        int samplerate;
        int duration;

        /**
         * Stores the arguments in order: width w, height h, framerate r, samplerate s and duration
         * d.
         */
        public GifParam(int w, int h, int r, int s, int d){
            width = w;
            height = h;
            framerate = r;
            samplerate = s;
            duration = d;
        }
    }
    public native int FfmpegEncodeVideo(byte[] input, int lenth, long pts, int encodec);

    public native int FfmpegEncodeAudio(byte[] input, int lenth, long pts, int encodec);

    public native int FfmpegUninit();

    public native void PutGlMapBufferRawVideo(long rawinfo);

    public native int TouchToReadRawData(boolean israwvideo, long rawinfo);

    public native void FfmpegSetLogLevel(int level);

    public native int FfmpegInit(MuxParam videoInfo);

    public native int Mp4Decode(String url);
    public native int ConvertToGif(String input, String output, GifParam param);
}
