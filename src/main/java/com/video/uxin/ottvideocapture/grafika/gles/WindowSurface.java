package com.video.uxin.ottvideocapture.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on an Android Surface: the screen's SurfaceView or an encoder's input
 * surface. Draw after makeCurrent(), then swapBuffers() sends the frame on.
 */
public class WindowSurface {

    private final EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    /**
     * @param releaseSurface whether release() also releases the Surface (true when this object
     *                       owns it, e.g. a MediaCodec input surface)
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        // The EGL surface is made first, so an invalid surface throws before any field is kept.
        mEGLSurface = eglCore.createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        // Returns false, for example when the Surface was destroyed.
        return mEglCore.swapBuffers(mEGLSurface);
    }

    /**
     * Time stamp of the next frame, in nanoseconds; only an encoder surface uses it.
     */
    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public void release() {
        // Must run before the EglCore is released. The Surface itself is released only when this
        // object owns it.
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }
}
