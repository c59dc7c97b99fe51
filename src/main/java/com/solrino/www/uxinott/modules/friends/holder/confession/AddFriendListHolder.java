/*
 * Builds the add-friend panel from its layout and routes its three tap targets. Scan taps go to a
 * callback the owner supplies. The WeChat and QQ rows call the share presenter with codes 0 and 3.
 * The WeChat row is guarded by a tap counter, so it shares only once until the owner resets the
 * counter through settempTag. openScanActivity skips the callback and asks the apply presenter to
 * open the scanner directly.
 */
package com.solrino.www.uxinott.modules.friends.holder.confession;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.friends.presenter.FriendApplyPresenter;
import com.solrino.www.uxinott.modules.share.presenter.SharePresenter;

public class AddFriendListHolder extends BaseHolder {
    private SharePresenter mPresenter;
    /**
     * Counts shareToWechat taps since the last reset; only the tap that brings it to exactly 1
     * triggers a share.
     */
    private int tempTag=0;
    private FriendApplyPresenter mFriendApplyPresenter;
    private OnScanCallBack onScanCallBack;

    public AddFriendListHolder(BaseActivity context) {
        super(context);
        initWhenConstruct();
    }

    @Override
    public void init() {
        super.init();
        mPresenter = new SharePresenter(context);
        mFriendApplyPresenter = new FriendApplyPresenter(context);
    }

    @Nullable
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_add_friend_list_new, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 打开扫一扫的界面
     */
    @OnClick(R.id.rl_scan)
    public void openScan() {
        // The callback is optional, so with none registered a scan tap does nothing.
        if (onScanCallBack != null) {
            onScanCallBack.openScan();
        }
    }

    /**
     * 分享给微信好友
     */
    @OnClick(R.id.rl_wechat)
    public void shareToWechat() {
        // Starting from 0, the first tap makes it 1 and shares. A second tap makes it 2 and is
        // skipped, until settempTag(0) resets the count.
        tempTag=tempTag+1;
        if (tempTag==1){
            mPresenter.doShare(0);
        }
    }

    /**
     * 分享给QQ好友
     */
    @OnClick(R.id.rl_qq)
    public void shareToQQ() {
        // No counter guards this row, so every tap shares with code 3.
        mPresenter.doShare(3);
    }

    @Override
    protected void clearAllResource() {

    }

    /**
     * 设置分享标记，点击一次是1，点击2次是2，大于1不请求数据
     */
    public void settempTag(int tag) {
        this.tempTag = tag;
    }

    /**
     * 扫一扫的回调接口
     */
    public interface OnScanCallBack {
        void openScan();
    }

    public void setOnScanCallBack(OnScanCallBack onScanCallBack) {
        this.onScanCallBack = onScanCallBack;
    }

    /**
     * 直接打开扫一扫界面
     */
    public void openScanActivity() {
        mFriendApplyPresenter.openScan();
    }
}
