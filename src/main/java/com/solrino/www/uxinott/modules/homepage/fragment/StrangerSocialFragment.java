/*
 * Shows a three-column grid of stranger cards whose first slot is the user's own card and whose
 * other cards start face down, inside a sliding panel that also hosts the user-center view. Cards
 * are restored from shared-preference cache or fetched with a GET request; a face-down tap takes
 * the next entry of strangerRealList (indexed by numberOfTurns), flips it in place, re-saves both
 * lists and opens the chat screen 400 ms later through UIHandler. A reload with animation goes
 * readNetData(false), then refreshCard after 500 ms, then DELAY_REFRESH_CARD after 1000 ms, which
 * installs strangerList2 as the shown deck. A one-thread pool saves card images to disk after each
 * successful load so later flips can read local files. ChangeCardIconEvent(true) is posted on
 * EventBus whenever no card is left to reveal or a load fails.
 */
package com.solrino.www.uxinott.modules.homepage.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideActivity;
import com.solrino.www.uxinott.modules.homepage.activity.NewerGuideShuffleActivity;
import com.solrino.www.uxinott.modules.homepage.activity.event.ChangeCardIconEvent;
import com.solrino.www.uxinott.modules.homepage.holder.mycenter.MyCenterHolder;
import com.solrino.www.uxinott.modules.homepage.presenter.StrangerListPresenter;
import com.solrino.www.uxinott.modules.share.holder.ShareMenuHolder;
import com.solrino.www.uxinott.modules.strangerchat.bean.Stranger;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.AndroidUtil;
import com.solrino.www.uxinott.utils.AnimUtil;
import com.solrino.www.uxinott.utils.BitmapUtils;
import com.solrino.www.uxinott.utils.DisplayUtil;
import com.solrino.www.uxinott.utils.FileUtils;
import com.solrino.www.uxinott.utils.GetRequest;
import com.solrino.www.uxinott.utils.SharedPreferenceUtil;
import com.solrino.www.uxinott.utils.ThreadPoolUtils;
import com.solrino.www.uxinott.utils.UIUtils;
import com.wajahatkarim3.easyflipview.EasyFlipView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人社交页面
 */

public class StrangerSocialFragment extends BaseFragment {

    private String TAG = StrangerSocialFragment.class.getSimpleName();
    private SlidingUpPanelLayout mSlidePanel;
    /**
     * Read only in onStart, where true triggers the refresh toast and the drop-down intro; nothing
     * in this class assigns it.
     */
    public static boolean isMiss = false;
    private RecyclerView mRecyclerView;
    private View mIvDropCircle;
    private View mIvDropVrLine;
    private GridLayoutManager gridLayoutManager;
    private FrameLayout mUserCenterCont;
    private MyCenterHolder mMyCenterHolder;
    private UserInfo selfInfo;
    private UIHandler mUiHandler;
    private StrangerListPresenter mPresenter;
    private HomeAdapter mAdapter;
    /**
     * Deck bound to the grid; index 0 is the self card built by Stranger.createSelfCard, so
     * position 0 is never flipped.
     */
    private ArrayList<Stranger> strangerList = new ArrayList<>();
    /**
     * Deck parsed from the latest network response; it replaces strangerList either at once or
     * after the flip-back animation in UIHandler.
     */
    private ArrayList<Stranger> strangerList2 = new ArrayList<>();
    /**
     * Faces revealed in order: the n-th face-down tap takes entry numberOfTurns, so its size is
     * the number of flips available.
     */
    private ArrayList<Stranger> strangerRealList = new ArrayList<>();
    /**
     * Number of revealed cards and index of the next entry in strangerRealList; being static, it
     * outlives a single fragment instance, so initData and readNetData reset it before counting.
     */
    private static int numberOfTurns = 0;
    /**
     * Runs the image downloads queued by readNetData off the main thread; created in
     * createLoadView and shut down in onDestroy.
     */
    private ThreadPoolUtils mThreadPool;
    private boolean isShuffle;
    private boolean isShuffleTip = false;
    private SharedPreferenceUtil mSharedPreferenceUtil;
    /**
     * Optional receiver of the sliding panel's callbacks, set through setOnPanelSlideListener.
     */
    private OnPanelSlideListener mOnPanelSlideListener;
    /**
     * Shown by readNetData when strangerList is empty after a load; hidden again by
     * DELAY_REFRESH_CARD once a non-empty deck is installed.
     */
    private TextView strange_list_nodata;

    @Override
    public int getKey() {
        return 0;
    }

    /**
     * Inflates the layout, creates the download pool and looks up the views; onActivityCreated
     * uses mRecyclerView and the other views found here, so this must have run first.
     */
    @Override
    protected View createLoadView() {
        View view = View.inflate(getActivity(), R.layout.fragment_stranger_social, null);
        mThreadPool = new ThreadPoolUtils(1, 1);
        initView(view);
        initDrawerHeight(view);
        return view;
    }

    @Override
    public String getFlag() {
        // Uses the fully qualified class name as this fragment's flag.
        return this.getClass().getCanonicalName();
    }

    @Override
    @Nullable
    public String getHumanReadableFlag() {
        return null;
    }

    /**
     * Order matters: the presenter must exist before MyCenterHolder, which takes it, and the
     * adapter and shared-preference helper must exist before initData, which reads the cache,
     * calls notifyDataSetChanged and registers the click listener.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity());

        mPresenter = new StrangerListPresenter(getActivity());
        mMyCenterHolder = new MyCenterHolder((BaseActivity) getActivity(), mPresenter);

        // Three cards per row; the item heights in HomeAdapter divide the screen into four rows.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The handler is created on the main thread, so its delayed messages (flips, chat launch,
        // deck swap) run there.
        mUiHandler = new UIHandler(StrangerSocialFragment.this);

        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();
        initData();
        // The reply reaches the listener registered in initData; until then selfInfo is null and
        // enterSelfRoom does nothing.
        mPresenter.getSelfInfo();
        initUserInfo();
        setSlidePanelListener();
    }

    /**
     * Looks up the panel, the grid, the two intro-animation views and the empty-list text in the
     * inflated layout.
     */
    private void initView(View view) {
        mUserCenterCont = (FrameLayout) view.findViewById(R.id.rl_user_center_cont);
        mSlidePanel = (SlidingUpPanelLayout) view.findViewById(R.id.supl_slide_panel);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        mIvDropCircle = view.findViewById(R.id.iv_drop_circle);
        mIvDropVrLine = view.findViewById(R.id.iv_drop_line);
        strange_list_nodata = (TextView) view.findViewById(R.id.strange_list_nodata);
    }

    /**
     * Fills the user-center holder first, then places its root view into the panel's container.
     */
    private void initUserInfo() {
        mMyCenterHolder.firstInitData();
        mUserCenterCont.addView(mMyCenterHolder.getRootView());
    }

    /**
     * Relays the panel's slide and state callbacks to mOnPanelSlideListener; the listener is
     * checked on every callback, so it can be set or replaced after this runs.
     */
    private void setSlidePanelListener() {
        Log.d("下拉面板高度=", "" + mSlidePanel.getPanelHeight());
        mSlidePanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (mOnPanelSlideListener != null) {
                    mOnPanelSlideListener.onPanelSlide(panel, slideOffset);
                }

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (mOnPanelSlideListener != null) {
                    mOnPanelSlideListener.onPanelStateChanged(panel, previousState, newState);
                }
            }
        });
    }

    //设置抽屉高度
    private void initDrawerHeight(@NonNull View view) {
        View drawer = view.findViewById(R.id.drawer);
        ViewGroup.LayoutParams params = drawer.getLayoutParams();
        // The drawer is made 64 dp taller than the screen; for example, on a 1920 px screen where
        // dip2px scales by a density of 3, it becomes 1920 + 192 = 2112 px.
        params.height = UIUtils.getScreenHeight() + UIUtils.dip2px(64);
        drawer.setLayoutParams(params);
    }

    /**
     * Restores both decks from cache when the shown deck has entries, otherwise loads from the
     * network and shows the result at once (readNetData(true)); the listeners registered
     * afterwards apply in both cases.
     */
    private void initData() {
        List<Stranger> cacheStrangerList = readStrangeCacheData();
        List<Stranger> cacheStrangerRealList = readStrangeRealCacheData();
        Log.e("aaa","strangersReal::"+cacheStrangerRealList.size());
        if (cacheStrangerList.size() == 0) {
            readNetData(true);
        } else {
            strangerList.clear();
            strangerRealList.clear();
            strangerList.addAll(cacheStrangerList);
            strangerRealList.addAll(cacheStrangerRealList);
            // The count is rebuilt from the cached overturn flags rather than trusted from the
            // static field. Example: 9 cached cards with 2 flipped and a real list of 5 give
            // numberOfTurns = 2, so the false icon event is posted.
            numberOfTurns = 0;
            for (Stranger s : strangerList) {
                if (s.isOverturn()) {
                    numberOfTurns++;
                }
            }
            // Equality means every revealed face is used; with an empty real list and no flipped
            // card, 0 == 0 also posts true.
            if(numberOfTurns == strangerRealList.size()){
                EventBus.getDefault().post(new ChangeCardIconEvent(true));
            }else {
                EventBus.getDefault().post(new ChangeCardIconEvent(false));
            }
            mAdapter.notifyDataSetChanged();
        }

        mPresenter.setOnSelfInfoGetListener(new StrangerListPresenter.OnSelfInfoGetListener() {
            @Override
            public void onSelfInfoGet(UserInfo info) {
                selfInfo = info;
            }
        });
        // After the presenter finishes an update, the user-center view gets the new info and the
        // self card may be rebuilt.
        mPresenter.setOnUpdateListener(new StrangerListPresenter.OnUpdateListener() {
            @Override
            public void onUpdateFinish(UserInfo info) {
                mMyCenterHolder.setData(info);
                refreshUserData();
            }
        });
        // 设置卡片点击事件
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            // Handles one tap on a grid position: the self card opens the user's own room, a
            // revealed card reopens its chat, and a face-down card is revealed when
            // strangerRealList has entries left.
            @Override
            public void onItemClick(final int position) {
                MobclickAgent.onEvent(getActivity(), "statistic_shuffle_number");
                Log.d("onItemClick = ", "" + position);
                // Positions past the end of the current deck are ignored.
                if (position <= strangerList.size() - 1) {
                    if (position == 0) {
                        // 点击自己的封面
                        MobclickAgent.onEvent(getContext(), "statistic_upload_station");
                        enterSelfRoom(0);
                    } else if (strangerList.get(position).isOverturn()) {
                        Intent intent = new Intent(getActivity(), StrangerChatActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("isOverturn", 1);
                        intent.putExtra("uid", strangerList.get(position).getId());
                        Gson gson = new Gson();
                        intent.putExtra("sqar_info", gson.toJson(strangerList.get(position)));
                        intent.putExtra("sqar_type", strangerList.get(position).getType());
                        getActivity().startActivity(intent);

                    } else {
                        Log.e("aaa", "numberOfTurns::" + numberOfTurns + "::strangerRealList:" + strangerRealList.size());
                        // All entries of strangerRealList are used, so no face is left for this
                        // card until a refresh.
                        if (numberOfTurns == strangerRealList.size()) {
                            Toast.makeText(getActivity(), "点击底部刷新再翻哦", Toast.LENGTH_SHORT).show();
                        } else {
                            // The real entry takes the face-down card's cover URL, so its back
                            // image stays the same after it replaces that card.
                            strangerRealList.get(numberOfTurns).setDefaultCoverUrl(strangerList.get(position).getDefaultCoverUrl());
                            // Both lists now hold the same object, so setOverturn(true) marks it
                            // in each, and saving both preserves the flip for initData's recount.
                            strangerList.set(position, strangerRealList.get(numberOfTurns));
                            strangerList.get(position).setOverturn(true);
                            // Saved before the animation, so reopening the page restores this card
                            // as revealed.
                            saveCacheData(strangerList, strangerRealList); //保存所有卡片到缓存
                            // findViewByPosition looks the card up by adapter position, so it
                            // matches the clicked card however the grid is scrolled.
                            View card = gridLayoutManager.findViewByPosition(position);
                            ImageView iv = (ImageView) card.findViewById(R.id.imgFrontCard);
                            ImageView iv2 = (ImageView) card.findViewById(R.id.imgBackCard);

                            // The file name uses the same md5 key that readNetData passes to
                            // FileUtils.saveBitmap for revealed faces; when that file exists it is
                            // loaded locally, otherwise the remote URL is used.
                            String imgPath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/" + AndroidUtil.md5("bulr3_" + strangerList.get(position).getVideoFragmentUrl()) + ".jpg";
                            Log.e("aaa", "imgPath::" + imgPath);
                            File file = new File(imgPath);
                            if (file.exists()) {
                                Uri uri = Uri.parse("file://" + imgPath);
                                iv.setImageURI(uri);
                            } else {
                                Uri uri = Uri.parse(strangerList.get(position).getVideoFragmentUrl());
                                iv.setImageURI(uri);
                            }
                            // Camera distance is 10000 times the display density (30000 at density
                            // 3), which keeps the 3D flip from looking distorted.
                            int distance = 10000;
                            float scale = getResources().getDisplayMetrics().density * distance;
                            iv2.setCameraDistance(scale);
                            iv.setCameraDistance(scale);
                            AnimUtil.FlipAnimatorXViewShow(iv2, iv, 100);
                            // Counted after use, so the next face-down tap takes the following
                            // entry; reaching the size switches the icon.
                            numberOfTurns++;
                            if (numberOfTurns == strangerRealList.size()) {
                                EventBus.getDefault().post(new ChangeCardIconEvent(true));
                            }
                            // The 400 ms delay lets the flip play before ENTER_CHAT_MSG starts the
                            // chat with request code 1000, which onActivityResult uses to update
                            // the icon and show the shuffle guide.
                            sendMsgObj(UIHandler.ENTER_CHAT_MSG, position, 400L);
                        }

                    }

                }
            }
        });
    }

    /**
     * Opens the flip guide screen unless the OverturnKey flag in the GuiderKey preferences is
     * true; nothing here sets that flag.
     */
    private void initRandomCardTip() {
        if (!getActivity().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).getBoolean("OverturnKey", false)) {
            startActivity(new Intent(getActivity(), NewerGuideActivity.class));
        }
    }

    /**
     * Opens the shuffle guide screen unless the ShuffleKey flag in the GuiderKey preferences is
     * true.
     */
    private void initShuffleTip() {
        if (!getActivity().getSharedPreferences("GuiderKey", Context.MODE_PRIVATE).getBoolean("ShuffleKey", false)) {
            startActivity(new Intent(getActivity(), NewerGuideShuffleActivity.class));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only when isMiss is set: the toast appears when exactly every revealed face is used, and
        // the intro animation is attempted.
        if (isMiss) {
            if (numberOfTurns >= strangerRealList.size()) {
                if (numberOfTurns == strangerRealList.size()) {
                    UIUtils.showToastSafe("点击底部刷新再翻哦");
                }
            }
            introDropDownPage();
        }
    }

    /**
     * Rebuilds the self card at index 0 only when HomePageActivity.IsChangedAvatar is set; if
     * createSelfCard returns null it returns before the flip guide check.
     */
    public void refreshUserData() {
        Log.e(TAG,"refreshUserData: =");
        if (HomePageActivity.IsChangedAvatar) {
            Stranger s = Stranger.createSelfCard();
            if (s == null) return;
            strangerList.set(0, s);
            mAdapter.notifyDataSetChanged();
        }
        initRandomCardTip();
    }

    /**
     * Binds strangerList to the grid and passes taps to the registered OnItemClickLitener by
     * adapter position.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        private OnItemClickLitener mOnItemClickLitener;

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_stranger2, parent, false);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_item);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            params.height = (DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(getActivity(), 14) * 5) / 4;
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }


        /**
         * The back image is always the default cover; the front image gets the video fragment URL
         * only for revealed cards.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            //绑定数据，用于填充和显示数据
            Stranger stranger = strangerList.get(position);
            // Only the self card at index 0 shows the two self-card overlays; the else branch
            // hides them on reused views.
            if (position == 0) {
                holder.firstmask2.setVisibility(View.VISIBLE);
                holder.mask_first.setVisibility(View.VISIBLE);
            } else {
                holder.firstmask2.setVisibility(View.GONE);
                holder.mask_first.setVisibility(View.GONE);
            }
            Log.e("aaa", "getDefaultCoverUrl_" + strangerList.get(position).getDefaultCoverUrl());
            Log.e("aaa", "getVideoFragmentUrl__" + strangerList.get(position).getVideoFragmentUrl());
            Log.e("aaa", "getCoverUrl__" + strangerList.get(position).getCoverUrl());
            String url = strangerList.get(position).getDefaultCoverUrl();
            Uri uri = Uri.parse(url);
            holder.imgBackCard.setImageURI(uri);   //设置未翻开的图片

            // The else branch resets visibility, so a reused view that once showed a flipped card
            // shows its back side for an unflipped one.
            if (strangerList.get(position).isOverturn()) {
                String url2 = strangerList.get(position).getVideoFragmentUrl();
                Log.e("aaa", "strangr翻开:" + strangerList.get(position));
                Uri uri2 = Uri.parse(url2);
                holder.imgFrontCard.setImageURI(uri2);   //设置图片

                holder.imgBackCard.setVisibility(View.INVISIBLE);  //显示正面
                holder.imgFrontCard.setVisibility(View.VISIBLE);
            } else {
                holder.imgBackCard.setVisibility(View.VISIBLE);
                holder.imgFrontCard.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setTag(position);
            //添加单击事件
            holder.mRlItem.setOnClickListener(new View.OnClickListener() {
                // The listener is set again on every bind so the captured position matches the
                // card now shown in this view.
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            // Counts the shown deck, so changes to strangerList need notifyDataSetChanged to reach
            // the grid.
            return strangerList.size();
        }

        /**
         * Sizes both card images to one grid cell: width (screen width − 4 × 15 dp) / 3, for
         * example (1080 − 180) / 3 = 300 px at density 3. Both share the same LayoutParams, so
         * front and back overlap exactly for the flip.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout mRlItem;
            SimpleDraweeView imgFrontCard;
            SimpleDraweeView imgBackCard;
            LinearLayout mask_first;
            TextView firstmask2;

            MyViewHolder(View view) {
                super(view);
                mRlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
                imgFrontCard = (SimpleDraweeView) view.findViewById(R.id.imgFrontCard);
                imgBackCard = (SimpleDraweeView) view.findViewById(R.id.imgBackCard);
                int height = (DisplayUtil.getScreenHeight(getActivity()) - DisplayUtil.dip2px(getActivity(), 14) * 5) / 4;
                int width = ((DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dip2px(getActivity(), 15) * 4) / 3);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                imgBackCard.setLayoutParams(params);
                imgFrontCard.setLayoutParams(params);
                mask_first = (LinearLayout) view.findViewById(R.id.item_first_tag_icon);
                firstmask2 = (TextView) view.findViewById(R.id.firstmas);
            }
        }
    }

    /**
     * Delayed UI steps identified by what; each message is dropped when the fragment behind the
     * weak reference is gone.
     */
    class UIHandler extends Handler {
        static final int FLIPE_VIEW_MSG = 0x01;
        static final int ENTER_CHAT_MSG = 0x02;
        static final int PARSE_DATA_MSG = 0x03;
        static final int DELAY_REFRESH_CARD = 0x04;
        static final int DELAY_REFRESH_CARD2 = 0x06;

        WeakReference<StrangerSocialFragment> reference;
        static final int NOTIFY_DATA_MSG = 0x05;

        UIHandler(StrangerSocialFragment dataList) {
            this.reference = new WeakReference<>(dataList);
        }

        @Override
        public void handleMessage(Message msg) {

            StrangerSocialFragment fragment = reference.get();
            if (fragment != null) {

                switch (msg.what) {
                    // obj must be the EasyFlipView to flip.
                    case FLIPE_VIEW_MSG:
                        EasyFlipView easyFlipView = (EasyFlipView) msg.obj;
                        easyFlipView.flipTheView();
                        break;
                    case ENTER_CHAT_MSG:
                        // obj carries the tapped position as an Integer, sent by sendMsgObj from
                        // onItemClick.
                        int position = (int) msg.obj;
                        Stranger stranger = strangerList.get(position);

                        Intent intent = new Intent(getActivity(), StrangerChatActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("uid", stranger.getId());
                        intent.putExtra("sqar_info", new Gson().toJson(stranger));
                        intent.putExtra("sqar_type", stranger.getType());
                        intent.putExtra("isOverturn", 0);
                        getActivity().startActivityForResult(intent, 1000);
                        break;

                    case DELAY_REFRESH_CARD:
                        //延迟刷新卡片
                        for (int i = 1; i < strangerList.size(); i++) {
                            View child = gridLayoutManager.findViewByPosition(i);
                            if (child == null) continue;
                            ImageView iv = (ImageView) child.findViewById(R.id.imgFrontCard);
                            ImageView iv2 = (ImageView) child.findViewById(R.id.imgBackCard);
                            int distance = 10000;
                            float scale = getResources().getDisplayMetrics().density * distance;
                            iv2.setCameraDistance(scale);
                            iv.setCameraDistance(scale);
                            AnimUtil.FlipAnimatorXViewShow2(iv2, iv, 100);
                        }
                        // The new deck becomes the shown list only after the flip-back animations
                        // have started; the grid then binds it (after an empty or failed load it
                        // had no cards to flip).
                        strangerList.clear();
                        strangerList.addAll(strangerList2);
                        mAdapter.notifyDataSetChanged();
                        if (strangerList.size() > 0) {
                            strange_list_nodata.setVisibility(View.GONE);
                        }
                        break;
                    case NOTIFY_DATA_MSG:
                        // Swaps in the pending deck without notifying the adapter.
                        strangerList.clear();
                        strangerList.addAll(strangerList2);
                        break;
                    case DELAY_REFRESH_CARD2:
                        // Starts the shuffle animation, which in turn schedules
                        // DELAY_REFRESH_CARD.
                        refreshCard();
                        break;
                }
            }
        }
    }

    //发布消息
    private void sendMsgObj(int what, Object object, long delayMs) {
        // Takes a Message from the shared pool and posts it to mUiHandler after delayMs.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        mUiHandler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * Opens the chat screen for the user's own card, built from selfInfo with type -2. from 1
     * starts it for result with request code 1, any other value plainly. Does nothing until the
     * presenter has delivered selfInfo.
     */
    private void enterSelfRoom(int from) {
        Log.e(TAG, "enterSelfRoom: from=" + from);
        if (selfInfo != null) {
            Intent intent = new Intent(getActivity(), StrangerChatActivity.class);
            Stranger s = new Stranger(selfInfo.getAvatar(), selfInfo.getAvatar(), selfInfo.getId(), selfInfo.getUserName(), 0, selfInfo.getCity(), "");
            intent.putExtra("type", -2);
            intent.putExtra("uid", s.getId());
            intent.putExtra("sqar_info", new Gson().toJson(s));
            intent.putExtra("sqar_type", s.getType());
            intent.putExtra("isOverturn", 0);
            if (from == 1) {
                startActivityForResult(intent, 1);
            } else {
                startActivity(intent);
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    /**
     * First half of the shuffle: each laid-out, unrevealed non-self card gets the new deck's cover
     * on its front and flips to show it. Revealed cards are left as they are. After 1000 ms
     * DELAY_REFRESH_CARD flips them back and installs strangerList2.
     */
    private void refreshCard() {
        for (int i = 1; i < strangerList.size(); i++) {
            View child = gridLayoutManager.findViewByPosition(i);
            if (child == null) continue;
            SimpleDraweeView front = (SimpleDraweeView) child.findViewById(R.id.imgFrontCard);
            if (!strangerList.get(i).isOverturn()) {
                // Looks for the resized cover that readNetData saved under the mn2_ prefix; when
                // the file exists it is center-cropped from disk, otherwise loaded from the cover
                // URL.
                String imgPath = FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/" + "mn2_" + AndroidUtil.md5("bulr_" + strangerList.get(i).getCoverUrl()) + ".jpg";
                File file = new File(imgPath);
                if (file.exists()) {
                    front.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Uri uri = Uri.parse("file://" + imgPath);
                    front.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse(strangerList.get(i).getCoverUrl());
                    front.setImageURI(uri);
                }
                // iv is the same view as front, fetched again for the flip.
                SimpleDraweeView iv = (SimpleDraweeView) child.findViewById(R.id.imgFrontCard);
                SimpleDraweeView iv2 = (SimpleDraweeView) child.findViewById(R.id.imgBackCard);
                int distance = 10000;
                float scale = getResources().getDisplayMetrics().density * distance;
                iv2.setCameraDistance(scale);
                iv.setCameraDistance(scale);
                AnimUtil.FlipAnimatorXViewShow(iv2, iv, 100);
            }
            Log.d(TAG, "shuffle:" + i);
        }
        sendMsgObj(UIHandler.DELAY_REFRESH_CARD, null, 1000L);
    }

    //请求网络获取卡片列表
    public void readNetData(final boolean isNotifyChanged) {
        //更换喜忧图标
        EventBus.getDefault().post(new ChangeCardIconEvent(false));
        // The progress dialog is closed by the response listener and by the error listener.
        // isNotifyChanged true shows the new deck at once (first load); false runs the animated
        // swap through refreshCard and UIHandler.
        MessageManager.showProgressDialog(getActivity());
        StringRequest stringRequest = new GetRequest(
                Request.Method.GET,
                NetworkConfig.StrangerModel.GET_STRANGER_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, s);
                        MessageManager.closeProgressDialog();
                        try {
                            JSONObject jsonObjectAll = new JSONObject(s);
                            // Dispatch on the server code: 2000 new deck, 2001 record prompt, 2002
                            // out of shuffles with share offer, 2003 toast, 5000 server error. A
                            // missing code reads as 0 and matches no case.
                            int code = jsonObjectAll.optInt("code");
                            String msg = jsonObjectAll.optString("msg");
                            switch (code) {

                                case 2000:
                                    // A new deck restarts the reveal count.
                                    numberOfTurns = 0;
                                    JSONObject jsonObject = jsonObjectAll.optJSONObject("data");

                                    //解析 userRealBean 列表
                                    JSONArray jsonarray = jsonObject.optJSONArray("userRealBean");
                                    // The real list is replaced only when the array has entries;
                                    // when it is missing or empty the previous entries stay.
                                    if (jsonarray != null && jsonarray.length() > 0) {
                                        strangerRealList.clear();
                                        Gson gson = new Gson();
                                        ArrayList<Stranger> straner = gson.fromJson(jsonarray.toString(), new TypeToken<List<Stranger>>() {
                                        }.getType());
                                        strangerRealList.addAll(straner);
                                    }
                                    // Each face is downloaded on the single worker because Glide's
                                    // get() blocks; the saved file is the one onItemClick checks
                                    // before falling back to the URL.
                                    for (final Stranger stranger : strangerRealList) {
                                        if (stranger.getVideoFragmentUrl() != null && !stranger.getVideoFragmentUrl().equals("") && mThreadPool != null) {
                                            mThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Bitmap myBitmap = Glide.with(getActivity())
                                                                .load(stranger.getVideoFragmentUrl())
                                                                .asBitmap()
                                                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                                .get();
                                                        FileUtils.saveBitmap(myBitmap, AndroidUtil.md5("bulr3_" + stranger.getVideoFragmentUrl()));
                                                        // The full-size bitmap is recycled once written,
                                                        // since only the file is used later.
                                                        myBitmap.recycle();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    //解析 userBean 列表
                                    strangerList2.clear();
                                    // The pending deck starts with the self card followed by the
                                    // parsed cards. If createSelfCard returns null the handler
                                    // returns here, skipping the cache save and the display. An
                                    // empty array leaves the deck empty, without a self card.
                                    JSONArray jsonArray2 = jsonObject.optJSONArray("userBean");
                                    if (jsonArray2 != null && jsonArray2.length() > 0) {
                                        Gson gson = new Gson();
                                        Stranger cardSelf = Stranger.createSelfCard();
                                        if (cardSelf == null) return;
                                        strangerList2.add(cardSelf);
                                        ArrayList<Stranger> straner = gson.fromJson(jsonArray2.toString(), new TypeToken<List<Stranger>>() {
                                        }.getType());
                                        strangerList2.addAll(straner);
                                    }
                                    for (final Stranger stranger : strangerList2) {
                                        // Every card of the new deck, self card included, starts
                                        // face down.
                                        stranger.setOverturn(false);
                                        if (stranger.getCoverUrl() != null && !stranger.getCoverUrl().equals("") && mThreadPool != null) {
                                            mThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Bitmap myBitmap = Glide.with(getActivity())
                                                                .load(stranger.getCoverUrl())
                                                                .asBitmap()
                                                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                                .get();
                                                        // Covers are scaled with BitmapUtils.ratio(200, 360)
                                                        // before saving under the mn2_ key that refreshCard
                                                        // reads; only the original bitmap is recycled here.
                                                        Bitmap reseize = BitmapUtils.ratio(myBitmap, 200, 360);
                                                        FileUtils.saveBitmap(reseize, "mn2_" + AndroidUtil.md5("bulr_" + stranger.getCoverUrl()));
                                                        myBitmap.recycle();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // Cached before display, so a restart shows this deck even if
                                    // the delayed swap never runs.
                                    saveCacheData(strangerList2, strangerRealList); //保存所有卡片到缓存
                                    if (isNotifyChanged) {
                                        strangerList.clear();
                                        strangerList.addAll(strangerList2);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        sendMsgObj(UIHandler.DELAY_REFRESH_CARD2, null, 500L);
                                    }
                                    // In the delayed path strangerList still holds the previous
                                    // deck when this check runs.
                                    if (strangerList.size() == 0) {
                                        strange_list_nodata.setVisibility(View.VISIBLE);
                                    }
                                    Log.e("aaa", "strangerRealList_size:" + strangerRealList + "||" + strangerList.size());

                                    break;
                                // Shows the server's message; "record now" opens the user's own
                                // room for result with request code 1.
                                case 2001: {
                                    if (strangerList.size() == 0) {
                                        strange_list_nodata.setVisibility(View.VISIBLE);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(msg);

                                    builder.setPositiveButton("现在就录", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull DialogInterface dialog, int i) {
                                            MobclickAgent.onEvent(getActivity(), "statistic_immediately_record");
                                            enterSelfRoom(1);
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    EventBus.getDefault().post(new ChangeCardIconEvent(true));
                                    break;
                                }
                                // Offers sharing: the share menu opens and increaseShuffleNumber
                                // is sent when the button is pressed.
                                case 2002:  //洗牌用完了
                                    if (strangerList.size() == 0) {
                                        strange_list_nodata.setVisibility(View.VISIBLE);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("今天的翻卡机会已用完，分享给好友可以多一次机会");

                                    builder.setPositiveButton("立即分享", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull DialogInterface dialog, int i) {
                                            MobclickAgent.onEvent(getActivity(), "statistic_immediately_share");
                                            dialog.dismiss();
                                            new ShareMenuHolder((BaseActivity) getActivity()).showMenu();
                                            increaseShuffleNumber();
                                        }
                                    });

                                    builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    EventBus.getDefault().post(new ChangeCardIconEvent(true));
                                    break;

                                case 2003:
                                    if (strangerList.size() == 0) {
                                        strange_list_nodata.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(getActivity(), "今天翻卡机会已经用完", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new ChangeCardIconEvent(true));
                                    break;
                                case 5000: //服务器异常
                                    if (strangerList.size() == 0) {
                                        strange_list_nodata.setVisibility(View.VISIBLE);
                                    }
                                    EventBus.getDefault().post(new ChangeCardIconEvent(true));
                                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageManager.closeProgressDialog();
                            Toast.makeText(getActivity(), "网络异常，请稍微再试", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ChangeCardIconEvent(true));
                            Log.e(TAG, "错误" + e.toString());
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(@NonNull VolleyError volleyError) {
                MessageManager.closeProgressDialog();
                Toast.makeText(getActivity(), "网络异常，请稍微再试", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ChangeCardIconEvent(true));
                Log.e(TAG, "错误" + volleyError.toString());
            }
        }

        );
        //添加到请求队列
        YolaApplication.mQueue.add(stringRequest);
    }


    /**
     * Parses the cached shown deck; a JSONException or a null result from Gson yields an empty
     * list, so callers can check size() directly.
     */
    private ArrayList<Stranger> readStrangeCacheData() {
        ArrayList<Stranger> strangerList = null;
        try {
            String StrangeStr = mSharedPreferenceUtil.getStrangeCardList();
            JSONArray jsonarray = new JSONArray(StrangeStr);
            Gson gson = new Gson();
            strangerList = gson.fromJson(jsonarray.toString(), new TypeToken<List<Stranger>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (strangerList == null) {
            strangerList = new ArrayList<>();
        }
        return strangerList;
    }

    /**
     * Same as readStrangeCacheData for the cached revealed faces.
     */
    private ArrayList<Stranger> readStrangeRealCacheData() {
        ArrayList<Stranger> strangerList = null;
        try {
            String StrangeStr = mSharedPreferenceUtil.getStrangeCardRealList();
            JSONArray jsonarray = new JSONArray(StrangeStr);
            Gson gson = new Gson();
            strangerList = gson.fromJson(jsonarray.toString(), new TypeToken<List<Stranger>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (strangerList == null) {
            strangerList = new ArrayList<>();
        }
        return strangerList;
    }

    //分享时增加一次洗牌次数
    private void increaseShuffleNumber() {
        // Sends a GET with the stored user_token as the token header; a 2000 reply is only logged
        // and errors are ignored.
        Log.e(TAG, "increaseShuffleNumber: ");
        final String token = CommonSPManager.getString("user_token", null);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, NetworkConfig.StrangerModel.GET_SHARE_INCREASE_SHUFFLE_NUMBER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("***********", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        int code = jsonObject.optInt("code");
                        jsonObject.optString("msg");
                        if (code == 2000) {
                            Log.d(TAG, "增加洗牌次数成功");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            @NonNull
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        YolaApplication.mQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Shuts down the download pool and detaches the self-info listener before releasing the
        // presenter.
        super.onDestroy();
        if (mThreadPool != null)
            mThreadPool.shutDown();
        mPresenter.setOnSelfInfoGetListener(null);
        mPresenter.onDestroy();
    }

    /**
     * Both lists are always saved together so initData can recount numberOfTurns from the overturn
     * flags against the real list size.
     */
    private void saveCacheData(List<Stranger> strangerList, List<Stranger> strangerRealList) {
        mSharedPreferenceUtil.setStrangeCardList(new Gson().toJson(strangerList));
        mSharedPreferenceUtil.setStrangeCardRealList(new Gson().toJson(strangerRealList));
    }

    /**
     * 1000 returns from a chat opened by a flip; the UCrop code, 1001 and 1002 belong to the
     * avatar edit flow run by the presenter, and 1002 opens the cropper only when an image was
     * returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("aaa", "numberOfTurns::" + numberOfTurns + "_" + strangerRealList.size() + "__" + requestCode + "__" + resultCode);
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                mPresenter.doCommitEdit();
                break;
            case 1000:  //翻卡成功从chat页面
                // When every face is used, the shuffle guide is shown and the icon switches;
                // otherwise the false icon event is posted.
                if (numberOfTurns == strangerRealList.size()) {
                    isShuffleTip = true;
                    isShuffle = true;
                    initShuffleTip();
                    EventBus.getDefault().post(new ChangeCardIconEvent(true));
                } else {
                    EventBus.getDefault().post(new ChangeCardIconEvent(false));
                }
                break;
            case 1001:
                mPresenter.openSystemCroper();
                break;
            case 1002:
                if (data != null) {
                    mPresenter.saveGallerysPhoto(data);
                    mPresenter.openSystemCroper();
                }
                break;
        }
    }

    // 简介下拉指示动画
    private void introDropDownPage() {
        // Runs only when the stored show count is exactly 1: circle and line drop 20 dp with
        // overshoot, and a repeat count of 3 with REVERSE plays four 500 ms legs (down, up, down,
        // up) after a 500 ms delay, ending where they began.
        int showCount = CommonSPManager.getInt("INTRO_SECOND_SHOWS_HOME_PAGE", 0);
        if (1 == showCount) {
            int offSetY = UIUtils.dip2px(20);

            Animation animationAlpha = new TranslateAnimation(0, 0, 0, offSetY);
            animationAlpha.setDuration(500);
            animationAlpha.setStartOffset(500L);
            animationAlpha.setRepeatCount(3);
            animationAlpha.setRepeatMode(Animation.REVERSE);

            Interpolator interpolatorAlpha = new OvershootInterpolator(2f);
            animationAlpha.setInterpolator(interpolatorAlpha);
            mIvDropCircle.startAnimation(animationAlpha);
            // Both views share one Animation object, so they move in step.
            mIvDropVrLine.startAnimation(animationAlpha);
        }
    }


    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        mOnPanelSlideListener = listener;
    }

    /**
     * Mirrors SlidingUpPanelLayout's panel callbacks for a listener outside this fragment.
     */
    public interface OnPanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState);
    }


}
