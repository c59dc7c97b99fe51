/*
 * A finger-drawing surface: strokes are drawn in white, or in the color given to setPaintColor,
 * onto an off-screen bitmap that the view displays and reports to a DrawChangedListener. The
 * constructor creates the path and brush, and initView, which must run before any touch drawing,
 * creates the bitmap and canvas. onTouchEvent extends one shared Path and redraws it into the
 * bitmap on each move. reset clears the path and starts a fresh bitmap, and releaseResource
 * recycles the bitmap and drops the brush and path.
 */
package com.solrino.www.uxinott.base.selfdefined.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solrino.www.uxinott.utils.UIUtils;

@SuppressWarnings("SameParameterValue")
@SuppressLint("AppCompatCustomView")
public class ScrawlView extends ImageView {

    private Path mPath;
    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap mBitmap;

    @Nullable
    private DrawChangedListener mDrawChangedListener;

    private int mDefWidth = UIUtils.getScreenWidth();
    /**
     * Height is 4/3 of the screen width; for example, a width of 1080 px gives 1440 px.
     */
    private int mDefHeight = (int) (mDefWidth*4/3f);

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 初始化笔刷
     */
    private void initPaint() {
        mPath = new Path();
        // Rounds the joins between path segments with a 10 px radius, smoothing the short line
        // segments produced by touch moves.
        CornerPathEffect effect = new CornerPathEffect(10);
        mPaint = new Paint();
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND); //笔触的形状
        mPaint.setPathEffect(effect);//曲线的变换效果
        mPaint.setStyle(Paint.Style.STROKE);//内容风格
        mPaint.setStrokeWidth(UIUtils.dip2px(5));
        mPaint.setColor(Color.WHITE);
    }

    /**
     * 初始化画布
     */
    @SuppressWarnings("deprecation")
    public void initView() {
        //获取一张白纸
        mBitmap = Bitmap.createBitmap(mDefWidth, mDefHeight, Bitmap.Config.ARGB_4444);
        //以这张纸创建一个画布
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);//给画布一个背景色
        mCanvas.drawBitmap(mBitmap, new Matrix(), mPaint);//将一个图像绘制到另外一个画布，就是把mBitmap画到了mCanvas。

        // Shows the new bitmap and sends the listener an init callback; a listener added after
        // this call gets no init callback for this bitmap.
        setCanvasBitmap(mBitmap);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
        // FIT_XY stretches the bitmap to the view bounds while touch points are drawn in view
        // pixels, so strokes line up with the finger only when the view measures mDefWidth by
        // mDefHeight.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setCanvasBitmap(Bitmap bitmap){
        setImageBitmap(mBitmap);
        if (mDrawChangedListener != null) {
            mDrawChangedListener.afterDrawChanged(bitmap, true);
        }
    }


    /**
     * 我们决定监听onTouchEvent事件，因为我们是使用手指来画画
     *
     * @param event 触摸事件
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // ACTION_DOWN only starts a new subpath and nothing clears the path on ACTION_UP, so each
        // move redraws every stroke since the last reset. This needs initView to have created
        // mCanvas.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                mCanvas.drawPath(mPath, mPaint);
                setImageBitmap(mBitmap);
                if (mDrawChangedListener != null) {
                    mDrawChangedListener.afterDrawChanged(mBitmap, false);
                }
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the move events of the gesture.
        return true;
    }

    /**
     * 重置画布
     */
    public void reset() {
        if (mPath != null) {
            // The path still holds every earlier stroke and would be redrawn onto the new bitmap
            // at the next move.
            mPath.reset();
        }
        initView();
    }

    /**
     * 释放资源，包括Bitmap、Path及Paint对象，通常在Activity或Fragment销毁之前调用
     */
    public void releaseResource() {
        // After this the view cannot draw again, because mPath and mPaint are created only by the
        // constructor and reset does not recreate them.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            mPath = null;
            mPaint = null;
        }
    }

    public void setPaintColor(int color){
        mPaint.setColor(color);
    }

    public void addDrawChangedListener(@Nullable DrawChangedListener onDrawChangedListener) {
        // Null is ignored, so a registered listener cannot be removed.
        if (onDrawChangedListener != null)
            this.mDrawChangedListener = onDrawChangedListener;
    }

    /**
     * 绘制改变的回调监听
     */
    public interface DrawChangedListener {
        /**
         * 绘制之后回调
         *
         * @param bitmap 位图
         * @param isInit 是否是初始化回调
         */
        void afterDrawChanged(Bitmap bitmap, boolean isInit);
    }
}
