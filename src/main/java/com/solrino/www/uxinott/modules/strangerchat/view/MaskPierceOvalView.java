/*
 * Draws a translucent dark layer over the whole screen, with an oval whose bounds come from
 * setPiercePosition. On each onDraw it builds two screen-sized bitmaps: a light oval on a
 * transparent background and a tinted full-screen rectangle. It then composites the rectangle
 * behind the oval with DST_OVER at partial alpha, so the tint shows around the oval. Until the
 * bounds are set they are all zero and the oval is empty. Bitmap and layer sizes come from the
 * display metrics, not from the view's measured size.
 */
package com.solrino.www.uxinott.modules.strangerchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.R;

/**
 * 镂空View
 */

public class MaskPierceOvalView extends View {
    private static final String TAG = "MaskPierceView";

    private Bitmap mSrcRect;

    private Bitmap mDstCircle;

    /**
     * Oval bounds in pixels, in the same coordinates as the screen-sized bitmaps drawn at (0, 0).
     */
    private int mLeft;

    private int mRight;

    private int mTop;

    private int mBottom;

    /**
     * Display size in pixels, read once in the constructor and used as the size of every bitmap
     * and layer.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    private int mPiercedX;

    private int mPiercedY;

    private int mPiercedRadius;



    public MaskPierceOvalView(Context context) {
        this(context, null);
    }

    public MaskPierceOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks for match-parent in both directions, though a parent may replace these params when
        // it adds the view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        //获取屏幕尺寸
        if (mScreenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
    }

    /**
     * 设置镂空椭圆的边界
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setPiercePosition(int left, int top, int right, int bottom){
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        mSrcRect = makeSrcRect();
        mDstCircle = makeOval();
        Paint paints = new Paint();
        paints.setFilterBitmap(false);
        // An offscreen layer the size of the screen makes DST_OVER blend only against the oval,
        // not against what is already on the view's canvas.
        canvas.saveLayer(0, 0, mScreenWidth, mScreenHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mDstCircle, 0, 0, paints);
        // DST_OVER keeps the oval pixels already in the layer on top and places the rectangle
        // beneath them, so the rectangle shows fully only where the oval is transparent.
        paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // Paint alpha 160 of 255, about 63 percent, scales the rectangle bitmap on top of its
        // colour's own transparency.
        paints.setAlpha(160);
        canvas.drawBitmap(mSrcRect, 0, 0, paints);
        paints.setXfermode(null);
        canvas.saveLayer(0, 0, mScreenWidth, mScreenHeight, null, Canvas.ALL_SAVE_FLAG);
        paints.setAlpha(255);
    }

    //产生一个椭圆
    private Bitmap makeOval() {
        Bitmap bm = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white_tran_80));
        // The oval is inscribed in this rectangle; bounds (100, 200, 500, 400) give an ellipse 400
        // wide and 200 tall centred at (300, 300).
        RectF rectF = new RectF(mLeft, mTop, mRight, mBottom);
        canvas.drawOval(rectF, paint);
        return bm;
    }

    //产生一个矩形
    private Bitmap makeSrcRect() {
        Bitmap bm = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvcs = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.black_tran_60));
        canvcs.drawRect(new RectF(0, 0, mScreenWidth, mScreenHeight), paint);
        return bm;
    }


    /**
     * Scales the launcher icon to 1/density by default, so at density 2.0 a 96-pixel icon becomes
     * 48; if that width passes half the screen width it scales to 80 percent of the screen width
     * instead, else if the height passes the screen height it scales to 80 percent of that height.
     */
    private Bitmap createPromptBitmap(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float realScale = 1.0f / getResources().getDisplayMetrics().density;
        float settingScale = realScale;
        if (width * realScale > mScreenWidth / 2){
            settingScale = mScreenWidth * 0.8f / width;
        }else if (height * realScale > mScreenHeight){
            settingScale = mScreenHeight * 0.8f / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(settingScale, settingScale);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizeBitmap;
    }

}
