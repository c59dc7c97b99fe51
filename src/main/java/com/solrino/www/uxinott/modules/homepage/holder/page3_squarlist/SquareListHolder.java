package com.solrino.www.uxinott.modules.homepage.holder.page3_squarlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.PullToRefreshRecyclerListHolder;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareInfo;
import com.solrino.www.uxinott.modules.homepage.domain.stranger.StrangerInfo;
import com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder.SL2EventHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder.SL2SelfsHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder.SL2UsersHolder;
import com.solrino.www.uxinott.modules.homepage.holder.page3_strangerlist.itemholder.StrangerLBaseItemHolder;
import com.solrino.www.uxinott.modules.homepage.presenter.SqrsListPresenter;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of squares, three per row, with pull to refresh and paging: the user's own square first,
 * then friends' squares and the topic squares, each drawn by the square grid cell of its type. A
 * tap opens the square's video page.
 */
public class SquareListHolder extends PullToRefreshRecyclerListHolder<SquareInfo>
        implements PullToRefreshRecyclerListHolder.OnItemClickLitener {

    private static final int ITEM_COLOUM_COUNT = 3;

    private final int mItemWidth;
    @Nullable
    private SqrsListPresenter mPresenter;

    public SquareListHolder(@NonNull BaseActivity context, SqrsListPresenter presenter) {
        super(context);
        mPresenter = presenter;
        // Item holders are sized from this width, so it is known before the list is built.
        mItemWidth = UIUtils.getScreenWidth() / ITEM_COLOUM_COUNT;
        initWhenConstruct();
    }

    /**
     * Pages are appended to this list, so it exists before the first page is loaded.
     */
    @Override
    protected void initNecessaryParams() {
        data = new ArrayList<>();
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager initLayoutManagerBySelf() {
        return new GridLayoutManager(context, ITEM_COLOUM_COUNT);
    }

    @Override
    protected void initEvent() {
        setOnItemClickLitener(this);
    }

    //------------------------------------------------------------------ Data Job

    @Override
    protected void clearAllAtChild() {
        mPresenter = null;
    }

    /**
     * The next page to load; the holder asks for "1" itself on a reload.
     */
    @Nullable
    @Override
    protected String getLastId() {
        return mPresenter == null ? null : mPresenter.getNextPage();
    }

    @Nullable
    @Override
    protected List doLoadMoreTask(String page, int skip) {
        return mPresenter == null ? null : mPresenter.doLoadSquareList(page);
    }

    //------------------------------------------------------------------ View Job

    /**
     * The view type is the square's type: own (0), topic (1) or another user's (2).
     */
    @Override
    public int getMultiItemType(SquareInfo info) {
        return info == null ? SystemConfig.SquareType.SQUARE_SELF : info.getType();
    }

    @Nullable
    @Override
    protected RecyclerView.ViewHolder createMultiItemHolder(int viewType) {
        switch (viewType) {
            case SystemConfig.SquareType.SQUARE_EVENT:
                return new SL2EventHolder(context, mItemWidth);
            case SystemConfig.SquareType.SQUARE_USER:
                return new SL2UsersHolder(context, mItemWidth);
            default:
                return null;
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemHolder() {
        return new SL2SelfsHolder(context, mItemWidth);
    }

    /**
     * The grid cells draw a card (name, cover, city), filled here from the square.
     */
    @Override
    protected void initItemHolder(RecyclerView.ViewHolder holder, SquareInfo info, int position) {
        StrangerInfo card = new StrangerInfo(info.getId(), info.getName(), info.getCoverUrl(),
                info.getVideoFragmentUrl(), info.getType());
        card.setUserCity(info.getUserCity());
        ((StrangerLBaseItemHolder) holder).setData(card);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        SquareInfo info = getDataByPosition(position);
        if (info != null && mPresenter != null) {
            mPresenter.openSquare(info);
        }
    }

    @Override
    public void onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
    }
}
