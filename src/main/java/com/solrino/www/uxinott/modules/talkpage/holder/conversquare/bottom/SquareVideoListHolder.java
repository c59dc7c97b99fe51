package com.solrino.www.uxinott.modules.talkpage.holder.conversquare.bottom;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.holder.conversquare.menu.SquareVideoMenuHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.square.SquarePresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of a square's videos under the player: cover and view count of each, oldest first. A
 * tap plays the video, a long press opens its menu (share, withdraw one's own, report, feedback).
 * When the square has more pages, the last cell loads the next one.
 */
public class SquareVideoListHolder extends BaseHolder<List<SquareVideoInfo>> {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_MORE = 1;

    /**
     * The tip states of SquareVideoMoreHolder.
     */
    private static final int STATE_LOAD_MORE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;

    private final SquarePresenter mPresenter;
    private final int mItemHeight;
    private RecyclerView mRvVideos;
    private VideoAdapter mAdapter;
    private SquareVideoMenuHolder mMenuHolder;

    private int mPage;
    /**
     * The videos of the pages before mPage, kept in front of it.
     */
    private List<SquareVideoInfo> mEarlierPages = new ArrayList<>();
    private int mAllPage;
    private boolean mLoadingMore;

    /**
     * The video now in the player, null while recording.
     */
    @Nullable
    private SquareVideoInfo mPlayingInfo;

    public SquareVideoListHolder(@NonNull BaseActivity context, @NonNull SquarePresenter presenter, int height) {
        super(context);
        mPresenter = presenter;
        mItemHeight = height - UIUtils.dip2px(16);
        data = new ArrayList<>();
        initWhenConstruct();
        mMenuHolder = new SquareVideoMenuHolder(context, presenter);
    }

    @Override
    public View initView() {
        mRvVideos = new RecyclerView(context);
        mRvVideos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRvVideos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoAdapter();
        mRvVideos.setAdapter(mAdapter);
        return mRvVideos;
    }

    /**
     * Shows a page of the square's videos: a next page goes after the pages shown so far, and a
     * page shown again replaces only its own videos.
     */
    public void setVideoList(@Nullable SquareVideoListResult result) {
        if (result == null) {
            return;
        }
        if (result.getPage() <= 1) {
            mEarlierPages.clear();
        } else if (result.getPage() > mPage) {
            mEarlierPages = new ArrayList<>(data);
        }
        mPage = result.getPage();
        mAllPage = result.getAllPage();
        mLoadingMore = false;
        List<SquareVideoInfo> list = new ArrayList<>(mEarlierPages);
        if (result.getList() != null) {
            list.addAll(result.getList());
        }
        setData(list);
    }

    @Override
    public void refreshView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToLast() {
        if (data != null && data.size() > 0) {
            mRvVideos.smoothScrollToPosition(data.size() - 1);
        }
    }

    /**
     * Forgets the video in the player, after it closed or the video was withdrawn.
     */
    public void resetPlaying() {
        mPlayingInfo = null;
    }

    /**
     * Plays the video after the one that just ended; false when it was the last one.
     */
    public boolean doAutoPlayNext() {
        if (mPlayingInfo == null || data == null) {
            return false;
        }
        for (int i = 0; i < data.size() - 1; i++) {
            if (data.get(i).keyEquals(mPlayingInfo)) {
                SquareVideoInfo next = data.get(i + 1);
                if (next.isInUpdates()) {
                    return false;
                }
                play(next);
                return true;
            }
        }
        return false;
    }

    private void play(@NonNull SquareVideoInfo info) {
        SquareVideoInfo pre = mPlayingInfo;
        mPlayingInfo = info;
        mPresenter.doStartVideoSafe(pre, info);
    }

    private boolean hasMorePages() {
        return mAllPage > 1;
    }

    @Override
    protected void clearAllResource() {
        mPlayingInfo = null;
    }

    /**
     * Video cells, plus the paging cell at the end when the square has more than one page.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = data == null ? 0 : data.size();
            return hasMorePages() ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return data != null && position < data.size() ? TYPE_VIDEO : TYPE_MORE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_MORE) {
                return new SquareVideoMoreHolder(context, mItemHeight);
            }
            return new VideoItemHolder(View.inflate(context, R.layout.holder_square_moment_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SquareVideoMoreHolder) {
                bindMore((SquareVideoMoreHolder) holder);
            } else {
                ((VideoItemHolder) holder).bind(data.get(position));
            }
        }

        private void bindMore(@NonNull SquareVideoMoreHolder holder) {
            final boolean hasNext = mPage < mAllPage;
            holder.switchTipState(mLoadingMore ? STATE_LOADING : hasNext ? STATE_LOAD_MORE : STATE_NO_MORE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasNext && !mLoadingMore) {
                        mLoadingMore = true;
                        notifyItemChanged(getItemCount() - 1);
                        mPresenter.firstInitVideoList(mPage + 1);
                    }
                }
            });
        }
    }

    /**
     * One video: its cover, how often it was watched, and whether it is still uploading or is the
     * one playing.
     */
    private class VideoItemHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvThumb;
        private final TextView mTvBrowseNums;
        private final TextView mTvUploadTip;
        private final View mPlayingFrame;

        VideoItemHolder(@NonNull View itemView) {
            super(itemView);
            int width = mItemHeight * 3 / 4;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, mItemHeight);
            params.setMargins(UIUtils.dip2px(4), UIUtils.dip2px(8), UIUtils.dip2px(4), UIUtils.dip2px(8));
            itemView.setLayoutParams(params);
            mIvThumb = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            mTvBrowseNums = (TextView) itemView.findViewById(R.id.tv_browse_nums);
            mTvUploadTip = (TextView) itemView.findViewById(R.id.tv_upload_tip);
            mPlayingFrame = itemView.findViewById(R.id.v_playing_frame);
        }

        void bind(@NonNull final SquareVideoInfo info) {
            ImageLoader.loadImage(context, info.getCoverUrl(), mIvThumb);
            mTvBrowseNums.setText(UIUtils.getString(R.string.square_video_eye_count, info.getEyeCount()));
            boolean uploading = info.isInUpdates();
            mTvUploadTip.setVisibility(uploading ? View.VISIBLE : View.GONE);
            mTvBrowseNums.setVisibility(uploading ? View.GONE : View.VISIBLE);
            mPlayingFrame.setVisibility(info.getItemMode() == SquareVideoInfo.ITEM_STATE_CONTROL ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!info.isInUpdates()) {
                        play(info);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (info.isInUpdates()) {
                        return false;
                    }
                    mMenuHolder.setData(info);
                    mMenuHolder.showMenu();
                    return true;
                }
            });
        }
    }
}
