package com.video.uxin.ottvideocapture.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.video.uxin.ottvideocapture.LogUtil;

/**
 * One EGL display and GLES 2 context (after Grafika's gles package). A context can share its
 * textures with another one, e.g. the encoder's context shares the preview's camera texture.
 * Surfaces are made with createWindowSurface and drawn through WindowSurface.
 */
public final class EglCore {
    private static final String TAG = "EglCore";

    /**
     * The surface will feed a video encoder (MediaCodec or MediaRecorder input surface).
     */
    public static final int FLAG_RECORDABLE = 0x01;

    /**
     * Accepted for compatibility with callers; this class always asks for GLES 2.
     */
    public static final int FLAG_TRY_GLES3 = 0x02;

    /**
     * The EGL_ANDROID_recordable attribute, declared here because EGL14 has no constant for it.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig = null;

    /**
     * @param sharedContext context to share textures with, or null for none
     * @param flags         FLAG_RECORDABLE when the surfaces will feed an encoder
     */
    public EglCore(EGLContext sharedContext, int flags) {
        // EGL expects EGL_NO_CONTEXT, not null, to mean "share with nothing".
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY || mEGLDisplay == null) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // Major version goes to version[0], minor to version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            mEGLDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Key/value pairs ended by EGL_NONE. The second-to-last pair is a slot: while its key is
        // EGL_NONE, the list ends there and the slot is ignored.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,      // placeholder for recordable
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // length-3 and length-2 are the slot's key and value. Any change to the list must keep
            // the slot just before the final EGL_NONE.
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only the first matching config is asked for; numConfigs 0 means none matched.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find RGB8888 / 2 EGLConfig");
        }
        mEGLConfig = configs[0];

        // Client version 2 matches the EGL_OPENGL_ES2_BIT asked for in the config.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, sharedContext,
                contextAttribs, 0);
        // On failure eglCreateContext returns EGL_NO_CONTEXT and sets an error, which becomes an
        // exception here.
        checkEglError("eglCreateContext");
    }

    /**
     * Destroys the context and lets go of the display. Surfaces made from it must be released
     * first.
     */
    public void release() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before it is destroyed, and the thread's EGL state is dropped
            // before the display is terminated. The display reset below makes a second call do
            // nothing.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }

    public EGLContext getContext() {
        return mEGLContext;
    }

    /**
     * A window surface drawing into the given Surface (or SurfaceTexture / SurfaceHolder).
     */
    public EGLSurface createWindowSurface(Object surface) {
        // eglCreateWindowSurface accepts only these three window types.
        if (!(surface instanceof Surface) && !(surface instanceof android.graphics.SurfaceTexture)
                && !(surface instanceof android.view.SurfaceHolder)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface,
                surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
    }

    public void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void makeNothingCurrent() {
        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
    }

    /**
     * Returns false instead of throwing, for example when the Surface behind it is gone.
     */
    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(mEGLDisplay, eglSurface);
    }

    /**
     * Stamps the next frame sent to an encoder surface, in nanoseconds.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, eglSurface, nsecs);
        checkEglError("eglPresentationTimeANDROID");
    }

    private void checkEglError(String msg) {
        // eglGetError reports and clears this thread's last error, so it must follow the checked
        // call directly.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            LogUtil.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
