/*
 * Takes NV21 camera frames, runs them through a GPU filter group and an encoder that is handed a
 * direct buffer, and returns that buffer to the caller for each frame. setFilter builds the group
 * in this order: the NV21 converter, an optional face stage followed by a 180-degree revert, one
 * effect chosen by index, then an RGB-to-YUV stage. The face flag m_bEnableFU toggles when an
 * animation or animation path is set or cleared, and each toggle rebuilds the group with the last
 * accepted index. The call order is the constructor, RendNV21Init, RendNV21InputData for each
 * frame, then RendNV21UnInit.
 */
package com.video.uxin.ottvideocapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;

import com.video.uxin.ottvideocapture.video.EncoderConfig;
import com.video.uxin.ottvideocapture.video.TextureMovieEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.FWLomofiFilter;
import jp.co.cyberagent.android.gpuimage.FWSierraFilter;
import jp.co.cyberagent.android.gpuimage.FWValenciaFilter;
import jp.co.cyberagent.android.gpuimage.FWXproIIFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautifyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFUFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageNV21ToRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNaturoFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGB2yuv420Filter;
import jp.co.cyberagent.android.gpuimage.GPUImageRevertFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.YLMissEtikateFilter;

public class OttRendNV21Manage
{
    private final String TAG = "OttRendNV21Manage";
    private final float FULL_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,   // 1 bottom right
            -1.0f, 1.0f,   // 2 top left
            1.0f, 1.0f,  // 3 top right
    };

    private final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };

    private final FloatBuffer FULL_RECTANGLE_BUF =
            OpenGlUtils.createFloatBuffer(FULL_RECTANGLE_COORDS);

    private final FloatBuffer FULL_RECTANGLE_TEX_BUF =
            OpenGlUtils.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private EncoderConfig mEncoderConfig = null;
    TextureMovieEncoder m_TextureMovie = null;
    private float mMvpScaleX = 1.0f;
    private float mMvpScaleY = 1.0f;
    private boolean m_bTextureInited = false;

    /**
     * Shared by every group setFilter builds; RendNV21InputData writes each frame into it.
     */
    private GPUImageNV21ToRGBFilter m_NV21Filter = new GPUImageNV21ToRGBFilter();
    /**
     * Added as the last stage of every group setFilter installs.
     */
    private GPUImageRGB2yuv420Filter m_rgb2yuvFilter = new GPUImageRGB2yuv420Filter();
    private GPUImageFilterGroup m_groupFilter = new GPUImageFilterGroup();
    private GPUImageRevertFilter m_rotateFilter = new GPUImageRevertFilter(-270);
    private GPUImageRevertFilter m_rotateInvertFilter = new GPUImageRevertFilter(-90);
    /**
     * Created on the first init from the encoder's face handle, and added to the group only while
     * m_bEnableFU is true.
     */
    private GPUImageFUFilter m_fuFilter = null;
    private Activity m_activity = null;
    /**
     * Holds width*height*4 bytes, for example 640*480*4 = 1228800 at the defaults. It is allocated
     * once and kept across re-inits.
     */
    private ByteBuffer m_directBuf = null;
    private String m_fileUrl = "/sdcard/demo/test-NV21.mp4";
    private int m_width = 640;
    private int m_height = 480;
    private GPUImageFilter m_gpuFilter = new GPUImageNaturoFilter();
    private String[] m_sFUInitData = null;
    private byte[] m_authPackage = null;
    /**
     * True while a face animation or animation path is active; setFilter reads it to decide
     * whether to add the face stage.
     */
    private boolean m_bEnableFU = false;
    /**
     * Last index setFilter accepted, starting at -1. Init and the face toggles rebuild with it, so
     * the chosen effect survives uninit and re-init.
     */
    private int m_iFilterIndex = -1;

    FloatBuffer m_szMatrix[] = new FloatBuffer[2];
    private boolean m_cameraIsFront = true;

    /**
     * Stores the size and creates the encoder; RendNV21Init must run before the first frame.
     */
    public OttRendNV21Manage(Activity activity, int width, int height)
    {
        m_activity = activity;
        m_width = width;
        m_height = height;
        m_TextureMovie = new TextureMovieEncoder(m_activity, width, height);
    }

    /**
     * Installs the chain of the last chosen effect (none at first), from the NV21 converter to the
     * final YUV stage.
     */
    public int RendNV21Init()
    {
        // A fresh config is built on each init, with null as its first argument and 400000 as its
        // last; the first frame supplies its EGL context.
        mEncoderConfig = new EncoderConfig(null, m_width, m_height, 400000);

        if (null == m_TextureMovie)
        {
            m_TextureMovie = new TextureMovieEncoder(m_activity);
        }
        setFilter(m_iFilterIndex);

        // The face filter is built after the encoder exists, because it takes the encoder's face
        // handle; it is kept across re-inits.
        if (null == m_fuFilter)
        {
            m_fuFilter = new GPUImageFUFilter(m_TextureMovie.getFUHandle(), m_width, m_height, 0);
        }

        int iLen = m_width * m_height * 4;
        if (null == m_directBuf)
        {
            m_directBuf = ByteBuffer.allocateDirect(iLen);
        }

        return 0;
    }

    public void RendNV21UnInit()
    {
        LogUtil.i(TAG, "come into RendNV21UnInit");
        // The teardown order is: detach the buffer, cancel the animation (which rebuilds without
        // the face stage if it was on), clear the path, destroy the face handle, push a final
        // frame, then stop recording. Because the config is dropped, RendNV21Init must run before
        // the next frame restarts recording.
        m_TextureMovie.setDirectBuf(null);
        setFUAnimation(-1);
        m_TextureMovie.setFUAnimationPath(null);
        m_TextureMovie.FUDestroy();
        m_TextureMovie.handleFrameAvailable(m_szMatrix, 0);
        mEncoderConfig = null;
        m_TextureMovie.handleStopRecording();
        m_bTextureInited = false;
        LogUtil.i(TAG, "come out RendNV21UnInit");
    }

    public Context getMainContext()
    {
        return m_activity;
    }

    @TargetApi(17)
    private void startHardwareCodec(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer, long currentTimeStamp)
    {
        // First frame after init starts recording with the EGL context current on the calling
        // thread; RendNV21Init must have run so mEncoderConfig is not null.
        if (!m_bTextureInited)
        {
            LogUtil.i(TAG, "start hardware codec---------");
            m_bTextureInited = true;

            // The config receives the context and the buffer is attached before recording starts;
            // the 1.0 scales are applied after.
            mEncoderConfig.updateEglContext(EGL14.eglGetCurrentContext());
            m_TextureMovie.setDirectBuf(m_directBuf);
            m_TextureMovie.handleStartRecording(mEncoderConfig);
            m_TextureMovie.scaleMVPMatrix(mMvpScaleX, mMvpScaleY);
        }

        // The one array is refilled for each frame, so the final frames pushed by uninit and
        // FUDestroy reuse the last buffers set here.
        m_szMatrix[0] = cubeBuffer;
        m_szMatrix[1] = textureCubeBuffer;
        m_TextureMovie.handleFrameAvailable(m_szMatrix, currentTimeStamp);
    }

    public String[] getFUInitData()
    {
        return  m_sFUInitData;
    }

    public byte[] getFUAuthPackage()
    {
        return m_authPackage;
    }

    public void switchCamera()
    {
        m_cameraIsFront = !m_cameraIsFront;
    }

    /**
     * Returns 0 and records the index when a group is installed. It returns -1 if the encoder is
     * null or the index is outside -1..6, leaving m_iFilterIndex and the encoder's group unchanged
     * although m_groupFilter was already replaced. Index -1 installs the Naturo filter as its
     * effect stage.
     */
    public int setFilter(int iFilterIndex)
    {
        int iRet = -1;
        LogUtil.i(TAG, "setFilter number " + iFilterIndex);
        if (null == m_TextureMovie)
        {
            LogUtil.e(TAG, "m_TextureMovie is null!!");
        }
        else
        {
            AssetManager assetMng = m_activity.getResources().getAssets();
            m_groupFilter = new GPUImageFilterGroup();
            m_groupFilter.addFilter(m_NV21Filter);
            // The face stage goes right after the converter, followed by a 180-degree revert, so
            // every effect below runs on its output.
            if(true == m_bEnableFU)
            {
                m_groupFilter.addFilter(m_fuFilter);
                m_groupFilter.addFilter(new GPUImageRevertFilter(180));
            }
            switch (iFilterIndex)
            {
                case -1:
                    m_groupFilter.addFilter(new GPUImageNaturoFilter());
                    LogUtil.i(TAG, "cancel all filter");
                    break;

                case 0:
                    m_groupFilter.addFilter(new GPUImageBeautifyFilter());
                    break;

                case 1:
                    m_groupFilter.addFilter(new FWLomofiFilter());
                    break;

                case 2:
                    // If an asset fails to open, the exception is only printed; the group installs
                    // without an effect stage, the index is still recorded and 0 is returned.
                    try {
                        m_groupFilter.addFilter(GPUImageFilterTools.createFourBlendFilter(new FWSierraFilter(),
                                assetMng.open("sierraVignette.png"),
                                assetMng.open("overlayMap.png"),
                                assetMng.open("sierraMap.png")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        //valenciaFilter
                        m_groupFilter.addFilter(GPUImageFilterTools.createThreeBlendFilter(new FWValenciaFilter(),
                                assetMng.open("valenciaMap.png"),
                                assetMng.open("valenciaGradientMap.png")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        m_groupFilter.addFilter(GPUImageFilterTools.createTwoBlendFilter(new YLMissEtikateFilter(),
                                assetMng.open("lookup_miss_etikate.png")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    //xproIIFilter
                    m_groupFilter.addFilter(new FWXproIIFilter());
                    break;

                case 6:
                    m_groupFilter.addFilter(new GPUImageBeautifyFilter());
                    break;

                default:
                    return  iRet;
            }

            // Added after every accepted index, so each installed group ends with the RGB-to-YUV
            // stage.
            m_groupFilter.addFilter(m_rgb2yuvFilter);
            m_TextureMovie.setFilter(m_groupFilter);
            // Saved only on success, so init and the face toggles reuse the last accepted index.
            m_iFilterIndex = iFilterIndex;
            iRet = 0;
        }
        return iRet;
    }

    /**
     * Passes the same NV21 bytes, with the stored size, to the encoder's face handling and to the
     * converter, then renders. The returned buffer is the same object on each call.
     */
    public ByteBuffer RendNV21InputData(byte[] nv21Bytes)
    {
        m_TextureMovie.handleFUBuffer(nv21Bytes, m_width, m_height);
        m_NV21Filter.writeNV21Data(nv21Bytes, m_width, m_height);
        startHardwareCodec(-1, FULL_RECTANGLE_BUF, FULL_RECTANGLE_TEX_BUF, 0);

        return m_directBuf;
    }

    public void faceUnityInit(String[] szDataFile, byte[] authPackage)
    {
        LogUtil.i(TAG, "come into faceUnityInit");
        // Passes the data files and auth package straight to the encoder; m_bEnableFU is left
        // alone, since only the animation calls change it.
        m_TextureMovie.faceUnityInit(szDataFile, authPackage);
        LogUtil.i(TAG, "come out faceUnityInit");
    }

    public int addFUAnimation(String[] szAnimation)
    {
        int iRet = -1;
        LogUtil.i(TAG, "come into addFUAnimation");
        // Returns the encoder's result unchanged and, unlike setFUAnimation, does not rebuild the
        // group.
        iRet =  m_TextureMovie.addFUAnimation(szAnimation);
        LogUtil.i(TAG, "come out addFUAnimation");
        return iRet;
    }

    /**
     * Example: with the face stage off, a call that returns 2 sets m_bEnableFU and rebuilds with
     * the face stage, and a later call with -1 clears the flag and rebuilds without it. If a call
     * with -1 returns a nonnegative result while the stage is off, the group is rebuilt twice and
     * ends with the stage off. This method and setFUAnimationPath are synchronized on the same
     * object, so their toggles never interleave.
     */
    public synchronized int setFUAnimation(int iAnimation)
    {
        int iRet = -1;
        LogUtil.i(TAG, "come into setFUAnimation");
        iRet =  m_TextureMovie.setFUAnimation(iAnimation);
        if(iRet >= 0 && !m_bEnableFU) //获取美颜，美型句柄成功，重新配置fitler,将美颜，美型特效生效
        {
            m_bEnableFU = true;
            setFilter(m_iFilterIndex);
        }
        if(iAnimation < 0 && true == m_bEnableFU)
        {
            LogUtil.i(TAG, "Cancel FU Animation");
            m_bEnableFU = false;
            setFilter(m_iFilterIndex);
        }
        LogUtil.i(TAG, "come out setFUAnimation");
        return iRet;
    }

    public synchronized int setFUAnimationPath(String fileName)
    {
        int iRet = -1;
        // Applies the same toggle rule, keyed on a null file name instead of a negative index.
        // Both methods share the one flag, so a null path also drops a face stage that
        // setFUAnimation turned on.
        iRet =  m_TextureMovie.setFUAnimationPath(fileName);
        if(iRet >= 0 && !m_bEnableFU)  //获取美颜，美型句柄成功，重新配置fitler,将美颜，美型特效生效
        {
            m_bEnableFU = true;
            setFilter(m_iFilterIndex);
        }
        if(fileName == null && true == m_bEnableFU)
        {
            LogUtil.i(TAG, "Cancel FU Animation");
            m_bEnableFU = false;
            setFilter(m_iFilterIndex);
        }
        return iRet;
    }

    /**
     * The two cancel calls below clear m_bEnableFU and rebuild the chain without the face filter
     * before the face handle is destroyed.
     */
    public int FUDestroy()
    {
        LogUtil.i(TAG, "come into FUDestroy");
        setFUAnimation(-1);
        setFUAnimationPath(null);
        // Cleared again even if neither cancel call changed it, so any later setFilter builds
        // without the face stage.
        m_bEnableFU = false;
        int iRet =  m_TextureMovie.FUDestroy();
        // Pushes one frame after the face handle is destroyed, with the last coordinate buffers
        // and timestamp 0; unlike uninit, recording keeps running.
        m_TextureMovie.handleFrameAvailable(m_szMatrix, 0);
        LogUtil.i(TAG, "come out FUDestroy");
        return iRet;
    }

    public void setCameraFace(boolean bFront)
    {
        m_cameraIsFront = bFront;
    }
}
