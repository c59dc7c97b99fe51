/*
 * Takes planar YUV frames (separate Y, U and V arrays), runs them through a GPU filter group and
 * an encoder that is handed a direct buffer, and returns that same buffer to the caller for each
 * frame. The caller constructs it, calls RendI420Init once, calls RendI420InputData per frame, and
 * calls RendI420UnInit at the end. The first frame after init starts recording with the EGL14
 * context current on the calling thread. setFilter rebuilds the group on each call, always
 * starting with the shared YUV-to-RGB converter, and passes the new group to the encoder.
 */
package com.video.uxin.ottvideocapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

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
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBA2ARGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageYUV420pToRGBFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.YLMissEtikateFilter;

public class OttRendI420Manage
{
    private static final String TAG = "OttRendI420Manage";
    /**
     * Clip-space corners spanning the full -1..1 viewport, in the same vertex order as
     * FULL_RECTANGLE_TEX_COORDS.
     */
    private final float FULL_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,   // 1 bottom right
            -1.0f, 1.0f,   // 2 top left
            1.0f, 1.0f,  // 3 top right
    };

    /**
     * Texture coordinates 0..1 are paired by index with the corners above, so the whole texture
     * maps onto the whole viewport with no flip or crop.
     */
    private final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };

    /**
     * Both buffers are built once per instance and passed with every frame as the vertex and
     * texture halves of m_szMatrix.
     */
    private final FloatBuffer FULL_RECTANGLE_BUF =
            OpenGlUtils.createFloatBuffer(FULL_RECTANGLE_COORDS);

    private final FloatBuffer FULL_RECTANGLE_TEX_BUF =
            OpenGlUtils.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private Activity m_activity = null;
    /**
     * These are defaults only; the constructor always overwrites width and height.
     */
    private int m_width = 360;
    private int m_height = 640;
    TextureMovieEncoder m_TextureMovie = null;
    private EncoderConfig mEncoderConfig = null;
    /**
     * Holds width*height*4 bytes, for example 360*640*4 = 921600 at the defaults. It is allocated
     * on the first init and kept across later inits.
     */
    private ByteBuffer m_directBuf = null;
    /**
     * Slot 0 holds the vertex buffer and slot 1 the texture buffer for each frame handed to the
     * encoder.
     */
    FloatBuffer m_szMatrix[] = new FloatBuffer[2];
    /**
     * The first frame after init sets this and starts recording once; uninit clears it so the next
     * frame starts recording again.
     */
    private boolean m_bTextureInited = false;
    private float mMvpScaleX = 1.0f;
    private float mMvpScaleY = 1.0f;
    /**
     * The same converter instance is re-added to every group setFilter builds, so frame data
     * written to it reaches whichever group is current.
     */
    private GPUImageYUV420pToRGBFilter m_I420Filter = new GPUImageYUV420pToRGBFilter();
    private GPUImageFilterGroup m_groupFilter = new GPUImageFilterGroup();
    private GPUImageRGBA2ARGBFilter m_rgba2argbFilter = new GPUImageRGBA2ARGBFilter();
    /**
     * Stores the frame size and creates the encoder for it; RendI420Init must still run before the
     * first frame.
     */
    public OttRendI420Manage(Activity activity, int width, int height, GLSurfaceView glView, int iTextureNum)
    {
        m_activity = activity;
        m_width = width;
        m_height = height;
        m_TextureMovie = new TextureMovieEncoder(m_activity, width, height);
    }

    public int RendI420Init()
    {
        // A fresh config is built on every init at the stored size, with null as its first
        // argument and 400000 as its last; the first frame fills in its EGL context.
        mEncoderConfig = new EncoderConfig(null, m_width, m_height, 400000);

        if (null == m_TextureMovie)
        {
            // This constructor gets no frame size.
            m_TextureMovie = new TextureMovieEncoder(m_activity);
        }

        // Index -1 installs a group holding the converter followed by a null entry in place of an
        // effect.
        setFilter(-1);
        int iLen = m_width * m_height * 4;
        if (null == m_directBuf)
        {
            m_directBuf = ByteBuffer.allocateDirect(iLen);
        }

        return 0;
    }

    public void RendI420UnInit()
    {
        LogUtil.i(TAG, "come into RendVN21UnInit");
        // Detaches the buffer, pushes one more frame with the last coordinate buffers and
        // timestamp 0, then stops recording. Because the config is dropped, RendI420Init must run
        // again before the next input frame restarts recording.
        m_TextureMovie.setDirectBuf(null);
        m_TextureMovie.handleFrameAvailable(m_szMatrix, 0);
        mEncoderConfig = null;
        m_TextureMovie.handleStopRecording();
        m_bTextureInited = false;
        LogUtil.i(TAG, "come out RendVN21UnInit");
    }

    /**
     * The Y, U and V arrays are written using the stored width and height, and the returned buffer
     * is the same object on every call.
     */
    public ByteBuffer RendI420InputData(byte[] yBuf, byte[] uBuf, byte[] vBuf)
    {
        m_I420Filter.writeNV21Data(yBuf, uBuf, vBuf, m_width, m_height);
        // Every frame is sent with the full-viewport quad and timestamp 0.
        startHardwareCodec(-1, FULL_RECTANGLE_BUF, FULL_RECTANGLE_TEX_BUF, 0);

        return m_directBuf;
    }

    @TargetApi(17)
    private void startHardwareCodec(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer, long currentTimeStamp)
    {
        if (!m_bTextureInited)
        {
            LogUtil.i(TAG, "start hardware codec---------");
            m_bTextureInited = true;

            // The config receives the context and the encoder receives the buffer before
            // handleStartRecording gets the config; the 1.0 scale factors are applied right after
            // recording starts.
            mEncoderConfig.updateEglContext(EGL14.eglGetCurrentContext());
            m_TextureMovie.setDirectBuf(m_directBuf);
            m_TextureMovie.handleStartRecording(mEncoderConfig);
            m_TextureMovie.scaleMVPMatrix(mMvpScaleX, mMvpScaleY);
        }

        // The one array is refilled for each frame, so the encoder sees whichever buffers were set
        // last.
        m_szMatrix[0] = cubeBuffer;
        m_szMatrix[1] = textureCubeBuffer;
        m_TextureMovie.handleFrameAvailable(m_szMatrix, currentTimeStamp);
    }

    /**
     * Returns 0 when a group is installed. It returns -1 when the encoder is null or the index is
     * outside -1..6; an unknown index returns before the encoder's setFilter, so the old group
     * stays active although m_groupFilter was already replaced.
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
            m_groupFilter.addFilter(m_I420Filter);
            switch (iFilterIndex)
            {
                case -1:
                    m_groupFilter.addFilter(null);
                    LogUtil.i(TAG, "cancel all filter");
                    break;

                // Indexes 0 and 6 both add the beautify filter.
                case 0:
                    m_groupFilter.addFilter(new GPUImageBeautifyFilter());
                    break;

                case 1:
                    m_groupFilter.addFilter(new FWLomofiFilter());
                    break;

                case 2:
                    // If an asset fails to open, the exception is only printed; the group is still
                    // installed without an effect stage and 0 is returned.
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
            m_TextureMovie.setFilter(m_groupFilter);

            iRet = 0;
        }
        return iRet;
    }
}
