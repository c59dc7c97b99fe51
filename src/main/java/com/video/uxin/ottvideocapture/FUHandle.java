/*
 * Wraps the faceunity native library to load prop packages and render them onto camera frames.
 * faceUnityInit must run first so fuSetup receives the asset data and auth package. Props are then
 * loaded either in bulk on a worker thread (addFUAnimation, held in a vector and picked by index
 * through setFUAnimation) or one at a time by path (setFUAnimationPath, cached in a map).
 * m_items[0] holds the handle that each draw call passes to the native renderer, and m_bItemInited
 * gates selection and destruction. FUDestroy releases the handles from both collections, and
 * progress is reported through OttLivePlayerManage.reportEvent codes 1 to 3.
 */
package com.video.uxin.ottvideocapture;

import android.content.Context;

import com.faceunity.wrapper.faceunity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class FUHandle
{
    private final static String TAG = "FUHandle";
    private Context m_contex = null;
    byte[] g_auth_package = null;
    static final String[] m_filters = {"nature", "delta", "electric", "slowlived", "tokyo", "warm"};
    private static String[] m_sFUInitData = null;
    private static byte[] m_authPackage = null;
    /**
     * Static, so the last tracking state is shared by every FUHandle instance; a new instance
     * reports again only when the state changes.
     */
    private static int m_iFUAnimationStat = -1000;  //没有参考点 先设置一个不可能的数值
    /**
     * Passed whole to the native render calls; only index 0 is ever assigned here, so index 1
     * keeps its default of 0.
     */
    int m_items[] = new int[2];
    /**
     * Filled by addFUAnimation and indexed by setFUAnimation; m_AnimationMap below caches handles
     * loaded by path.
     */
    private Vector<Integer> m_AnimationVector = new Vector<Integer>();
    private Map<String, Integer> m_AnimationMap = new HashMap<String, Integer>();
    byte[] m_cur_image = null;

    private int m_cur_filter_id = 0;
    /**
     * -1 means no vector prop is selected, so the draw calls keep whatever m_items[0]
     * setFUAnimationPath stored.
     */
    private int m_cur_item_id = -1;
    private boolean m_bItemInited = false;
    private int m_pre_item_id = -1;

    public double m_faceunity_beautification_level = 1.0;
    public double m_faceunity_color_level = 1.0;
    public double m_faceunity_blur_level = 8.0;

    /**
     * One counter shared by both render paths; each draw call increments it.
     */
    int m_frame_id = 0;

    private byte[] m_previewData = null;

    private OttLivePlayerManage m_ottMng = null;

    private ByteBuffer m_directBuf = null;

    public FUHandle(Context contex) {
        m_contex = contex;
    }


    /**
     * The first entry is read whenever non-null; the second is optional, and a null entry passes
     * null to fuSetup. An IOException skips fuSetup entirely and is only printed.
     */
    public void faceUnityInit(String[] FUInitData, byte[] authPackage) {
        LogUtil.i(TAG, "come into faceUnityInit");

        if (FUInitData == null || (FUInitData.length < 1)) {
            LogUtil.e(TAG, "getFUInitData is null ; cant init FU");
            return;
        }

        InputStream is;

        byte[] v2data = null;
        int iFileLen = 0;
        try {
            if (FUInitData[0] != null) {
                is = m_contex.getAssets().open(FUInitData[0]);
                // The buffer is sized from available() and filled by a single read call.
                iFileLen = is.available();
                v2data = new byte[iFileLen];
                is.read(v2data);
                is.close();
            }

            byte[] ardata = null;
            if (FUInitData.length > 1) {
                if (FUInitData[1] != null) {
                    is = m_contex.getAssets().open(FUInitData[1]);
                    iFileLen = is.available();
                    ardata = new byte[iFileLen];
                    is.read(ardata);
                    is.close();
                }
            }

            faceunity.fuSetup(v2data, ardata, authPackage);

        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "come out faceUnityInit");
    }


    /**
     * Returns 0 at once while loading runs on a new thread. m_bItemInited is false during the load
     * and becomes true only if every file loads without an IOException. Event 1 is reported in
     * both cases.
     */
    public int addFUAnimation(final String[] szAnimation) {

        Thread createFUItem = new Thread() {

            @Override
            public void run() {
                long lStartTime = System.currentTimeMillis();
                try {

                    LogUtil.i(TAG, "addFUAnimation stat init....");
                    m_bItemInited = false;

                    for (int i = 0; i < szAnimation.length; i++) {
                        byte[] item_data;
                        InputStream is;
                        // A path that does not exist on the filesystem is opened as an asset
                        // instead.
                        File file = new File(szAnimation[i]);
                        if (!file.exists()) {
                            is = m_contex.getAssets().open(szAnimation[i]);
                        } else {
                            is = new FileInputStream(szAnimation[i]);
                        }
                        int iDataLen = is.available();
                        item_data = new byte[iDataLen];
                        is.read(item_data);
                        is.close();
                        int iFUItem = faceunity.fuCreateItemFromPackage(item_data);
                        // Handles are appended, so indices continue across calls: two calls with
                        // two paths each give indices 0 to 3.
                        m_AnimationVector.add(iFUItem);
                    }
                    m_bItemInited = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 1: SUCCESS_FU_INITED
                OttLivePlayerManage.reportEvent(1);
                LogUtil.i(TAG, "addFUAnimation init done! report SUCCESS_FU_INITED, cost " + (System.currentTimeMillis()-lStartTime) + " ms");
            }
        };

        createFUItem.start();

        return 0;
    }

    //初始化一个fu item 哈。。就是一个道具
    public int setFUAnimationPath(String fuPath)
    {
        int iFUItem = -1;
        if (null == fuPath)
        {
            LogUtil.i(TAG, "fuPath is null, don't set Animation");
            return 0;
        }

        if (m_AnimationMap.get(fuPath) == null)
        {
            try
            {
                LogUtil.i(TAG, "no Animation ever; load it....");
                byte[] item_data;
                InputStream is;
                File file = new File(fuPath);
                if(!file.exists())
                {
                    is = m_contex.getAssets().open(fuPath);
                }
                else
                {
                    is = new FileInputStream(fuPath);
                }

                if (is == null) {
                    LogUtil.i(TAG, "Animation file Not Found!");
                    return -1;
                }

                int iDataLen = is.available();
                item_data = new byte[iDataLen];
                is.read(item_data);
                is.close();;
                iFUItem = faceunity.fuCreateItemFromPackage(item_data);
                m_AnimationMap.put(fuPath, iFUItem);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, "no Animation ever; load done!....");
        }else
        {
            LogUtil.i(TAG, "have load ever; direct use it!");
            iFUItem = m_AnimationMap.get(fuPath);
        }

        // iFUItem stays -1 when an IOException occurs before the item is created, so a failed load
        // ends here.
        if ( iFUItem < 0) {
            LogUtil.e(TAG, "set FUItem failed! " + iFUItem);
            return -1;
        }

        m_bItemInited = true;
        //更新一哈增加的动画
        m_items[0] = iFUItem;

        return 0;
    }

    public boolean getFUInited()
    {
        return m_bItemInited;
    }

    public int getAnimationCount()
    {
        return m_AnimationVector.size();
    }

    //faceunity 选择滤镜序号
    public int setFUBeauty(int number)
    {
        if (number >= m_filters.length)
        {
            LogUtil.e(TAG, "number is too large" + number);
            return -1;
        }

        if (m_bItemInited == false)
        {
            LogUtil.e(TAG, "item not be Inite done!" + m_bItemInited);
            return -2;
        }
        m_cur_filter_id = number;

        return 0;
    }

    public int setFUAnimation(int number)
    {
        // The readiness check runs first, so a bad index returns -2 rather than -1 while loading
        // is unfinished.
        if (m_bItemInited == false)
        {
            LogUtil.e(TAG, "item not be Inite done!" + m_bItemInited);
            return -2;
        }
        if (number >= m_AnimationVector.size() || (number < 0))
        {
            LogUtil.e(TAG, "number is too large or < 0" + number);
            return -1;
        }

        m_cur_item_id = number;
        return 0;
    }

    /**
     * Returns -1 unless items are marked ready. Otherwise it destroys the handles from both the
     * vector and the map, then clears both.
     */
    public int FUDestroy()
    {
        if (m_bItemInited == false)
        {
            LogUtil.e(TAG, "FU don't Inited; can't destroy!");
            return -1;
        }

        LogUtil.i(TAG, "faceUnityDestroy start.....");

        // Clears the selection so later draws no longer index the vector, which is about to be
        // emptied.
        m_cur_item_id = -1;

        m_bItemInited = false;
        for (int index = 0; index < m_AnimationVector.size(); index++)
        {
            faceunity.fuDestroyItem(m_AnimationVector.get(index));
        }

        Iterator<Map.Entry<String, Integer>> it = m_AnimationMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, Integer> entry = it.next();
            int iItem = entry.getValue();
            LogUtil.i(TAG, "destroy Item " + iItem);
            faceunity.fuDestroyItem(iItem);
        }

        m_AnimationVector.clear();
        m_AnimationMap.clear();

        LogUtil.i(TAG, "faceUnityDestroy done.....");

        return 0;
    }

    /**
     * Stores the reference as the CPU-side frame input that the next faceUnityDraw uses.
     */
    public void setFUBuffer(byte[] buffer)
    {
        m_cur_image = buffer;
    }

    /**
     * Returns 0 without rendering when no buffer has been set. Otherwise it returns the texture
     * produced from the buffer and texId, and reports tracking changes.
     */
    public int faceUnityDraw(int texId, int width, int height, int type2D) {

        //选择Animation，这个是道具随着人移动，在这里处理
        if ((m_cur_item_id >= 0) && (m_AnimationVector.size()>0))
        {
           m_items[0] = m_AnimationVector.get(m_cur_item_id);
        }

        faceunity.fuItemSetParam(m_items[0], "isAndroid", 1.0);

        int newTexId = 0;
        if (m_cur_image != null)
        {
            newTexId = faceunity.fuDualInputToTexture(m_cur_image, texId, type2D, width, height, m_frame_id++, m_items);
            int ret = faceunity.fuIsTracking();
            // Events are sent only on a change: tracking results 0, 0, 1 give one event 3 and then
            // one event 2.
            if (ret != m_iFUAnimationStat)
            {
                m_iFUAnimationStat  = ret;
                if (m_iFUAnimationStat == 0)
                {
                    LogUtil.i(TAG, "FUAnimation failed");
                    // 3: FAILED_FU_ANIMATION
                    OttLivePlayerManage.reportEvent(3);
                }
                else
                {
                    LogUtil.i(TAG, "FUAnimation sucessful");
                    // 2: SUCCESS_FU_ANIMATION
                    OttLivePlayerManage.reportEvent(2);
                }
             }
        }

        return newTexId;
    }

    //把道具直接渲染到NV21图像上
    public int faceUnityNV21Draw(byte[] NV21, int width, int height)
    {
        // Uses the same prop selection as faceUnityDraw.
        if ((m_cur_item_id >= 0) && (m_AnimationVector.size()>0))
        {
            m_items[0] = m_AnimationVector.get(m_cur_item_id);
        }

        faceunity.fuItemSetParam(m_items[0], "isAndroid", 1.0);

        // Renders the props in place into the NV21 array and returns the native result unchanged.
        return faceunity.fuRenderToNV21Image(NV21, width, height, m_frame_id++, m_items);
    }
}
