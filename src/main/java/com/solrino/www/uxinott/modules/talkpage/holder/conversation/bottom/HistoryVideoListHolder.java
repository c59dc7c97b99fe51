package com.solrino.www.uxinott.modules.talkpage.holder.conversation.bottom;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.conversation.menu.VideoMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.ConverPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's messages under the video area: a horizontal row of video cells, oldest first. A tap
 * on a cell plays it (a second tap pauses or resumes it), a long press opens the video's menu
 * (save, share, withdraw or report, set as cover). The presenter keeps each video's item mode and
 * player state; this list draws them.
 */
public class HistoryVideoListHolder extends BaseHolder<List<VideoInfo>> {

    private final ConverPresenter mPresenter;
    /**
     * Height of the container the list fills; the cells are this high less the list's padding.
     */
    private final int mListHeight;
    /**
     * The room's type (SystemConfig room types), as the screen was opened with.
     */
    private final int mRoomType;

    private RecyclerView mRvVideoList;
    private LinearLayoutManager mLayoutManager;
    private HistoryAdapter mAdapter;
    private final List<VideoInfo> mVideos = new ArrayList<>();
    @Nullable
    private VideoMenuHolder mMenuHolder;
    private UIHandler mUIHandler;

    /**
     * The video whose control panel is open (the one playing or last played), or null.
     */
    @Nullable
    private VideoInfo mCurVideoInfo;
    /**
     * Set when a message of this room arrives: the next list shown scrolls to its end.
     */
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
        private final WeakReference<HistoryVideoListHolder> mRef;

        UIHandler(HistoryVideoListHolder holder) {
            mRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryVideoListHolder holder = mRef.get();
            // A message can arrive after the holder was collected, or before the adapter exists.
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

    public HistoryVideoListHolder(BaseActivity context, ConverPresenter presenter, int listHeight, int roomType) {
        super(context);
        mPresenter = presenter;
        mListHeight = listHeight;
        mRoomType = roomType;
        mUIHandler = new UIHandler(this);
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_history_video_list, null);
        mRvVideoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRvVideoList.setLayoutManager(mLayoutManager);
        mAdapter = new HistoryAdapter();
        mRvVideoList.setAdapter(mAdapter);
        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Previews animate only while the list rests.
                mPresenter.showGifHistoryList(newState);
            }
        });
        // One menu holder serves every cell; a long press only refills and shows it.
        mMenuHolder = new VideoMenuHolder(context, mPresenter);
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
            // Matched by key, not by identity: the new list holds new objects for the same videos.
            // If the open video is gone from the list, mCurVideoInfo becomes null and no panel
            // stays open.
            VideoInfo same = null;
            for (VideoInfo info : mVideos) {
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
        // Scrolls only after notifyDataSetChanged, so the new last position is part of the
        // adapter.
        if (mScrollOnNextData) {
            mScrollOnNextData = false;
            scrollToLast();
        }
    }

    @Override
    protected void clearAllResource() {
        // Drops pending row refreshes. Cells created after this get a null handler.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        if (mMenuHolder != null && isMenuOnScreen()) {
            mMenuHolder.closeMenu();
        }
        mMenuHolder = null;
        mVideos.clear();
        mCurVideoInfo = null;
    }

    /**
     * Loads the room's videos; with stay the list then scrolls to the newest.
     */
    public void firstInitData(boolean stay) {
        mPresenter.firstInitVideoList(stay);
    }

    public void scrollToLast() {
        // With no items, the last position would be -1.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRvVideoList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * A message of this room was pushed: the list reloads and then shows its end.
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
     * The player closed: no cell keeps its panel open.
     */
    public void hidePlayView() {
        if (mCurVideoInfo != null) {
            mCurVideoInfo.setPlayerState(VideoInfo.PLAYER_AT_STOP);
            mCurVideoInfo.setItemMode(VideoInfo.ITEM_STATE_NORMALS);
            mCurVideoInfo = null;
        }
        // Redraws every row, because the open cell may be off screen and have no view holder to
        // update.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the open cell's pause button while its video plays, its play button otherwise.
     */
    public void setButtonPlayState(boolean isPlaying) {
        if (mCurVideoInfo == null) {
            return;
        }
        // The state is stored on the model first, so a cell bound later shows the same button. The
        // visible cell, if any, is updated at once.
        mCurVideoInfo.setPlayerState(isPlaying ? VideoInfo.PLAYER_IN_PLAY : VideoInfo.PLAYER_AT_STOP);
        HistoryVideoItemHolder holder = findHolder(mCurVideoInfo);
        if (holder != null) {
            if (isPlaying) {
                holder.showStartsPlaySt();
            } else {
                holder.showStopedPlaySt();
            }
        }
    }

    @Nullable
    private HistoryVideoItemHolder findHolder(@NonNull VideoInfo info) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out; callers
        // then rely on the next bind.
        int position = mVideos.indexOf(info);
        if (position < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = mRvVideoList.findViewHolderForAdapterPosition(position);
        return holder instanceof HistoryVideoItemHolder ? (HistoryVideoItemHolder) holder : null;
    }

    /**
     * A tap on a cell: the open cell pauses or resumes, another cell becomes the open one and
     * plays. A video still uploading has nothing to play yet.
     */
    private void onItemClick(@NonNull HistoryVideoItemHolder holder, @NonNull VideoInfo info) {
        if (info.isInUpdates()) {
            return;
        }
        // Identity compare works because refreshView swaps mCurVideoInfo for the list's own
        // instance.
        if (info == mCurVideoInfo) {
            if (info.isInPlaying()) {
                mPresenter.doPauseVideoSafe(info);
                setButtonPlayState(false);
            } else {
                mPresenter.doStartVideoSafe(null, info);
                setButtonPlayState(true);
            }
            return;
        }
        // The previous video is stopped and its panel closed before the new one opens. The
        // presenter gets the previous video so it can stop it.
        VideoInfo preVideoInfo = mCurVideoInfo;
        if (preVideoInfo != null) {
            preVideoInfo.setPlayerState(VideoInfo.PLAYER_AT_STOP);
            HistoryVideoItemHolder preHolder = findHolder(preVideoInfo);
            if (preHolder != null) {
                preHolder.exitsControlMode();
            }
        }
        mCurVideoInfo = info;
        holder.enterControlMode();
        mPresenter.doStartVideoSafe(preVideoInfo, info);
        // Runs after mCurVideoInfo changed, so the play button of the new cell is the one updated.
        setButtonPlayState(true);
    }

    /**
     * A long press opens the video's menu, once the server knows the video.
     */
    private void onItemLongClick(@NonNull VideoInfo info) {
        // Only one menu at a time; a second long press while it shows is ignored.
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

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryVideoItemHolder> {

        @NonNull
        @Override
        public HistoryVideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int padding = mRvVideoList.getPaddingTop() + mRvVideoList.getPaddingBottom();
            // The height never drops below 40dp. For example, a 300px list with 20px padding gives
            // 280px cells.
            int itemHeight = Math.max(mListHeight - padding, UIUtils.dip2px(40));
            return new HistoryVideoItemHolder(context, itemHeight, mUIHandler);
        }

        @Override
        public void onBindViewHolder(@NonNull final HistoryVideoItemHolder holder, int position) {
            final VideoInfo info = mVideos.get(position);
            holder.setPos(position);
            holder.setData(info);
            holder.loadUserPhoto();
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
