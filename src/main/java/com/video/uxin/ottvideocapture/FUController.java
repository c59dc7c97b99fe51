/*
 * Applies FaceUnity beauty effects, plus one optional prop, to camera frames. The static init
 * loads the SDK data once per process. open() creates the beauty item in slot 0 of m_items and
 * pushes all stored beauty fields to it, and setItem loads a prop into slot 1. Each frame, the
 * caller hands bytes to setBuffer and then calls draw, which passes the buffer and both slots to
 * the SDK and advances m_frame_id. The setters store a value and push it to slot 0, so they reach
 * the SDK only after open; close destroys both items.
 */
package com.video.uxin.ottvideocapture;

import android.content.Context;
import android.os.SystemClock;

import com.faceunity.wrapper.faceunity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 美颜道具控制器
 * <p/>
 * face_beautification.mp3 --- 美颜和美型效果
 */

public class FUController {

    /**
     * Indexed by mCurFilterName. FILTER_NAMES_ZH has the same six positions and gives the display
     * label for each entry.
     */
    private static final String[] FILTER_NAMES = new String[]{"nature", "refresh", "hongkong", "concrete", "tokyo", "rollei"};
    private static final String[] FILTER_NAMES_ZH = new String[]{"自然", "盛夏", "流年", "白露", "蓝调", "青鸟"};
    /**
     * setFaceShape sends the SDK the index into this array, not the name.
     */
    private static final String[] FACE_SHAPES = new String[]{"nature", "godness", "netred", "default"};

    private final String TAG = "FUController";
    private Context m_context;
    /**
     * Slot 0 holds the beauty item and slot 1 the prop. The whole array goes to every render call,
     * and 0 (NO_ITEM) marks an empty slot.
     */
    private int[] m_items = new int[2];
    private int m_width, m_height;
    private byte[] m_cur_image = null;
    /**
     * Post-incremented on each render call, so every frame sent to the SDK gets the next id; close
     * resets it to 0.
     */
    private int m_frame_id = 0;
    /**
     * Static, so one successful init serves every later instance. It is reset to false after an
     * IOException, so the next constructor tries again.
     */
    private static boolean isFUInit = false;

    // 检测帧率
    private int fps = 0;
    /**
     * Counts frames in the current one-second window; fps receives the count when the window
     * closes.
     */
    private int num = 0;
    private long lastRenderTime = 0;


    private final int NO_ITEM = 0;

    private int mCurFilterName = 0;
    private float mCurColorLevel = 0.4f;
    private float mCurBlurLevel = 4.0f;
    private float mCurRedLevel = 0.4f;
    /**
     * Index 3 selects "default" in FACE_SHAPES.
     */
    private int mCurFaceShape = 3;
    private float mCurFaceShapeLevel = 0.5f;
    private float mCurEyeEnlargingLevel = 0.7f;
    private float mCurCheekThinningLevel = 0.7f;
    private String mCurItem = "";
    /**
     * Time of the last frame in which the SDK reported tracking. It is measured by the thread
     * clock and reset to 0 by open.
     */
    private long faceDetectedTime = 0;

    public FUController(Context context, int width, int height) {
        m_context = context;
        this.m_width = width;
        this.m_height = height;
        if (!isFUInit) {
            init(context);
        }
    }

    /***
     *
     * @param context
     * 初始化FaceUnity SDK运行环境
     */
    public static void init(Context context)  {

        try {
            InputStream is = context.getAssets().open("v3.mp3");

            // The buffer is sized from available() and filled by a single read call.
            byte[] v3data = new byte[is.available()];
            is.read(v3data);
            is.close();
            faceunity.fuSetup(v3data, null, authpack.A());
            // Limits tracking to one face.
            faceunity.fuSetMaxFaces(1);
            isFUInit = true;
        } catch (IOException e) {
            e.printStackTrace();
            isFUInit = false;
        }
    }

    public String getItem() {
        return mCurItem;
    }

    /**
     * The prop reloads when the name changes or when slot 1 is still empty. The old prop is
     * destroyed only after the new one is created. If creation fails, slot 1 becomes 0, the old
     * prop is still destroyed, mCurItem keeps the old name and false is returned.
     */
    public boolean setItem(String itemName, boolean isAsset) {
        boolean res = true;
        // A cleared slot 1 forces a reload even when the name is unchanged; this is what lets a
        // prop come back after open() or close().
        if (mCurItem == null || ! mCurItem.equals(itemName) || m_items[1] == NO_ITEM) {
            int tmpItem = m_items[1];
            m_items[1] = createItem(itemName, isAsset);
            if (tmpItem != 0) {
                faceunity.fuDestroyItem(tmpItem);
            }
            res = m_items[1] != 0;
            if (res) mCurItem = itemName;
        }
        return res;
    }

    /**
     * Returns 0 when the file cannot be read, which setItem treats as a failed load, the same
     * value as NO_ITEM.
     */
    private int createItem(String itemPath, boolean isAsset){

        int item = 0;
        InputStream is  ;
        try {
            if(isAsset){
                is = m_context.getAssets().open(itemPath);
            }else{
                is = new FileInputStream(new File(itemPath));
            }
            byte[] item_data = new byte[is.available()];
            is.read(item_data);
            is.close();

            item = faceunity.fuCreateItemFromPackage(item_data);
            faceunity.fuItemSetParam(item,"isAndroid", 1.0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void setBuffer(byte[] buffer) {
        m_cur_image = buffer;
    }

    public byte[] getBuffer() {
        return m_cur_image;
    }

    /**
     * 一进来就会从本地加载美颜数据，传入faceunity中
     */
    public void open() {

        //加载一个美颜数据放在m_items[0]中，通过在后面更换item，就能实时变更
        m_items[0] = createItem("face_beautification.mp3", true);
        // Pushing every stored field here means that values set while no item existed, or before a
        // close and reopen, still take effect.
        faceunity.fuItemSetParam(m_items[0], "filter_name", FILTER_NAMES[mCurFilterName]);
        //美颜相关参数的设置
        faceunity.fuItemSetParam(m_items[0], "color_level", mCurColorLevel);
        faceunity.fuItemSetParam(m_items[0], "red_level", mCurRedLevel);
        faceunity.fuItemSetParam(m_items[0], "blur_level", mCurBlurLevel);

        faceunity.fuItemSetParam(m_items[0], "face_shape", mCurFaceShape);
        faceunity.fuItemSetParam(m_items[0], "face_shape_level", mCurFaceShapeLevel);
        faceunity.fuItemSetParam(m_items[0], "eye_enlarging", mCurEyeEnlargingLevel);
        faceunity.fuItemSetParam(m_items[0], "cheek_thinning", mCurCheekThinningLevel);

        // Slot 1 is emptied so that the next setItem loads its prop even if the name matches
        // mCurItem.
        m_items[1] = NO_ITEM;
        faceDetectedTime = 0;
    }

    public void close() {
        // Without a buffer, draw(int, boolean) returns -1 and draw() does nothing until setBuffer
        // is called again.
        setBuffer(null);
        m_frame_id = 0;
        for (int i = 0; i < m_items.length; i++) {
            if (m_items[i] != NO_ITEM) {
                faceunity.fuDestroyItem(m_items[i]);
                m_items[i] = NO_ITEM;
            }
            faceunity.fuOnDeviceLost();
        }
    }

    //render
    public int draw(int texIn, boolean needReadBack) {
        int texOut;
        if(m_cur_image != null){
            long time = System.currentTimeMillis();
            //计算帧率
            if (time > lastRenderTime + 1000) {
                fps = num;
                num = 0;
                lastRenderTime = time;
                LogUtil.i(false,"write fps " + fps);
            } else {
                num++;
            }
            int flags = 1;
            // 需要回读时加上标志位2
            if (needReadBack) {
                // Bit 2 is added only when a readback is requested, so flags is 3 in that case and
                // 1 otherwise.
                flags |= 2;
            }
            texOut = faceunity.fuDualInputToTexture(m_cur_image, texIn,
                    flags, m_width, m_height, m_frame_id++, m_items);
        }else{
            texOut = -1;
        }
        return texOut;
    }

    public static String[] getSupportedFilterNames() {
        return FILTER_NAMES;
    }


    public static String[] getSupportedFilterNamesZH() {
        return FILTER_NAMES_ZH;
    }

    public int getFilterName(){
        return mCurFilterName;
    }

    /**
     * An out-of-range index, such as 6 or -1, returns false and leaves both the field and the SDK
     * unchanged.
     */
    public boolean setFilterName(int index) {
        boolean res = false;
        if (index >= 0 && index < FILTER_NAMES.length) {
            mCurFilterName = index;
            faceunity.fuItemSetParam(m_items[0], "filter_name", FILTER_NAMES[index]);
            res = true;
        }
        return res;
    }

    public float getColorLevel() {
        return mCurColorLevel;
    }

    /**
     * The value is not checked or clamped; it is stored and sent to slot 0 as it is.
     */
    public void setColorLevel(float value) {
        mCurColorLevel = value;
        faceunity.fuItemSetParam(m_items[0], "color_level", value);
    }

    public float getBlurLevel() {
        return mCurBlurLevel;
    }

    public void setBlurLevel(float value) {
        mCurBlurLevel = value;
        faceunity.fuItemSetParam(m_items[0], "blur_level", value);
    }

    public float getRedLevel() {
        return mCurRedLevel;
    }

    public void setRedLevel(float value) {
        mCurRedLevel = value;
        faceunity.fuItemSetParam(m_items[0], "red_level", value);
    }



    public static String[] getSupportedFaceShapes() {
        return FACE_SHAPES;
    }

    public int getFaceShape() {
        return mCurFaceShape;
    }

    public boolean setFaceShape(int index) {
        boolean res = false;
        if (index >= 0 && index < FACE_SHAPES.length) {
            mCurFaceShape = index;
            faceunity.fuItemSetParam(m_items[0], "face_shape", index);
            res = true;
        }
        return res;
    }

    public float getFaceShapeLevel() {
        return mCurFaceShapeLevel;
    }

    public void setFaceShapeLevel(float value) {
        mCurFaceShapeLevel = value;
        faceunity.fuItemSetParam(m_items[0], "face_shape_level", value);
    }

    public float getEyeEnlargingLevel() {
        return mCurEyeEnlargingLevel;
    }

    public void setEyeEnlargingLevel(float value) {
        mCurEyeEnlargingLevel = value;
        faceunity.fuItemSetParam(m_items[0], "eye_enlarging", value);
    }

    public float getCheekThinningLevel() {
        return mCurCheekThinningLevel;
    }

    public void setCheekThinningLevel(float value) {
        mCurCheekThinningLevel = value;
        faceunity.fuItemSetParam(m_items[0], "cheek_thinning", value);
    }


    /**
     * Passes the current buffer and both item slots to fuRenderToNV21Image, and does nothing when
     * no buffer is set.
     */
    public void draw() {
        if (m_cur_image != null) {
            faceunity.fuRenderToNV21Image(m_cur_image, m_width, m_height, m_frame_id++, m_items);
        }
    }

    // 检测人脸
    public boolean isFaceDetected() {
        // Starts true, so a face counts as present while it is tracked and for a short grace
        // period after it is lost.
        boolean isDetected = true;
        // currentThreadTimeMillis measures this thread's running time, not wall-clock time, so the
        // grace period elapses only while the thread runs.
        long thisTime = SystemClock.currentThreadTimeMillis();
        if (faceunity.fuIsTracking() != 0) {
            faceDetectedTime = thisTime;
        } else if (thisTime - faceDetectedTime >= 1000) {
            isDetected = false;
        }
        return isDetected;
    }


}
