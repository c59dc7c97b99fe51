package com.solrino.www.uxinott.modules.talkpage.holder.converssc.bottom;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.converssc.menu.SCVideoMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.stranger.StrangerChatPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a stranger room (or of the user's own greeting room, type -2) under the video
 * area: a horizontal row of cells, oldest first. A tap plays a video (a second tap pauses or
 * resumes it), a long press opens its menu. While the room has no video, the partner's name and
 * the room's hint text show instead.
 */
public class SCVideoListHolder extends BaseHolder<List<SCVideoInfo>> {

    private final StrangerChatPresenter mPresenter;
    /**
     * The chat type the screen was opened with; -2 is the user's own greeting video.
     */
    private final int mType;
    private final int mSquareType;
    private final int mIsOverturn;
    /**
     * Whether the stranger chat guide was already seen when the screen opened.
     */
    private final boolean mIsShowChatTip;
    private final int mListHeight;

    private RecyclerView mRvVideoList;
    private View mLlEmptyCont;
    private TextView mTvEmptyNick;
    private TextView mTvEmptyTip;
    private SCAdapter mAdapter;
    private final List<SCVideoInfo> mVideos = new ArrayList<>();
    @Nullable
    private SCVideoMenuHolder mMenuHolder;
    private UIHandler mUIHandler;

    /**
     * The video whose control panel is open (the one playing or last played), or null.
     */
    @Nullable
    private SCVideoInfo mCurVideoInfo;
    private boolean mScrollOnNextData;

    /**
     * Lets the cells ask, from their worker threads, for their row to be drawn again once their
     * preview GIF is made (message 1000, adapter position in arg1).
     */
    public static class UIHandler extends Handler {
        static final int MSG_REFRESH_ITEM = 1000;
        /**
         * Weak so a message still queued after the screen closes does not keep this holder, and
         * with it the activity, alive.
         */
        private final WeakReference<SCVideoListHolder> mRef;

        UIHandler(SCVideoListHolder holder) {
            mRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            SCVideoListHolder holder = mRef.get();
            if (holder == null || holder.mAdapter == null) {
                return;
            }
            // The list may have shrunk since a cell posted its position, so positions outside the
            // current list are dropped.
            if (msg.what == MSG_REFRESH_ITEM && msg.arg1 >= 0 && msg.arg1 < holder.mVideos.size()) {
                holder.mAdapter.notifyItemChanged(msg.arg1);
            }
        }
    }

    public SCVideoListHolder(BaseActivity context, int type, StrangerChatPresenter presenter, int squareType,
                             int isOverturn, boolean isShowChatTip, int listHeight) {
        super(context);
        mType = type;
        mPresenter = presenter;
        mSquareType = squareType;
        mIsOverturn = isOverturn;
        mIsShowChatTip = isShowChatTip;
        mListHeight = listHeight;
        mUIHandler = new UIHandler(this);
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_sc_video_list, null);
        mRvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        mLlEmptyCont = view.findViewById(R.id.ll_empty_cont);
        mTvEmptyNick = (TextView) view.findViewById(R.id.tv_empty_nick);
        mTvEmptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);
        mRvVideoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new SCAdapter();
        mRvVideoList.setAdapter(mAdapter);
        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Previews animate only while the list rests.
                mPresenter.showGifHistoryList(newState);
            }
        });
        // The menu is given the chat type; -2 is the greeting room.
        mMenuHolder = new SCVideoMenuHolder(context, mPresenter, mType);
        // Runs once here, so the empty hint shows before any data arrives.
        checkEmpty();
        return view;
    }

    @Override
    public void refreshView() {
        // The adapter reads only mVideos, so a new data list reaches the screen only through this
        // method.
        mVideos.clear();
        if (data != null) {
            mVideos.addAll(data);
        }
        // The open panel follows the presenter's copy of the same video, which keeps its play
        // button state.
        if (mCurVideoInfo != null) {
            SCVideoInfo same = null;
            for (SCVideoInfo info : mVideos) {
                if (mCurVideoInfo.keyEquals(info)) {
                    same = info;
                    break;
                }
            }
            if (same != null) {
                same.setPlayerState(mCurVideoInfo.getPlayerState());
            }
            mCurVideoInfo = same;
        }
        mAdapter.notifyDataSetChanged();
        // Runs after mVideos is refilled, so the hint follows the new count.
        checkEmpty();
        if (mScrollOnNextData) {
            mScrollOnNextData = false;
            scrollToLast();
        }
    }

    @Override
    protected void clearAllResource() {
        // The handler and the on-screen menu are stopped in onSCVideoListDestroy, not here.
        mVideos.clear();
        mCurVideoInfo = null;
        mMenuHolder = null;
    }

    private void checkEmpty() {
        boolean empty = mVideos.isEmpty();
        mLlEmptyCont.setVisibility(empty ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the list keeps its place in the layout while the hint
        // shows.
        mRvVideoList.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The partner's name (or, for the greeting room, the user's own), shown while the room has no
     * video.
     */
    public void setNickName(String nickName) {
        // A null or empty name clears the text.
        mTvEmptyNick.setText(Format.isEmpty(nickName) ? "" : nickName);
    }

    /**
     * The room's hint text, shown while the room has no video.
     */
    public void setSelfVideoListEmpty(String emptyTip) {
        // An empty tip keeps the text already shown.
        if (!Format.isEmpty(emptyTip)) {
            mTvEmptyTip.setText(emptyTip);
        }
        checkEmpty();
    }

    public void scrollToLast() {
        if (mAdapter.getItemCount() > 0) {
            mRvVideoList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void scrollToLastNoAnim() {
        if (mAdapter.getItemCount() > 0) {
            mRvVideoList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * A message of this room was pushed: the room reloads and the list then shows its end.
     */
    public void receiveNewMsg() {
        mScrollOnNextData = true;
    }

    /**
     * Forgets the video whose panel was open (after it was withdrawn).
     */
    public void resetItemRecord() {
        mCurVideoInfo = null;
    }

    /**
     * Plays the first unseen video after the open one, or else the video after it (the first
     * video when none is open). Used once the guide screens close.
     */
    public void doAutoPlayNext() {
        if (mVideos.isEmpty()) {
            return;
        }
        // The search starts after the open video. If that video is no longer listed, indexOf gives
        // -1 and the search starts at 0.
        int start = mCurVideoInfo == null ? 0 : mVideos.indexOf(mCurVideoInfo) + 1;
        SCVideoInfo next = null;
        for (int i = start; i < mVideos.size(); i++) {
            if (mVideos.get(i).isNewMessage() && !mVideos.get(i).isInUpdates()) {
                next = mVideos.get(i);
                break;
            }
        }
        // Falls back to the video right after the open one. For example, with the open video at
        // index 2 of 5 and no unseen video at 3 or 4, index 3 plays. When the open video is last,
        // nothing plays.
        if (next == null && start < mVideos.size()) {
            next = mVideos.get(start);
        }
        if (next == null) {
            return;
        }
        // The holder is null when the cell is off screen; playVideo accepts that, and the scroll
        // brings the cell into view.
        SCVideoItemHolder holder = findHolder(next);
        playVideo(holder, next);
        mRvVideoList.smoothScrollToPosition(mVideos.indexOf(next));
    }

    /**
     * Shows the open cell's pause button while its video plays, its play button otherwise.
     */
    public void setButtonPlayState(boolean isPlaying) {
        if (mCurVideoInfo == null) {
            return;
        }
        mCurVideoInfo.setPlayerState(isPlaying ? SCVideoInfo.PLAYER_IN_PLAY : SCVideoInfo.PLAYER_AT_STOP);
        SCVideoItemHolder holder = findHolder(mCurVideoInfo);
        if (holder != null) {
            if (isPlaying) {
                holder.showStartsPlaySt();
            } else {
                holder.showStopedPlaySt();
            }
        }
    }

    public void onSCVideoListDestroy() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        if (mMenuHolder != null && isMenuOnScreen()) {
            mMenuHolder.closeMenu();
        }
    }

    @Nullable
    private SCVideoItemHolder findHolder(@NonNull SCVideoInfo info) {
        int position = mVideos.indexOf(info);
        if (position < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = mRvVideoList.findViewHolderForAdapterPosition(position);
        return holder instanceof SCVideoItemHolder ? (SCVideoItemHolder) holder : null;
    }

    /**
     * Makes the video the open one and plays it; the previously open cell closes its panel.
     */
    private void playVideo(@Nullable SCVideoItemHolder holder, @NonNull SCVideoInfo info) {
        SCVideoInfo preVideoInfo = mCurVideoInfo;
        // When the same video plays again, preVideoInfo becomes null, so the presenter is not told
        // to stop the video it is starting.
        if (preVideoInfo != null && preVideoInfo != info) {
            preVideoInfo.setPlayerState(SCVideoInfo.PLAYER_AT_STOP);
            SCVideoItemHolder preHolder = findHolder(preVideoInfo);
            if (preHolder != null) {
                preHolder.exitsControlMode();
            }
        } else {
            preVideoInfo = null;
        }
        mCurVideoInfo = info;
        // Without a view holder, the panel shows when the cell is next bound.
        if (holder != null) {
            holder.enterControlMode();
        }
        mPresenter.doStartVideoSafe(preVideoInfo, info);
        // Runs after mCurVideoInfo changed, so the play button of the new cell is the one updated.
        setButtonPlayState(true);
    }

    /**
     * A tap on a cell: the open cell pauses or resumes, another cell plays. A video still
     * uploading has nothing to play yet.
     */
    private void onItemClick(@NonNull SCVideoItemHolder holder, @NonNull SCVideoInfo info) {
        if (info.isInUpdates()) {
            return;
        }
        // A tap on the open video while it is paused falls through to playVideo with the same
        // video, which resumes it.
        if (info == mCurVideoInfo && info.isInPlaying()) {
            mPresenter.doPauseVideoSafe();
            setButtonPlayState(false);
            return;
        }
        playVideo(holder, info);
    }

    /**
     * A long press opens the video's menu, once the server knows the video.
     */
    private void onItemLongClick(@NonNull SCVideoInfo info) {
        if (info.isInUpdates() || mMenuHolder == null || isMenuOnScreen()) {
            return;
        }
        mMenuHolder.setData(info);
        mMenuHolder.showMenu();
    }

    /**
     * The menu animates itself on and off the screen, so whether it shows is read from its view.
     */
    private boolean isMenuOnScreen() {
        return mMenuHolder != null && mMenuHolder.getRootView() != null
                && mMenuHolder.getRootView().getParent() != null;
    }

    private class SCAdapter extends RecyclerView.Adapter<SCVideoItemHolder> {

        @NonNull
        @Override
        public SCVideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int padding = mRvVideoList.getPaddingTop() + mRvVideoList.getPaddingBottom();
            // The height never drops below 40dp. For example, a 300px list with 20px padding gives
            // 280px cells.
            int itemHeight = Math.max(mListHeight - padding, UIUtils.dip2px(40));
            return new SCVideoItemHolder(context, itemHeight, mUIHandler);
        }

        @Override
        public void onBindViewHolder(@NonNull final SCVideoItemHolder holder, int position) {
            final SCVideoInfo info = mVideos.get(position);
            holder.setData(info);
            // Listeners are set again on every bind, so a recycled cell acts on the video it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(holder, info);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(info);
                    // Returning true consumes the press, so no tap follows it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }
    }
}
