/*
 * Encodes frames drawn on an input Surface to H.264 and PCM buffers to AAC, then interleaves both
 * into one MP4 file through a MediaMuxer. A caller sets up video with the file-taking
 * InitVideoEncode and audio with InitAudioEncode, then feeds PCM through AudioEncode and pulls
 * video output through drainEncoder, finishing with release and releaseAudioEncoder. The muxer
 * starts only once both encoders have reported their output format and added a track, and
 * drainEncoder reads no video until the audio track exists. Audio timestamps are anchored to the
 * first video sample written, plus wall-clock time elapsed since then, so both tracks share one
 * time base.
 */
package com.video.uxin.ottvideocapture.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import com.video.uxin.ottvideocapture.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoEncoderCore {

    private static final String TAG = "VideoEncoderCore";
    private static final boolean VERBOSE = false;
    /**
     * Passed as KEY_FRAME_RATE; with the 3-second key frame interval below, this asks for about
     * one key frame every 90 frames.
     */
    private static final int FRAME_RATE = 30;      // 30fps
    private static final int IFRAME_INTERVAL = 3; // 关键帧间隔3s
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    //     video-audio info
    private Surface mInputSurface = null;
    private MediaMuxer mMuxer = null;
    /**
     * Set by addMuxTrack once both tracks are added and start() has run; it gates every
     * writeSampleData call and decides whether release must call stop().
     */
    private boolean m_bStartMux = false;
    /**
     * Each flag records that one kind of track was added, so addMuxTrack can refuse a second track
     * of the same kind.
     */
    private boolean m_bHasVideo = false;
    private boolean m_bHasAudio = false;

    private MediaCodec mVideoEncoder = null;
    private BufferInfo mBufferInfo = null;
    byte[] m_szVideoInfo = null;
    private int mTrackCount = 0;
    public Object mTrackObject = new Object();

    /**
     * Track indexes returned by addMuxTrack; they stay -1 until the matching format-change event,
     * or when addMuxTrack refuses the track.
     */
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    private MediaCodec  mAudioEncoder = null;
    private MediaCodec.BufferInfo mAudioBufferInfo = null;
    private MediaFormat mAudioFormat = null;
    private byte[] m_szAudioEncodeBuf = null;

    /**
     * m_startPts is the wall-clock millisecond of the first getNowPts call; m_videoRefTime is the
     * pts in microseconds of the first video sample written, and stays -1 until then.
     */
    private long m_startPts = -1, m_videoRefTime = -1;
    private boolean m_bFirstVideoEncode = false;
    /**
     * Becomes true after the first audio sample that reaches the muxing branch; that sample is
     * dropped and later ones are written.
     */
    private boolean m_bIfFirstAudio = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public VideoEncoderCore() {
    }

    /**
     * Returns milliseconds since the first call, which starts the clock and so returns about 0.
     * AudioEncode calls it only once m_videoRefTime is set, so the clock starts with the first
     * audio buffer stamped against video.
     */
    private long getNowPts() {
        if (m_startPts < 0) {
            m_startPts = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - m_startPts;
    }

    /**
     * Frames rendered onto this surface become the video encoder's input; it is null until
     * InitVideoEncode has run.
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Does nothing when no audio codec exists. mAudioFormat and the PCM buffer are kept, so a
     * later InitAudioEncode reuses the earlier format and ignores new parameters.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void releaseAudioEncoder() {
        LogUtil.i(TAG, "releaseAudioEncoder-----------------");
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
    }

    /**
     * stop() is called only when the muxer was started, since MediaMuxer.stop on a muxer that
     * never started throws IllegalStateException; release() runs either way to close the output
     * file.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if(mMuxer != null) {
            if (m_bStartMux) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * Configures and starts a Surface-fed H.264 encoder at the given size and bit rate, then
     * creates an MPEG-4 muxer writing to saveFile. With a null saveFile no muxer is created.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void InitVideoEncode(int w, int h, int br, File saveFile) {
        //分辨率，码率
        mBufferInfo = new BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, br);    // 编码比特率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);// 编码帧率
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);// 编码关键帧间隔

        try {
            mVideoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVideoEncoder.configure(format, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come after configure and before start, the order kept here.
        mInputSurface = mVideoEncoder.createInputSurface(); //得到编码器的输入surface

        mVideoEncoder.start();

        // Any existing file at the path is deleted so the muxer writes a fresh one.
        if (saveFile != null) {
            File saveLocal = new File(saveFile.toString());
            //文件已存在则删除
            if (saveLocal.exists()) {
                LogUtil.i(TAG, "File " + saveFile.toString() + " is exist, delete it");
                saveLocal.delete();
            }


            try {
                mMuxer = new MediaMuxer(saveFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            // Reset so drainEncoder writes no video until the video format has been registered as
            // a track.
            mVideoTrackIndex = -1;
        }
    }

    /**
     * Configures a Surface-fed H.264 encoder and creates its input surface, but sets no bit rate,
     * does not start the encoder and creates no muxer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void InitVideoEncode(int w, int h) {
        mBufferInfo = new BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        try {
            mVideoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mVideoEncoder.configure(format, null, null,   MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mVideoEncoder.createInputSurface();
    }

    /**
     * Builds and starts an AAC-LC encoder from the PCM parameters. Each piece is created only
     * while still null, so repeated calls keep the first buffer, info and format; maxSize sets
     * both the buffer length and KEY_MAX_INPUT_SIZE.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void InitAudioEncode(int sampleRateInHz, int channelNum, int audioBitrate, int maxSize) {
        if (m_szAudioEncodeBuf == null)
            m_szAudioEncodeBuf = new byte[maxSize];
        if (mAudioBufferInfo == null)
            mAudioBufferInfo = new MediaCodec.BufferInfo();
        if (mAudioFormat == null) {
            mAudioFormat = new MediaFormat();
            mAudioFormat.setString(MediaFormat.KEY_MIME,AUDIO_MIME_TYPE);
            mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);  // 设置AAC的编码类型
            mAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRateInHz);
            mAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelNum);
            mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
            mAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
        }

        if (null == mAudioEncoder) {
            try {
                mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAudioEncoder.configure(mAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
        }
    }

    /**
     * Registers an encoder's output format, accepting at most one audio and one video track; a
     * duplicate, or any call after both exist, logs an error and returns -1. The second track
     * starts the muxer, since MediaMuxer takes no tracks after start and no samples before it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized int addMuxTrack(MediaFormat format, boolean bAudio) {

        if ((true == m_bHasAudio && true == m_bHasVideo) ||
                (true == bAudio && true == m_bHasAudio) ||
                (false == bAudio && true == m_bHasVideo) ) {
            LogUtil.e(TAG, "error addMuxTrack! bAudio " + bAudio + " m_bHasAudio " + m_bHasAudio + " m_bHasVideo " + m_bHasVideo);
            return -1;
        } else {
            if (false == bAudio) {
                LogUtil.i(TAG, "add video Stream track");
                m_bHasVideo = true;
            } else {
                LogUtil.i(TAG, "add audio Stream track");
                m_bHasAudio = true;
            }
            int trackIndex = mMuxer.addTrack(format);
            if (true == m_bHasAudio && true == m_bHasVideo) {
                LogUtil.i(TAG, "start Muxer");
                mMuxer.start();
                m_bStartMux  = true;
            }
            return trackIndex;
        }
    }

    /**
     * Encodes one PCM buffer and drains the AAC output ready within 10 ms per poll; pcmBuf must
     * fit in a codec input buffer. Returns at once if InitAudioEncode has not created the codec.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void AudioEncode(byte[] pcmBuf, long pts) {
        if (mAudioEncoder == null) {
            return;
        }
        int inputBufferIndex = 0;

        long nowPts = -1;
        boolean bIfStartAudioMux = false;
        ByteBuffer[] inputBuffers = mAudioEncoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mAudioEncoder.getOutputBuffers();

        // Blocks with no timeout until an input buffer is free.
        inputBufferIndex = mAudioEncoder.dequeueInputBuffer(-1);
        if (mAudioEncoder != null) {
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(pcmBuf);
                // Before any video sample is written, wall-clock microseconds are used and output
                // is not muxed; afterwards pts is the first video pts plus elapsed time. Example:
                // reference 2,000,000 us and 40 ms from getNowPts gives 2,040,000 us.
                if (m_videoRefTime < 0) {
                    nowPts = System.currentTimeMillis()*1000L;
                    LogUtil.i(TAG, "first audio encode timestamp " + nowPts);
                } else {
                    nowPts = m_videoRefTime + getNowPts()*1000L;
                    bIfStartAudioMux= true;
                }
                mAudioEncoder.queueInputBuffer(inputBufferIndex, 0, pcmBuf.length, nowPts, 0);
            }

            for(;;) {
                // Output for this input may arrive in a later call, so bIfStartAudioMux reflects
                // the buffer just queued, not the sample being dequeued.
                int outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, 10000);//超时等待10ms
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    LogUtil.e(TAG, "offerAudioEncoder, MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                    outputBuffers = mAudioEncoder.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Should happen before receiving buffers, and should only happen once
                    MediaFormat newFormat = mAudioEncoder.getOutputFormat();
                    LogUtil.d(TAG, "audio encoder output format changed: " + newFormat);
                    // Adding the audio track is also what lets drainEncoder start reading video.
                    mAudioTrackIndex = addMuxTrack(newFormat, true);
                } else if (outputBufferIndex < 0) {
                    // let's ignore it
                    LogUtil.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
                } else {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    // Limits the buffer to the bytes BufferInfo reports, so the muxer reads
                    // exactly one encoded frame.
                    outputBuffer.position(mAudioBufferInfo.offset);
                    outputBuffer.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                        // Written only when the muxer has started and this call stamped its input
                        // against the video reference.
                        if (true == m_bStartMux && true == bIfStartAudioMux) {
                            // 第一帧音频不写入muxer
                            if( true == m_bIfFirstAudio) {
                                mMuxer.writeSampleData(mAudioTrackIndex, outputBuffer, mAudioBufferInfo); ////写入  实际编码数据
                            } else {
                                LogUtil.i(TAG, "first encode audio sample data pts " + mAudioBufferInfo.presentationTimeUs +
                                        " nowTime " + nowPts + " don't write to muxer");
                            }
                            m_bIfFirstAudio = true;
                        }
                    // The buffer goes back to the codec whether or not it was written; otherwise
                    // the codec runs out of output buffers.
                    mAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                    if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;      // out of while
                    }
                }
            }


        }
    }

    /**
     * With endOfStream true it signals end of input first and keeps polling until the
     * end-of-stream buffer appears. Until the audio track exists it only logs and leaves output
     * queued in the codec.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void drainEncoder(boolean endOfStream) {

        if(endOfStream){
            mVideoEncoder.signalEndOfInputStream();
        }

        if (m_bHasAudio) {
            //输出缓冲的集合，存放编码后的数据
            ByteBuffer[] encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
            while (true) {
                // timeoutUs: 0-立即返回, <0-无限等待, >0-等待超时
                int encoderStatus = mVideoEncoder.dequeueOutputBuffer(mBufferInfo, 10000); //超时等10ms返回
                // When ending, the loop keeps polling for the end-of-stream buffer instead of
                // leaving.
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    if (!endOfStream) {
                        break; // out of while
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not expected for an encoder
                    encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mVideoEncoder.getOutputFormat();
                    LogUtil.d(TAG, "encoder output format changed: " + newFormat);
                    // This loop runs only once audio is registered, so adding the video track here
                    // starts the muxer.
                    mVideoTrackIndex= addMuxTrack(newFormat, false);
                } else if (encoderStatus < 0) {
                    LogUtil.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus]; //将ByteBuffer中输出的编码数据取出来
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data was pulled out and fed to the muxer when we got
                        // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        mBufferInfo.size = 0;
                    }

                    //计算一次编码中输出的ByteBuffer要写到mediaMuxer中的长度size
                    if (mBufferInfo.size != 0) {
                        encodedData.position(mBufferInfo.offset);
                        encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                        // Frames dequeued before the muxer starts, or while no video track exists,
                        // are released unwritten.
                        if(true == m_bStartMux && null != encodedData && mVideoTrackIndex >= 0) {
                            mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo); ////写入  实际编码数据
                            // The first written frame's pts becomes the reference AudioEncode adds
                            // elapsed time to, which switches audio from unmuxed to muxed.
                            if (m_videoRefTime < 0) {
                                m_videoRefTime = mBufferInfo.presentationTimeUs; //us
                                LogUtil.i(TAG, "first set video time "+ m_videoRefTime);
                            }
                        }
                    }


                    mVideoEncoder.releaseOutputBuffer(encoderStatus, false);
                    // The end-of-stream flag ends the loop; seeing it when not ending only logs a
                    // warning.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!endOfStream) {
                            LogUtil.w(TAG, "reached end of stream unexpectedly");
                        }
                        break;      // out of while
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "audio don't started!, wait....");
        }
    }


}
