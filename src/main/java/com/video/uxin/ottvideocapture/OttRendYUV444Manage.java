/*
 * Drives a camera-to-GPU capture pipeline. It holds a GPUImage bound to the given GLSurfaceView,
 * opens the camera through CameraLoader, and builds a filter group whose last stage converts RGB
 * to YUV420. InitVideo sizes the surface and creates mFUFilter, so it has to run before the FU
 * effect is enabled. setFilter rebuilds the whole group on each call, and setFUAnimationPath and
 * switchCamera rebuild it again with the stored filter index. startCapture and stopCapture switch
 * recording in the renderer under the oCapture lock and report status through CaptureCallback,
 * where a repeat of the last event is dropped.
 */
package com.video.uxin.ottvideocapture;

import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.FWLomofiFilter;
import jp.co.cyberagent.android.gpuimage.FWSierraFilter;
import jp.co.cyberagent.android.gpuimage.FWValenciaFilter;
import jp.co.cyberagent.android.gpuimage.FWXproIIFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExtFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFUFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageNaturoFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGB2yuv420Filter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageRevertFilter;

public class OttRendYUV444Manage {
    private final String TAG = "OttRendYUV444Manage";
    private GPUImage  mGPUImage = null;
    private GPUImageFilterGroup  mGPUFilterGroup = null;
    private GPUImageFUFilter mFUFilter = null;
    private GPUImageExtFilter mExtFilter = new GPUImageExtFilter();
    private GPUImageRevertFilter mRotateFilter = new GPUImageRevertFilter(90);// 旋转90度，外界纵向，内部横向
    private GPUImageRevertFilter mRotateRevertFilter = new GPUImageRevertFilter(270);//逆时针旋转90，外界横向，内部纵向
    private GPUImageFilter  mGPUFilter = new GPUImageNaturoFilter();
    private GPUImageRGB2yuv420Filter mRGB2yuvFilter = new GPUImageRGB2yuv420Filter();

    private CameraLoader mCameraLoader = null;
    private GLSurfaceView mGLSurfaceView = null;

    /**
     * Static, so every instance shares the last reported event. reportEvent compares each new
     * event with it to drop consecutive repeats.
     */
    private static int m_lastEvent = UtilityDefine.UNKNOW_ERROR;
    private Activity mActivity = null;
    private CaptureCallback mCaptureCallback = null;
    private int m_iCameraPreviewWidth  = 640;
    private int m_iCameraPreviewHeight = 480;
    /**
     * Height that is actually shown. It equals the preview height except in widescreen mode at
     * height 480, where InitVideo sets it to 368.
     */
    private int m_iCameraShowHeight = 368;
    private int m_iCameraPreviewFps    = 30;
    private int m_iVideoBitrate = 400000;

    /**
     * Lock used only by startCapture and stopCapture. reportEvent and setFilter lock on the
     * instance instead.
     */
    private Object oCapture = new Object();
    private int m_iStatues = UtilityDefine.STATE_INIT;
    private boolean m_bEnableFUFilter = false;
    /**
     * Last index that setFilter accepted, kept so that later rebuilds keep the same effect.
     */
    private int m_iFilterIndex = -1;

    /**
     * Held so that every group built later by setFilter gets the callback. It stays null until
     * setFrameCallback is called.
     */
    private GPUImageFilterGroup.FrameCallback mFrameCallback = null;
    /***
     * @param glSurfaceView: 创建glSurfaceview控件
     *                       CaptureCallback 外部传入的回调函数，录制状态发生时
     * */
    public OttRendYUV444Manage(Activity activity, GLSurfaceView glSurfaceView, CaptureCallback capturecallback) {
        mActivity = activity;
        mGLSurfaceView = glSurfaceView;
        mCaptureCallback = capturecallback;

        mGPUImage = new GPUImage(activity);
        // Builds the first chain with the beautify effect. FU is off at this point, so the
        // still-null mFUFilter is not used.
        setFilter(0);
    }

    public void faceUnityInit(String[] szDataFile, byte[] authPackage) {
        LogUtil.i(TAG,"come into faceUnityInit");
        mGPUImage.faceUnityInit(szDataFile,authPackage);
        LogUtil.i(TAG,"come out faceUnityInit");
    }

    /**
     * 初始化视频参数信息
     * @param bWidescreen : 是否宽屏, 宽屏且高度为480时只显示368
     */
    public void InitVideo(int width, int height, int fps, int bitRate, boolean bWidescreen) {
        LogUtil.i(TAG,"InitVideo width: "+width+" height: "+height+" fps: "+fps+" bitRate: "+bitRate+" bWidescreen "+bWidescreen);
        this.m_iCameraPreviewWidth = width;
        this.m_iCameraPreviewHeight= height;
        this.m_iCameraShowHeight   = height;
        this.m_iCameraPreviewFps    = fps;
        this.m_iVideoBitrate        = bitRate;
        // Example: InitVideo(640, 480, 30, 400000, true) gives a shown height of 368, while
        // InitVideo(1280, 720, ..., true) keeps 720.
        if (true == bWidescreen && 480 == height) {
            this.m_iCameraShowHeight    = 368;  // 宽屏只显示368个像素
            LogUtil.i(TAG,"Widescreen model, height "+height+" set show height "+m_iCameraShowHeight);
        }
        LogUtil.i(TAG,"setFixedSize widht "+m_iCameraShowHeight+"  height "+m_iCameraPreviewWidth);
        // Width and height are swapped to give a portrait surface, so 640x480 in widescreen
        // becomes 368 wide by 640 tall.
        mGLSurfaceView.getHolder().setFixedSize(m_iCameraShowHeight,m_iCameraPreviewWidth);
        mGPUImage.setGLSurfaceView(mGLSurfaceView);
        if (mFUFilter == null) {
            // Created only once, from the FU handle and the shown size. Later InitVideo calls with
            // other sizes keep this first filter.
            mFUFilter = new GPUImageFUFilter(mGPUImage.getFUHandle(), this.m_iCameraPreviewWidth, this.m_iCameraShowHeight,1);
        }
    }

    public void onCameraOpen(boolean bFront) {
        LogUtil.i(TAG,"onCameraOpen-------------");
        // Only one loader exists at a time, so onCameraRelease must run before the camera is
        // opened again.
        if (mCameraLoader != null) {
            LogUtil.e(TAG,"mCameraLoader not null, can't reinit");
            return ;
        } else {
            // The camera gets the full preview height, not the cropped shown height.
            mCameraLoader = new CameraLoader(this.mActivity,this.mGPUImage,
                    m_iCameraPreviewWidth, m_iCameraPreviewHeight, m_iCameraPreviewFps, "auto");
            mCameraLoader.setUpCamera(bFront);
        }
    }
    public void onCameraRelease() {
        LogUtil.i(TAG,"come into onCameraRelease------------");
        if(mCameraLoader != null) {
            mCameraLoader.releaseCamera();
        }
        // Cleared even when it was already null, so a later onCameraOpen always builds a new
        // loader.
        mCameraLoader = null;
        LogUtil.i(TAG,"come out onCameraRelease------------");
    }

    public int startCapture() {
        int iRet = UtilityDefine.RECORD_FAILD;
        synchronized (oCapture) {
            LogUtil.i(TAG,"come into startCapture--------------");
            // Example: a second start while capturing returns RECORD_FAILD and reports it. A third
            // start reports nothing, because the last event is already RECORD_FAILD.
            if (m_iStatues == UtilityDefine.STATE_START_CAPTURE) {
                LogUtil.e(TAG,"status STATE_START_CAPTURE , can't start capture again!come out startCapture----");
                reportEvent(UtilityDefine.RECORD_FAILD);
                return iRet;
            }
            m_iStatues = UtilityDefine.STATE_START_CAPTURE;
            m_lastEvent = UtilityDefine.NO_ERROR;//重置上次事件,保证下一次事件一定上报

            // 开始录制
            setCaptureVideo(0);
            reportEvent(UtilityDefine.RECORD_SUCCESS);
            LogUtil.i(TAG,"come out startCapture--------------");
            iRet = UtilityDefine.RECORD_SUCCESS;
        }
        return iRet;
    }

    public synchronized void reportEvent(int iEvent){
        // The event is reported only when it differs from the previous one. Two RECORD_FAILD
        // events in a row reach the callback once.
        if (mCaptureCallback != null && iEvent != m_lastEvent){
            m_lastEvent = iEvent;
            LogUtil.i("OttLivePlayerManage","report event "+iEvent);
            mCaptureCallback.onCallback(iEvent);
        }
    }

    private void setCaptureVideo(int auth) {
        LogUtil.i(TAG,"setCaptureVideo "+auth);
        // Static call on the renderer class, not on mGPUImage. Callers here pass 0 to start and -1
        // to stop, always with -1 as the second argument.
        GPUImageRenderer.setCaptureVideo(auth,-1);
    }
    public void stopCapture() {
        synchronized (oCapture) {
            LogUtil.i(TAG,"come into stopCapture--------------");
            // A repeated stop is only logged. The state change and the renderer call still happen,
            // and no event is reported.
            if (m_iStatues == UtilityDefine.STATE_STOP_CAPTURE) {
                LogUtil.e(TAG,"m_iStatues STATE_STOP_CAPTURE, stop again! not necessary");
            }
            m_iStatues = UtilityDefine.STATE_STOP_CAPTURE;

            setCaptureVideo(-1);
            LogUtil.i(TAG,"come out stopCapture--------------");
        }

    }

    public synchronized int setFilter(int number) {
        int iRet = -1;
        LogUtil.i(TAG,"setFilter number "+number);
        if (mGPUImage == null)
        {
            LogUtil.e(TAG,"m_gpuImage is null!!");
            return iRet;
        }
        iRet = 0;
        AssetManager assetMng = mActivity.getResources().getAssets();
        // A new group is built on each call. It replaces the old one only when mGPUImage.setFilter
        // runs at the end.
        mGPUFilterGroup = new GPUImageFilterGroup();
        // When FU is enabled, mFUFilter must already exist, so InitVideo must have run first.
        // Without an open camera the back-camera rotation is used.
        if (true == m_bEnableFUFilter) {
            mGPUFilterGroup.addFilter(mFUFilter);
            if (mCameraLoader != null && mCameraLoader.isFrontCamera())
                mGPUFilterGroup.addFilter(mRotateFilter); //fu需要对正最后输出
            else
                mGPUFilterGroup.addFilter(mRotateRevertFilter); //fu需要对正最后输出
        } else {
            mGPUFilterGroup.addFilter(mExtFilter);
        }
        // The chain order is: FU plus rotation or the Ext filter first, then the effect chosen
        // here, then the YUV conversion last.
        switch (number) {
            // Index -1 means no effect and falls back to the Naturo filter.
            case -1:
                mGPUFilter = new GPUImageNaturoFilter();
                LogUtil.i(TAG,"cancel all filter");
                break;
            case 0:
                mGPUFilter = new GPUImageBeautifyFilter();
                break;
            case 1:
                mGPUFilter = new FWLomofiFilter();
                break;
            case 2:
                try {
                    // The blend textures are read from the app assets each time this index is
                    // chosen.
                    mGPUFilter = GPUImageFilterTools.createFourBlendFilter(new FWSierraFilter(),
                            assetMng.open("sierraVignette.png"),
                            assetMng.open("overlayMap.png"),
                            assetMng.open("sierraMap.png"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    mGPUFilter = GPUImageFilterTools.createThreeBlendFilter(new FWValenciaFilter(),
                            assetMng.open("valenciaMap.png"),
                            assetMng.open("valenciaGradientMap.png"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                mGPUFilter = new FWXproIIFilter();
                break;
            default:
                // For an unknown index the method returns before the index is stored or the group
                // is applied, so mGPUImage keeps its current chain.
                return -1;
        }
        if(mGPUFilter != null) {
            mGPUFilterGroup.addFilter(mGPUFilter);
        }

        m_iFilterIndex = number;

        // Added last so that the YUV conversion runs after every effect stage.
        mGPUFilterGroup.addFilter(mRGB2yuvFilter);

        mGPUFilterGroup.setFrameCallback(mFrameCallback);
        mGPUImage.setFilter(mGPUFilterGroup);
        return iRet;
    }

    public int setFUAnimationPath(String fuPath) {
        int iRet = 0;
        // A negative result is logged as FU setup not finished and is returned as -1.
        iRet = mGPUImage.setFUAnimationPath(fuPath);

        if(iRet < 0) {
            LogUtil.i(TAG, "FU Inited not done!");
            iRet = -1;
        } else {
            if (fuPath == null) {
                LogUtil.i(TAG,"cancel FU Animation");
                //取消特效,还原原先的效果
                if(true == m_bEnableFUFilter) {
                    m_bEnableFUFilter = false;
                    setFilter(m_iFilterIndex);
                }
            } else {
                // 使用特效,要检查下文件路径是否正确,路径不对也不添加FU效果
                File file = new File(fuPath);
                if(!file.exists()) {
                    LogUtil.e(TAG,"fuPath file not exist!");
                    return -1;
                }
                // 要先跑fu filter,然后再其他filter
                if(false == m_bEnableFUFilter) {
                    m_bEnableFUFilter = true;
                    // The chain is rebuilt with the same effect index, so the chosen effect still
                    // runs after the FU stage.
                    setFilter(m_iFilterIndex);
                }
            }
            LogUtil.i(TAG,"setFUAnimationPath fuPath "+fuPath);
        }

        return iRet;
    }

    /**
     * 切换前后置摄像头
     */
    public void switchCamera() {
        LogUtil.i(TAG,"come into switchCamera");
        if (mCameraLoader != null) {
            mCameraLoader.switchCamera();
            // Rebuilding lets the FU rotation follow isFrontCamera for the camera now in use. When
            // FU is off, the chain gets the same stages again.
            setFilter(m_iFilterIndex);
        }
        LogUtil.i(TAG,"come out switchCamera");
    }

    /**
     * 给所有GPU图像处理完后的每一帧数据一次回调接口
     */
    public void setFrameCallback(GPUImageFilterGroup.FrameCallback frameCallback) {
        this.mFrameCallback = frameCallback;
        if (mGPUFilterGroup != null) {
            // Also set on the live group, so the callback takes effect without a rebuild.
            mGPUFilterGroup.setFrameCallback(frameCallback);
        }
    }

    //外部回调用于上层监听录制状态
    public interface CaptureCallback{
        /**
         * Receives UtilityDefine event values such as RECORD_SUCCESS or RECORD_FAILD from
         * reportEvent.
         */
        void onCallback(int status);
    }
}
