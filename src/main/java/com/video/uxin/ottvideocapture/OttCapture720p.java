/*
 * Shows the camera preview through a GPUImage filter chain and can record the filtered frames to
 * an MPEG-4 file with H.264 video and AAC audio. Camera frames land in an external texture through
 * a SurfaceTexture, and each new frame triggers drawFrame. drawFrame draws the filter group onto
 * the display window surface and, while recording, a second time onto an EGL surface that wraps
 * MediaRecorder's input surface. Both surfaces share one EglCore, texture id and filter group.
 * Callers must call setSurfaceView before openCamera, and openCamera before startRecordingVideo.
 * closeCamera stops any recording and tears everything down.
 */
package com.video.uxin.ottvideocapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.GLES20;
import android.os.Build;
import android.view.SurfaceView;

import com.video.uxin.ottvideocapture.grafika.gles.EglCore;
import com.video.uxin.ottvideocapture.grafika.gles.FullFrameRect;
import com.video.uxin.ottvideocapture.grafika.gles.Texture2dProgram;
import com.video.uxin.ottvideocapture.grafika.gles.WindowSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.FWLomofiFilter;
import jp.co.cyberagent.android.gpuimage.FWSierraFilter;
import jp.co.cyberagent.android.gpuimage.FWValenciaFilter;
import jp.co.cyberagent.android.gpuimage.FWXproIIFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExtFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.YLMissEtikateFilter;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class OttCapture720p {
    private final String TAG = "OttCapture720p";

    private SurfaceView mSurfaceView;

    /**
     * The requested preview size, with width as the long side. startPreview overwrites both fields
     * with the size the camera actually supports. The display surface, the recorder and the filter
     * output all use them swapped as height by width, which gives a portrait frame.
     */
    private int m_capture_width = 1280;
    private int m_capture_height = 720;

    private Camera mCamera = null;
    private MediaRecorder mRecorder;
    private String mUrl;

    private boolean mIsRecording = false;
    /**
     * Passed to Camera.open. It also chooses the default texture rotation in openCamera, and
     * whether the torch can be turned on in startPreview.
     */
    private int camera_id = 1; // 0 back 1 front
    private boolean flash_torch = false;
    private SurfaceTexture mSurfaceTexture;
    private EglCore mEglCore;
    private WindowSurface mDisplaySurface;
    private WindowSurface mRecordSurface;
    private FullFrameRect mFullFrameRect;
    private FullFrameRect mFullFrameRect2d;
    private float[] mMatrix = new float[16];

    private GPUImageFilter mGPUFilter = null;

    /**
     * Reused across every setFilter call and always added first to the group, ahead of any chosen
     * filter.
     */
    private final GPUImageExtFilter mExtFilter = new GPUImageExtFilter();
    private GPUImageFilterGroup mFilter;
    private int mTextureId;
    /**
     * Clip-space corners of a quad that covers the whole viewport, in the order bottom-left,
     * bottom-right, top-left, top-right.
     */
    private final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private final FloatBuffer mCubeBuffer = createFloatBuffer(CUBE);
    /**
     * Texture coordinates for the quad. setRotation rewrites them in place, which works because
     * every rotation table has the same eight floats.
     */
    private FloatBuffer mTextureBuffer = createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    private Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    /**
     * Once a caller passes useCustom as true to setRotation, openCamera stops applying its default
     * per-camera rotation.
     */
    private boolean mCustomRotation = false;
    /**
     * Remembers the last accepted filter number, so openCamera can rebuild the same chain. A value
     * of -1 means no filter beyond mExtFilter.
     */
    private int mFilterNum = -1;
    private Activity mActivity;

    private final boolean ENABLE_FACEUNITY = false;
    private FUController mFUController;
    private int mFUTextureId = -1;

    /**
     * The given size is only a request; startPreview replaces it with the best supported preview
     * size.
     */
    public OttCapture720p(Activity activity, int width, int height) {
        m_capture_width = width;
        m_capture_height = height;
        mActivity = activity;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        // The buffer size is swapped for portrait, so a 1280x720 request gives a 720x1280 surface.
        // This must run before openCamera, which wraps the holder's surface.
        mSurfaceView.getHolder().setFixedSize(m_capture_height, m_capture_width);
    }

    public boolean isFlash_torch() {
        return flash_torch;
    }

    public void setFlash_torch(boolean flash_torch) {
        this.flash_torch = flash_torch;
    }

    public void setVideoOutputPath(String path) {
        mUrl = path;
    }

    public int getCamera_id() {
        return camera_id;
    }

    public void setCamera_id(int camera_id) {
        this.camera_id = camera_id;
    }

    /**
     * Returns -1 without doing anything if a camera is already open, otherwise 0. A failure in
     * setPreviewTexture is only logged, and the preview still starts.
     */
    private int startPreview(SurfaceTexture surface) {
        if (mCamera != null) {
            LogUtil.d(true, "startPreview will return");
            return -1;
        }

        mCamera = Camera.open(camera_id);
        LogUtil.d(true, "open camera " + camera_id);

        try {
            mCamera.setPreviewTexture(surface);
        } catch (Exception e) {
            LogUtil.d(true, e.getMessage());
        }
        Camera.Parameters params = mCamera.getParameters();

        List<Camera.Size> supportResolutions = params.getSupportedPreviewSizes();
        Camera.Size size = getBestSize(supportResolutions);
        // From here on, the recorder size and the filter output size follow the chosen preview
        // size, not the one from the constructor.
        m_capture_width = size.width;
        m_capture_height = size.height;
        params.setPreviewSize(m_capture_width, m_capture_height);
        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // The torch is requested only for camera 0, the back camera.
        if (flash_torch && camera_id == 0) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        params.setRecordingHint(true);

        mCamera.setDisplayOrientation(90);
        mCamera.setParameters(params);
        mCamera.startPreview();

        return 0;
    }

    /**
     * Returns false only when prepare throws IOException. Other exceptions from the setters reach
     * the caller. MediaRecorder's state machine needs this order: sources, then output format,
     * then encoders and sizes, then the output file, then prepare.
     */
    private boolean initMediaRecorder(String outputfile) {
        boolean ret = true;
        mRecorder = new MediaRecorder();
        // Step 1: Sets the audio source to the microphone and the video source to a surface.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // Step 2: Sets the format of the output file produced during recording,
        // and sets the audio encoder using setAudioEncoder.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // Swapped to match the portrait display surface. With a 1280x720 preview the encoded video
        // is 720x1280.
        mRecorder.setVideoSize(m_capture_height, m_capture_width);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioChannels(1);
        mRecorder.setVideoFrameRate(20);
        // 5,000,000 bits per second is 5 Mbps of video at 20 frames per second. Audio is mono AAC
        // at 44.1 kHz and 256 kbps.
        mRecorder.setVideoEncodingBitRate(5000000);
        mRecorder.setAudioEncodingBitRate(256000);
        // Given in milliseconds, so the recorder stops capturing on its own after 20 seconds.
        mRecorder.setMaxDuration(20000);

        //set output file
        mRecorder.setOutputFile(outputfile);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(true, "initMediaRecorder error" + e.toString());
            ret = false;
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int startRecordingVideo() {
        LogUtil.d(true, "enter startRecordingVideo");

        if (mUrl == null || mCamera == null) {
            return -1;
        }

        if (!initMediaRecorder(mUrl)) {
            LogUtil.d(true, "startRecordingVideo return -2");
            return -2;
        }

        if (mRecorder != null) {
            // Step 5: Wrap the recorder's input surface for rendering
            try {
                // The input surface is only available after prepare. Wrapping it with the shared
                // EglCore lets the same texture and filter programs draw into the encoder.
                mRecordSurface = new WindowSurface(mEglCore, mRecorder.getSurface(), false);
                // Step 6: Start recording
                mRecorder.start();

                mIsRecording = true;

                LogUtil.d(true, "exit startRecordingVideo");
            } catch (Exception e) {
                mIsRecording = false;
                LogUtil.e(true, e.getMessage());
                mRecorder.release();
                mRecorder = null;
                mIsRecording = false;
                if (mCamera != null) {
                    mCamera.lock();
                }
                LogUtil.d(true, "startRecordingVideo return -3");
                return -3;
            }
        } else {
            LogUtil.d(true, "startRecordingVideo return -4");
            return -4;
        }

        return 0;
    }

    public Boolean IsRecording() {
        return mIsRecording;
    }

    /**
     * Releases the record surface first, so drawFrame stops drawing into the encoder before the
     * recorder stops. A failing stop is only logged, and the recorder is still released. Extra
     * calls only clear the flag again.
     */
    public void stopRecordingVideo() {
        LogUtil.d(true, "enter stopRecordingVideo");

        if (mRecordSurface != null) {
            mRecordSurface.release();
            mRecordSurface = null;

            LogUtil.d(true, "surface release");
        }

        if (mRecorder != null) {
            try {
                // Stop MediaRecorder
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(true, "MediaRecorder.stop " + mUrl + " " + e.getMessage());
            }

            mRecorder.release();
            mRecorder = null;

            LogUtil.d(true, "recoder release");
        }

        mIsRecording = false;
        LogUtil.d(true, "exit stopRecordingVideo");
    }

    public String getSdkVersion() {
        VideoDemux videoDemux = VideoDemux.getInstance();
        return videoDemux.GetVersion();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Does nothing if a camera is already open. The EGL core is created recordable so that window
     * surfaces can feed the encoder. The display surface is made current before any GL object is
     * created, because GL calls need a current context.
     */
    public void openCamera() {
        LogUtil.d(true, "enter openCamera");

        if (mCamera == null) {
            mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            mDisplaySurface = new WindowSurface(mEglCore, mSurfaceView.getHolder().getSurface(), false);
            mDisplaySurface.makeCurrent();

            mFullFrameRect = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            mFullFrameRect2d = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

            // The external-texture program creates the texture object that the SurfaceTexture
            // fills. drawFilter later samples the same mTextureId.
            mTextureId = mFullFrameRect.createTextureObject();
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);

            if (!mCustomRotation) {
                // Default rotation: the back camera (id 0) uses 90 degrees with no flip, and the
                // front camera uses 270 degrees with a vertical flip.
                setRotation(false, (camera_id == 0) ? (90) : (270), false, (camera_id == 0) ? (false) : (true));
            }

            // Rebuilds the filter group inside the new context. The new group is not yet
            // initialized, so drawFilter initializes it on the first frame.
            setFilter(mFilterNum);

            startPreview(mSurfaceTexture);

            LogUtil.d(true, "exit openCamera");
        }
    }

    /**
     * Tears down in dependency order. It stops recording, then stops the camera that feeds the
     * SurfaceTexture. Next it detaches the frame listener before the SurfaceTexture is released,
     * so no drawFrame runs on released objects. It then releases the EGL surfaces and programs,
     * and releases the core last. mEglCore becomes null, which makes any late drawFrame return
     * early.
     */
    public void closeCamera() {
        LogUtil.d(true, "enter closeCamera");

        if (mIsRecording) {
            stopRecordingVideo();
        }

        if (mCamera != null) {
            mCamera.stopPreview();
            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mDisplaySurface != null) {
            mDisplaySurface.release();
            mDisplaySurface = null;
        }

        if (mFullFrameRect2d != null) {
            mFullFrameRect2d.release(false);
            mFullFrameRect2d = null;
        }

        if (mFullFrameRect != null) {
            mFullFrameRect.release(false);
            mFullFrameRect = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }

        if (mGPUFilter != null && mGPUFilter.isInitialized()) {
            mGPUFilter.destroy();
        }

        if (mExtFilter.isInitialized()) {
            mExtFilter.destroy();
        }

        LogUtil.d(true, "exit closeCamera");
    }

    /**
     * Runs from the frame-available callback. The display context must be current before
     * updateTexImage, which latches the newest camera frame into mTextureId. Each surface gets its
     * own filter pass and its own swap, and swapBuffers on the record surface hands the frame to
     * MediaRecorder.
     */
    private void drawFrame() {
        if (mEglCore == null) {
            LogUtil.d(true, "skip drawFrame");
            return;
        }

        mDisplaySurface.makeCurrent();
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMatrix);

        drawFilter();
        mDisplaySurface.swapBuffers();  //显示界面

        if (mRecordSurface != null) {
            synchronized (mRecordSurface) { //录制界面
                mRecordSurface.makeCurrent();
                drawFilter();
                mRecordSurface.swapBuffers();
            }
        }
    }

    /**
     * Accepts -1 to 5 and returns 0; any other number returns -1 and leaves all state unchanged.
     * Cases 2 to 4 build blend filters from asset images. If an asset fails to open, the stack
     * trace is printed and mGPUFilter is not reassigned.
     */
    public int setFilter(int filter) {
        LogUtil.i(true, "setFilter number " + filter);

        AssetManager am = mActivity.getResources().getAssets();
        switch (filter) {
            case -1:
                mGPUFilter = null;
                LogUtil.i(true, "cancel all filter");
                break;
            case 0:
                mGPUFilter = new GPUImageBeautifyFilter();
                break;
            case 1:
                mGPUFilter = new FWLomofiFilter();
                break;
            case 2:
                try {
                    mGPUFilter = GPUImageFilterTools.createFourBlendFilter(
                            new FWSierraFilter(),
                            am.open("sierraVignette.png"),
                            am.open("overlayMap.png"),
                            am.open("sierraMap.png")
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    mGPUFilter = GPUImageFilterTools.createThreeBlendFilter(
                            new FWValenciaFilter(),
                            am.open("valenciaMap.png"),
                            am.open("valenciaGradientMap.png")
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    mGPUFilter = GPUImageFilterTools.createTwoBlendFilter(
                            new YLMissEtikateFilter(),
                            am.open("lookup_miss_etikate.png")
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                mGPUFilter = new FWXproIIFilter();
                break;
            default:
                LogUtil.d(true, "setfilter failed");
                return -1;
        }
        mFilterNum = filter;
        // A fresh group is built on every call, so drawFilter lazily initializes it in whatever
        // context is current at the next frame.
        mFilter = new GPUImageFilterGroup();
        mFilter.addFilter(mExtFilter);
        if (mGPUFilter != null) {
            mFilter.addFilter(mGPUFilter);
        }
        LogUtil.d(true, "setfilter " + mFilterNum);
        return 0;
    }

    /**
     * GL reads client-side vertex arrays from direct buffers in native byte order, at 4 bytes per
     * float. Rewinding to position 0 lets the draw read from the first coordinate.
     */
    private FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Only 0, 90, 180 and 270 are accepted; any other angle returns before the coordinates change.
     * mCustomRotation is still updated in that case, because it is set before the switch.
     */
    public void setRotation(final boolean useCustom, final int rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mCustomRotation = useCustom;
        final Rotation rotatioin;
        switch (rotation) {
            case 90:
                rotatioin = Rotation.ROTATION_90;
                break;
            case 180:
                rotatioin = Rotation.ROTATION_180;
                break;
            case 270:
                rotatioin = Rotation.ROTATION_270;
                break;
            case 0:
                rotatioin = Rotation.NORMAL;
                break;
            default:
                return;
        }

        mTextureBuffer.put(TextureRotationUtil.getRotation(rotatioin, flipHorizontal, flipVertical)).position(0);
    }

    /**
     * Does nothing when no group exists. The group is initialized on the first draw in a context,
     * and its output size is given in portrait order (height, width) to match the surfaces. It
     * then draws the camera texture over the full quad using the current rotation coordinates.
     */
    private void drawFilter() {
        if (mFilter != null) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);

            if (!mFilter.isInitialized()) {
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(m_capture_height, m_capture_width);
            }

            mFilter.onDraw(mTextureId, mCubeBuffer, mTextureBuffer);
        }
    }

    private SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            drawFrame();
        }
    };

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mFUController.setBuffer(data);
        }
    };

    /**
     * Tries five passes in order and returns the first match, so among equal candidates the
     * camera's list order decides. The first pass looks for an exact match.
     */
    private Camera.Size getBestSize(List<Camera.Size> supportedSizes) {
        for (Camera.Size iter : supportedSizes) {
            if (iter.width == m_capture_width && iter.height == m_capture_height) {
                return iter;
            }
        }

        for (Camera.Size iter : supportedSizes) {
            // Second pass keeps the aspect ratio of the request and requires the height to cover
            // the requested height. Example: a 1280x720 request matches 1920x1080, since
            // 1080*1280/720 = 1920 and 1080 >= 720;
            // integer division means near ratios can also match.
            if (iter.width == iter.height * m_capture_width / m_capture_height && iter.height >= m_capture_height) {
                return iter;
            }
        }

        // Third pass takes any size that covers both dimensions. Example: for a 1280x720 request
        // with sizes 640x480 and 1440x1080, pass two rejects 1440x1080 because 1080*1280/720 =
        // 1920, not 1440. This pass then accepts it, since 1440 >= 1280 and 1080 >= 720.
        for (Camera.Size iter : supportedSizes) {
            if (iter.width >= m_capture_width && iter.height >= m_capture_height) {
                return iter;
            }
        }

        // Fourth and fifth passes relax the check to width alone, then to height alone.
        for (Camera.Size iter : supportedSizes) {
            if (iter.width >= m_capture_width) {
                return iter;
            }
        }

        for (Camera.Size iter : supportedSizes) {
            if (iter.height >= m_capture_height) {
                return iter;
            }
        }

        LogUtil.e(true, "Couldn't find any suitable video size");
        // The last resort is the final entry in the list. An empty list would throw here.
        return supportedSizes.get(supportedSizes.size() - 1);
    }
}
