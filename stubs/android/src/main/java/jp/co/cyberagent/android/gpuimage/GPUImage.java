/*
 * Stand-in for GPUImage for Android (jp.co.cyberagent.android.gpuimage), in the modified 1.x form
 * the capture library (com.video.uxin.ottvideocapture) was written against, which adds FaceUnity
 * and recording members to the stock library. Written for this project; the whole package is a
 * stand-in because the served stock 1.4.0 cannot hold the fork's extra members.
 *
 * GPUImage is a renderer: it draws the camera preview through OpenGL filters onto a
 * GLSurfaceView. This stand-in draws no picture: it gives the view a renderer that only clears it
 * to black (a GLSurfaceView cannot go on screen without one) and keeps what it is given (camera,
 * filter chain). Its FaceUnity members forward to the capture library's FUHandle, as the fork
 * does; FUHandle in turn calls the FaceUnity stand-in.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.video.uxin.ottvideocapture.FUHandle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The filter renderer of a camera preview (draws nothing here).
 */
public class GPUImage {

    private final FUHandle mFUHandle;
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter;
    private Camera mCamera;

    public GPUImage(Context context) {
        mFUHandle = new FUHandle(context);
        mFilter = new GPUImageFilter();
    }

    /**
     * The view the preview is drawn on; here it is only cleared to black.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        if (view == mGlSurfaceView) {
            return;
        }
        mGlSurfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The camera whose preview would be drawn, turned by degrees and flipped as asked; the
     * stand-in only keeps it.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal,
                            boolean flipVertical) {
        // Degrees and flips are ignored and no preview is started; GPUImage itself starts the
        // camera's preview into its texture.
        mCamera = camera;
    }

    /**
     * Forgets the camera (its owner releases it).
     */
    public void releaseCamera() {
        mCamera = null;
    }

    /**
     * Clears the drawn picture once the camera is gone; nothing was drawn here.
     */
    public void setGone() {
        mCamera = null;
    }

    public void setFilter(GPUImageFilter filter) {
        // The filter is only kept and never drawn; GPUImage hands it to its renderer.
        mFilter = filter;
    }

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

    public int setFUBeauty(int number) {
        return mFUHandle.setFUBeauty(number);
    }

    public int FUDestroy() {
        return mFUHandle.FUDestroy();
    }
}
