/*
 * Shows a render layer holding a text view and a doodle image over a parent view group. Each time
 * the text or doodle changes, it snapshots that layer as a 320x480 bitmap for a registered
 * listener. setTextRender and setScrawlRender update the layer's views and then call
 * updateToRecorder, which allows at most one snapshot per 100 ms and reads the layer's drawing
 * cache. showCover and closeCover add the inflated view to the parent or remove it, and track
 * visibility in isShowing.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.utils.RJUnSubHelper;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AecRenderCoverHolder extends CommonBaseMenuHolder<String> {
    private Bitmap mOriBitmap;
    private Bitmap mResBitmap;
    private ImageView mRendersDraw;
    private TextView mRendersText;
    private View mRenderLayer;

    private boolean isShowing = false;
    private ViewGroup mParentsView;
    private OnUpdateListener mOnUpdateListener;
    /**
     * Time of the last accepted snapshot. It starts at 0, so the first update always passes the
     * throttle.
     */
    private long mLastClickTimeMillis;
    /**
     * Minimum gap in milliseconds between two accepted snapshots. Updates inside the gap are
     * dropped, not delayed.
     */
    private static final int UPDATE_TIMESPAN = 100;

    public AecRenderCoverHolder(@NonNull BaseActivity context, ViewGroup relativeLayout) {
        super(context);
        this.mParentsView = relativeLayout;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        View rootview = View.inflate(context, R.layout.recorder_render_layer, null);
        mRenderLayer = rootview.findViewById(R.id.rl_render_layer);
        // Enables the drawing cache so that getDrawingCache in updateToRecorder can return a
        // bitmap of the layer's current pixels.
        mRenderLayer.setDrawingCacheEnabled(true);
        mRendersText = (TextView) rootview.findViewById(R.id.tv_text_layer);
        mRendersDraw = (ImageView) rootview.findViewById(R.id.iv_scrawl_layer);
        return rootview;
    }

    @Override
    protected void clearAllResource() {

    }

    /**
     * Null is ignored: the current text stays and no snapshot is taken.
     */
    public void setTextRender(@Nullable String text) {
        if(text != null) {
            mRendersText.setText(text);
            updateToRecorder();
        }
    }

    /**
     * Null is ignored: the current doodle stays and no snapshot is taken.
     */
    public void setScrawlRender(@Nullable Bitmap scrawl) {
        if(scrawl != null) {
            mRendersDraw.setImageBitmap(scrawl);
            updateToRecorder();
        }
    }

    /**
     * Captures and scales the render layer on the calling thread and delivers it on the
     * computation scheduler, so the listener is never called on the main thread.
     */
    private void updateToRecorder() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: updates at t, t+50 and t+120 ms give snapshots at t and t+120. The change at
        // t+50 reaches the listener only through the later snapshot.
        if (currentTimeMillis - mLastClickTimeMillis >= UPDATE_TIMESPAN) {
            mLastClickTimeMillis = currentTimeMillis;
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(@NonNull Subscriber<? super Bitmap> subscriber) {
                    mOriBitmap = mRenderLayer.getDrawingCache();
                    // When the cache is null nothing is emitted and the listener is not called.
                    if(mOriBitmap != null) {
                        //缩放bitmap到320x480
                        Matrix matrx = new Matrix();
                        // Width and height are scaled separately, so the aspect ratio is not kept.
                        // A 720x1080 layer scales by 0.444 on both axes, while a 1080x1920 layer
                        // scales by 0.296 and 0.25 and is stretched to 320x480.
                        float scaleOfWidth = 320.0F / mOriBitmap.getWidth();
                        float scaleOfHeight = 480.0F / mOriBitmap.getHeight();
                        matrx.postScale(scaleOfWidth, scaleOfHeight);
                        mResBitmap = Bitmap.createBitmap(mOriBitmap, 0, 0, mOriBitmap.getWidth(), mOriBitmap.getHeight(), matrx, true);
                        subscriber.onNext(mResBitmap);
                    }
                }
            })
                    .observeOn(Schedulers.computation())
                    .subscribe(RJUnSubHelper.getInstance().sub(getSubTag(), new NetResultAction<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // This runs on a computation thread, so the listener must not touch
                            // views directly.
                            if(mOnUpdateListener != null) {
                                mOnUpdateListener.onRenderUpdate(bitmap);
                            }
                        }
                    }));
        }
    }

    public void onDestroy() {

    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @MainThread
    public void showCover() {
        if (mParentsView == null) return;
        // Removing first keeps addView from getting a view that already has a parent, which
        // Android rejects with an exception. A repeated showCover therefore re-adds the cover as
        // the last child.
        if (isShowing())
            mParentsView.removeView(view);
        isShowing = true;
        if (view != null)
            mParentsView.addView(view);
    }

    @MainThread
    public void closeCover() {
        if (mParentsView == null) return;
        isShowing = false;
        mParentsView.removeView(view);
        clearAllResource();
    }

    public void setOnUpdateListener(@Nullable OnUpdateListener onUpdateListener) {
        // Null is ignored, so once a listener is set it cannot be cleared through this method.
        if(onUpdateListener != null) {
            this.mOnUpdateListener = onUpdateListener;
        }
    }

    public interface OnUpdateListener {
        void onRenderUpdate(Bitmap resBitmap);
    }
}
