package com.video.uxin.ottvideocapture.video;

import android.content.Context;
import android.opengl.GLES20;

import com.video.uxin.ottvideocapture.FUHandle;
import com.video.uxin.ottvideocapture.LogUtil;
import com.video.uxin.ottvideocapture.grafika.gles.EglCore;
import com.video.uxin.ottvideocapture.grafika.gles.WindowSurface;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The hardware (MediaCodec) encoder, after Grafika's TextureMovieEncoder: each frame is drawn
 * through a GPUImage filter chain into the input surface of a VideoEncoderCore, which muxes it
 * with the AAC audio it is given into an MP4.
 * <p/>
 * The handle* calls run on the caller's thread with this encoder's EGL context current; the
 * shared instance made by initialize() also takes the audio of AudioCaptureManage, so its audio
 * and video end up in the same file. The FaceUnity handle lives here for filter chains that
 * draw face effects.
 */
public class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";

    private static TextureMovieEncoder sInstance = null;

    private final FUHandle mFUHandle;
    private VideoEncoderCore mEncoderCore = new VideoEncoderCore();

    private EglCore mEglCore;
    private WindowSurface mInputWindowSurface;
    private GPUImageFilter mFilter;
    private ByteBuffer mDirectBuf;

    private int mWidth;
    private int mHeight;
    private float mMvpScaleX = 1.0f;
    private float mMvpScaleY = 1.0f;
    private FloatBuffer mScaledCube;

    public TextureMovieEncoder(Context context) {
        mFUHandle = new FUHandle(context);
    }

    public TextureMovieEncoder(Context context, int width, int height) {
        this(context);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Makes the shared instance once; later calls keep it.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new TextureMovieEncoder(context.getApplicationContext());
        }
    }

    /**
     * The shared instance, or null before initialize().
     */
    public static synchronized TextureMovieEncoder getInstance() {
        return sInstance;
    }

    ///////////////////////////////////// audio /////////////////////////////////////

    public void InitAudioEncode(int sampleRate, int channels, int bitRate, int maxInputSize) {
        mEncoderCore.InitAudioEncode(sampleRate, channels, bitRate, maxInputSize);
    }

    /**
     * Encodes one buffer of 16-bit PCM; pts is in milliseconds.
     */
    public void EncodeAudio(byte[] pcm, long pts) {
        mEncoderCore.AudioEncode(pcm, pts);
    }

    public void releaseAudioEncoder() {
        mEncoderCore.releaseAudioEncoder();
    }

    ///////////////////////////////////// video /////////////////////////////////////

    /**
     * The chain every frame is drawn through; it is (re)initialised on the next frame.
     */
    public synchronized void setFilter(GPUImageFilter filter) {
        if (mFilter != null && mFilter != filter && mFilter.isInitialized()
                && mInputWindowSurface != null) {
            mFilter.destroy();
        }
        mFilter = filter;
    }

    /**
     * A buffer of width x height x 4 bytes that receives each drawn frame (RGBA), or null for
     * none.
     */
    public synchronized void setDirectBuf(ByteBuffer directBuf) {
        mDirectBuf = directBuf;
    }

    /**
     * Scales the drawn quad, e.g. 1 and 0.75 to letterbox a 4:3 picture in a 4:3-wider frame.
     */
    public synchronized void scaleMVPMatrix(float scaleX, float scaleY) {
        mMvpScaleX = scaleX;
        mMvpScaleY = scaleY;
    }

    /**
     * Starts an encoding session: MediaCodec encoder and muxer for config's file, and an EGL
     * context sharing the textures of config's context, made current on this thread.
     */
    public synchronized void handleStartRecording(EncoderConfig config) {
        LogUtil.i(TAG, "handleStartRecording " + config);
        if (mInputWindowSurface != null) {
            LogUtil.e(TAG, "already recording, stop first");
            return;
        }
        mWidth = config.mWidth;
        mHeight = config.mHeight;
        File outputFile = config.mOutputFile;
        mEncoderCore.InitVideoEncode(mWidth, mHeight, config.mBitRate, outputFile);

        mEglCore = new EglCore(config.mEglContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface = new WindowSurface(mEglCore, mEncoderCore.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();
        if (mFilter != null && mFilter.isInitialized()) {
            // its programs belong to another context
            mFilter.destroy();
        }
    }

    /**
     * Draws one frame through the filter chain into the encoder. matrix holds the quad's vertex
     * buffer and texture-coordinate buffer; timestamp is in nanoseconds, 0 for now. Does nothing
     * outside a session.
     */
    public synchronized void handleFrameAvailable(FloatBuffer[] matrix, long timestamp) {
        if (mInputWindowSurface == null || mFilter == null || matrix == null
                || matrix[0] == null || matrix[1] == null) {
            return;
        }
        mEncoderCore.drainEncoder(false);

        if (!mFilter.isInitialized()) {
            mFilter.init();
            mFilter.onOutputSizeChanged(mWidth, mHeight);
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // the conversion filters at the head of the chain read the planes written into them, so
        // no input texture is given
        mFilter.onDraw(-1, scaleCube(matrix[0]), matrix[1]);

        if (mDirectBuf != null) {
            mDirectBuf.clear();
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    mDirectBuf);
        }
        mInputWindowSurface.setPresentationTime(timestamp > 0 ? timestamp : System.nanoTime());
        mInputWindowSurface.swapBuffers();
    }

    /**
     * Ends the session: drains the encoder to its end of stream, finishes the file and releases
     * the EGL objects. A fresh encoder core is made for the next session.
     */
    public synchronized void handleStopRecording() {
        LogUtil.i(TAG, "handleStopRecording");
        if (mInputWindowSurface == null) {
            return;
        }
        try {
            mEncoderCore.drainEncoder(true);
            mEncoderCore.release();
        } catch (IllegalStateException e) {
            // the encoder could not be drained or stopped
            LogUtil.e(TAG, "encoder release failed: " + e.getMessage());
        }
        if (mFilter != null && mFilter.isInitialized()) {
            mFilter.destroy();
        }
        mInputWindowSurface.release();
        mInputWindowSurface = null;
        mEglCore.release();
        mEglCore = null;
        mEncoderCore = new VideoEncoderCore();
    }

    private FloatBuffer scaleCube(FloatBuffer cube) {
        if (mMvpScaleX == 1.0f && mMvpScaleY == 1.0f) {
            return cube;
        }
        int n = cube.capacity();
        if (mScaledCube == null || mScaledCube.capacity() != n) {
            mScaledCube = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        for (int i = 0; i < n; i++) {
            mScaledCube.put(i, cube.get(i) * (i % 2 == 0 ? mMvpScaleX : mMvpScaleY));
        }
        mScaledCube.position(0);
        return mScaledCube;
    }

    ///////////////////////////////////// FaceUnity /////////////////////////////////////

    public FUHandle getFUHandle() {
        return mFUHandle;
    }

    public void faceUnityInit(String[] dataFiles, byte[] authPackage) {
        mFUHandle.faceUnityInit(dataFiles, authPackage);
    }

    public int addFUAnimation(String[] animations) {
        return mFUHandle.addFUAnimation(animations);
    }

    public int setFUAnimation(int number) {
        return mFUHandle.setFUAnimation(number);
    }

    public int setFUAnimationPath(String path) {
        return mFUHandle.setFUAnimationPath(path);
    }

    public int FUDestroy() {
        return mFUHandle.FUDestroy();
    }

    /**
     * The camera frame (NV21) the face effects track and draw on.
     */
    public void handleFUBuffer(byte[] nv21, int width, int height) {
        mFUHandle.setFUBuffer(nv21);
    }
}
