/*
 * Draws a full-screen translucent dark layer with a transparent oval cut out of it, the oval's
 * bounds set by setPiercePosition. Each onDraw builds a dark bitmap covering the screen, then
 * composites it over a second bitmap holding the oval with SRC_OUT, so the dark pixels survive
 * only outside the oval. All bitmaps are sized from the display metrics read in the constructor,
 * not from the view's measured size.
 */
package com.solrino.www.uxinott.modules.strangerchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * MaskPierceView2
 * 蒙版遮罩
 */
public class MaskPierceView2 extends View {

    private static final String TAG = "MaskPierceView";

    //圆与整个界面的左上角的相对偏移量
    private int mPiercedX;
    private int mPiercedY;
    private int mPiercedRadius;
    /**
     * Filled from display metrics in the constructor; every bitmap uses this size, so a view
     * smaller than the screen is cropped rather than scaled.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    //上下左右
    private int mLeft,mTop,mRight,mBottom;


    private Bitmap mSrcRect; //被裁剪的矩形
    private Bitmap mDstCircle;//裁剪用的圆

    public MaskPierceView2(Context context) {
        this(context,null);
    }

    public MaskPierceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requests a full-size layout; a parent may still replace these params when the view is
        // added.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        if (mScreenWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
    }

    /**
     * Coordinates are in pixels from the view's top-left corner; nothing is invalidated here, so
     * the new hole appears on the next draw.
     */
    public void setPiercePosition(int left,int top, int right,int bottom) {
       mLeft =  left;
       mTop = top;
       mRight = right;
       mBottom = bottom;

    }
    private Bitmap makeSrcRect2() {
        Bitmap bm            = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas        = new Canvas(bm);
        Paint paint          = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha byte of 0x99 is 153/255, a black layer at about 60% opacity.
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(new RectF(0,0,mScreenWidth,mScreenHeight), paint);
        return bm;
    }


    /**
     * 两图像交集的处理
     */
    private Bitmap createCircleImage2(Bitmap bitmapSrc) {

        Paint paint = new Paint();

        //开启抗锯齿
        paint.setAntiAlias(true);

        Bitmap target = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        RectF rectF = new RectF(mLeft,mTop,mRight,mBottom);
        //画椭圆
        canvas.drawOval(rectF,paint);

        //只显示SRC中不与DST重合的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bitmapSrc, 0, 0, paint);


        return target;
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        Paint paint = new Paint();
        // Two screen-sized ARGB_8888 bitmaps are allocated on every draw; at 1080×1920 each takes
        // 1080 × 1920 × 4 ≈ 8.3 MB.
        Bitmap rectBm = makeSrcRect2();
        Bitmap ovalBm = createCircleImage2(rectBm);

        //画渲染后的椭圆
        canvas.drawBitmap(ovalBm,0,0,paint);


    }


    /**
     * Draws only the oval, in the float_transparent color, on an otherwise transparent
     * screen-sized bitmap.
     */
    private Bitmap makeOval() {
        Bitmap bm            = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas        = new Canvas(bm);
        Paint paint          = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(getResources().getColor(R.color.float_transparent));

        RectF rectF = new RectF(mLeft,mTop,mRight,mBottom);

        canvas.drawOval(rectF,paint);

        return bm;
    }

    /**
     * Builds the same full-screen layer as makeSrcRect2, but takes its color from the
     * black_tran_60 resource.
     */
    private Bitmap makeSrcRect() {
        Bitmap bm            = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas        = new Canvas(bm);
        Paint paint          = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(getResources().getColor(R.color.black_tran_60));

        canvas.drawRect(new RectF(0,0,mScreenWidth,mScreenHeight), paint);
        return bm;
    }


    private Bitmap createPromptBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        int   width   = bitmap.getWidth();
        int   height  = bitmap.getHeight();

        // Dividing by density maps the icon's pixels to dp size: at density 3, a 144-pixel icon is
        // drawn 48 pixels wide.
        float scaleWidth  = 1 / getResources().getDisplayMetrics().density;
        float scaleHeight = 1 / getResources().getDisplayMetrics().density;

        // An icon wider than half the screen is rescaled to 80% of the screen width, for example
        // 0.8 × 1080 = 864 pixels; otherwise one taller than the screen is rescaled to 80% of its
        // height.
        if ((width * scaleWidth) > mScreenWidth / 2) {
            scaleWidth = scaleHeight = mScreenWidth * 0.8f / width;
        } else if ((height * scaleHeight) > mScreenHeight) {
            scaleWidth = scaleHeight = mScreenHeight * 0.8f / height;
        }

        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }
}
