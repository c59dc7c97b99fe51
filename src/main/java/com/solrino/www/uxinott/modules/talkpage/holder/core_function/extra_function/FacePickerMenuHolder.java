/*
 * Drives a horizontal wheel for picking face effects from the holder's FaceInfo list, and shows a
 * progress wheel while a missing face downloads. When scrolling stops, the selected face is either
 * downloaded through TalkPagePresenter, with progress posted to the main thread, or applied at
 * once with setRecorderFaceMod. The inner FaceAdapter reads the inherited data list on every call,
 * so refreshing only means binding or notifying it. safeFullAdapter makes that happen on the main
 * thread. Item holders call onDownloadSucc to make the wheel redraw.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.common.CommonBaseMenuHolder;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.ProgressWheel;
import com.solrino.www.uxinott.frame.http.constraint.ProgressResponseListener;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.core_function.extra_function.itemholder.FacePickerItemHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.TalkPagePresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public class FacePickerMenuHolder extends CommonBaseMenuHolder<List<FaceInfo>> implements View.OnClickListener, OnWheelScrollListener
        , FacePickerItemHolder.OnDownloadPicListener {

    public static final String TAG = "FacePickerMenuHolder";
    private WheelHorizontalView mFacesPicker;
    private View mIvDiaShader;
    private FaceAdapter mFaceAdapter;
    private RelativeLayout mRlMenusCont;
    private ProgressWheel mPwDownloads;
    private ImageView mIvFaceFocus;
    private TextView mIvFaceInfom;
    private TalkPagePresenter mPresenter;

    public FacePickerMenuHolder(@NonNull BaseActivity context, TalkPagePresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    protected View initMenuView() {
        View rootview = View.inflate(context, R.layout.menu_recorder_face_picker, null);
        mIvDiaShader = rootview.findViewById(R.id.iv_shader);
        mRlMenusCont = (RelativeLayout) rootview.findViewById(R.id.rl_menu_cont);
        mFacesPicker = (WheelHorizontalView) rootview.findViewById(R.id.sw_face_picker);
        mPwDownloads = (ProgressWheel) rootview.findViewById(R.id.pw_download);
        mIvFaceFocus = (ImageView) rootview.findViewById(R.id.iv_face_focus);
        mIvFaceInfom = (TextView) rootview.findViewById(R.id.tv_face_inform);
        mIvDiaShader.setOnClickListener(this);
        mFacesPicker.addScrollingListener(this);
        // The adapter is bound during inflation. It reports zero items while data is still null.
        safeFullAdapter();

        resetMenuLocate();
        return rootview;
    }

    private void resetMenuLocate() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mRlMenusCont.getLayoutParams();
        // Example on a 1080x1920 screen: 1080*4/3 is 1440, so trmpMargin is 480 and the bottom
        // margin becomes 480 px plus the virtual bar height plus 17 dp.
        int trmpMargin = UIUtils.getScreenHeight() - (int) (UIUtils.getScreenWidth() * 4 / 3f);
        param.bottomMargin = UIUtils.getVirtualBarHeigh() + trmpMargin + UIUtils.dip2px(17);
        mRlMenusCont.setLayoutParams(param);
    }

    @Override
    protected void clearAllResource() {

    }

    @Override
    public void refreshView() {
        if (data != null) {
            safeFullAdapter();
        }
    }

    private void safeFullAdapter() {
        // Adapter changes must happen on the main thread, so calls from other threads are reposted
        // there.
        if (UIUtils.isRunInMainThread()) {
            fullAdapter();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    fullAdapter();
                }
            });
        }
    }

    private void fullAdapter() {
        // The first call creates and binds the adapter. Later calls only notify it, because it
        // already reads the shared data list.
        if (mFaceAdapter == null) {
            mFaceAdapter = new FaceAdapter();
            mFacesPicker.setViewAdapter(mFaceAdapter);
        } else {
            mFaceAdapter.notifyDataChangedEvent();
        }
    }

    @Override
    public void onDownloadSucc() {
        if (mFacesPicker != null) {
            // postInvalidate may be called from any thread, so download callbacks can trigger a
            // redraw without switching threads.
            mFacesPicker.postInvalidate();
        }
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(@NonNull AbstractWheel wheel) {
        final int curIndex = wheel.getCurrentItem();
        if (data != null) {
            // curIndex comes from the wheel, whose item count is data.size(), so it indexes this
            // same list.
            FaceInfo curFaceInfo = data.get(curIndex);
            // Only a non-default face that is not yet present locally goes down the download
            // branch.
            if (!curFaceInfo.isDefault() && !curFaceInfo.checkIsExist()) {
                mIvFaceFocus.setVisibility(View.VISIBLE);
                mPwDownloads.setVisibility(View.VISIBLE);
                String instruction = curFaceInfo.getInstruction();
                mIvFaceInfom.setText(Format.isEmpty(instruction) ? "" : instruction);
                mPresenter.downloadFaceMod(curFaceInfo, new ProgressResponseListener() {
                    @Override
                    public void onResponseProgress(final long bytesRead, final long contentLength, final boolean done) {
                        UIUtils.runInMainThread(new MyRunnable() {
                            @Override
                            public void run() {
                                // Progress is measured in degrees of a full turn: 512 bytes read
                                // of 2048 gives 0.25 * 360 = 90.
                                mPwDownloads.setProgress((int) (bytesRead / (contentLength * 1.0f) * 360));
                                if (done) {
                                    mPwDownloads.setProgress(0);
                                    mPwDownloads.setVisibility(View.INVISIBLE);
                                    // When the download is done, the progress wheel is cleared and
                                    // hidden and the adapter is refreshed so the items redraw.
                                    // This branch does not call setRecorderFaceMod.
                                    fullAdapter();
                                }
                            }
                        });
                    }
                });
            } else {
                // The default face hides the focus marker; any other ready face shows it. Either
                // way the face is applied at once through the presenter.
                mIvFaceFocus.setVisibility(curFaceInfo.isDefault() ? View.GONE : View.VISIBLE);
                mPwDownloads.setVisibility(View.INVISIBLE);
                String instruction = curFaceInfo.getInstruction();
                mIvFaceInfom.setText(Format.isEmpty(instruction) ? "" : instruction);
                mPresenter.setRecorderFaceMod(curFaceInfo);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_shader:
                // The presenter is told the face menu is closed before the view itself closes.
                mPresenter.openFaceMenu(false);
                closeMenu();
                break;
        }
    }

    public void firstInitData() {
        // Only asks the presenter to load the face list; the wheel is filled later through
        // refreshView.
        mPresenter.initFaceList();
    }

    public void showFaceMenu(boolean isStarted) {
        Log.e("dev", "FacePickerMenuHolder,,showFaceMenu" + isStarted);
        if (isStarted) {
            showMenu();
        } else {
            closeMenu();
        }

    }

    private class FaceAdapter extends AbstractWheelAdapter {
        @Override
        public int getItemsCount() {
            // A null list counts as zero items, so the wheel shows nothing instead of failing.
            return data == null ? 0 : data.size();
        }

        @Nullable
        @Override
        public View getItem(int index, @Nullable View convertView, ViewGroup parent, int currentItemIdx) {
            View returnView = null;
            // An index outside 0..count-1 returns null.
            if (index >= 0 && index <= getItemsCount() - 1) {
                FacePickerItemHolder itemHolder;
                if (convertView == null) {
                    itemHolder = new FacePickerItemHolder(context);
                } else {
                    // Recycled views carry their FacePickerItemHolder in the tag set below, so the
                    // holder is reused rather than rebuilt.
                    itemHolder = (FacePickerItemHolder) convertView.getTag();
                }
                // If data became null, the holder is not bound and convertView is returned as
                // passed in.
                if (itemHolder != null && data != null) {
                    // Registering this menu lets the item report a finished download through
                    // onDownloadSucc.
                    itemHolder.setListener(FacePickerMenuHolder.this);
                    itemHolder.setData(data.get(index));
                    itemHolder.resetItemHeight();
                    convertView = itemHolder.getRootView();
                    convertView.setTag(itemHolder);
                }
                returnView = convertView;
            }
            return returnView;
        }
    }
}
