/*
 * Controls a doodle menu whose layout holds a shade view and a ScrawlView, and reports opening and
 * closing to an OnStateListene. showMenu prepares the ScrawlView and reports true; closeMenu
 * resets it and reports false. toggleShow chooses between them from the inherited isShowing flag.
 * Drawing changes reach callers through listeners registered directly on the ScrawlView, and
 * onDestroy releases its resources.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.base.selfdefined.imageview.ScrawlView;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;

import java.util.List;

public class DrawRenderMenuHolder extends CommonBaseMenuHolder<List<FaceInfo>> implements View.OnClickListener {
    private RelativeLayout mIvDiaShader;
    private ScrawlView mScrawlView;
    @Nullable
    private OnStateListene mOnStateListene;

    public DrawRenderMenuHolder(BaseActivity context, ViewGroup parentView) {
        super(context, parentView);
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        View rootview = View.inflate(context, R.layout.menu_recorder_draw_render, null);
        mIvDiaShader = (RelativeLayout) rootview.findViewById(R.id.iv_shader);
        mScrawlView = (ScrawlView) rootview.findViewById(R.id.iv_scrawel_draw);
        return rootview;
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            // A tap on the shade closes the menu; any other id is ignored.
            case R.id.iv_shader:
                closeMenu();
                break;
        }
    }

    public void toggleShow() {
        if (isShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void showMenu() {
        super.showMenu();
        // initView runs only when a state listener is set. setOnStateListene must therefore come
        // before the first showMenu, or the ScrawlView opens without being prepared.
        if (mOnStateListene != null) {
            mScrawlView.initView();
            mOnStateListene.onFuncState(true);
        }
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        // The reset runs on every close, whether or not a listener is set.
        mScrawlView.reset();
        if (mOnStateListene != null) {
            mOnStateListene.onFuncState(false);
        }
    }

    public void addDrawChangedListener(@Nullable ScrawlView.DrawChangedListener drawChangedListener) {
        if (drawChangedListener != null) {
            mScrawlView.addDrawChangedListener(drawChangedListener);
        }
    }

    /**
     * Null is ignored, so once a listener is set it cannot be removed.
     */
    public void setOnStateListene(@Nullable OnStateListene onStateListene) {
        if (onStateListene != null) {
            this.mOnStateListene = onStateListene;
        }
    }

    public void onStop() {

    }

    public void onDestroy() {
        if (mScrawlView != null) {
            mScrawlView.releaseResource();
        }
    }

    public interface OnStateListene {
        void onFuncState(boolean isOpened);
    }
}
