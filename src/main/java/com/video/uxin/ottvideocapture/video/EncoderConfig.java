package com.video.uxin.ottvideocapture.video;

import android.opengl.EGLContext;

import java.io.File;

/**
 * What TextureMovieEncoder.handleStartRecording needs: the output file (null encodes without
 * writing a file), the picture size and bit rate, and the EGL context whose textures the encoder
 * draws, which is only known on the GL thread and so is set later with updateEglContext.
 */
public class EncoderConfig {
    /**
     * Package-private so the encoder in this package reads the fields directly.
     */
    final File mOutputFile;
    final int mWidth;
    final int mHeight;
    final int mBitRate;
    /**
     * Not final: it is null until updateEglContext runs on the GL thread.
     */
    EGLContext mEglContext;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        mOutputFile = outputFile;
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
    }

    /**
     * Sets the context to share textures with: the one current on the rendering thread.
     */
    public void updateEglContext(EGLContext eglContext) {
        mEglContext = eglContext;
    }

    public File getOutputFile() {
        return mOutputFile;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public EGLContext getEglContext() {
        return mEglContext;
    }

    @Override
    public String toString() {
        // A null output file shows as 'null'.
        return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate + " to '"
                + (mOutputFile == null ? null : mOutputFile.toString()) + "' ctxt=" + mEglContext;
    }
}
