/*
 * Shows a LocalStickyListInfo in a sticky-header list view and swaps in an empty-state container
 * when there are no items. initView inflates the layout, adds the subclass's empty view and
 * installs the adapter. refreshView copies the item and header lists out of data, sets the empty
 * state, then refreshes the adapter. The inner adapter reads those shared lists directly and
 * builds rows and headers through holders from the subclass, reusing them through the view tag.
 */
package com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.RecyclerBaseItemHolder;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public abstract class StickyListHolder<T extends BaseDomain, I extends RecyclerBaseItemHolder, H extends RecyclerBaseItemHolder> extends BaseHolder<LocalStickyListInfo> {

    protected StickyListHeadersListView mSlhlItemList;

    /**
     * These are the same list objects held by data, not copies.
     */
    @Nullable protected List items;
    @Nullable protected List tipes;
    protected StickyListAdapter mAdapter;
    protected FrameLayout mSlhEmptyCont;

    public StickyListHolder(BaseActivity context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_holder_sticky_list,null);
        mSlhlItemList = (StickyListHeadersListView)view.findViewById(R.id.slhl_item_container);
        mSlhEmptyCont = (FrameLayout)view.findViewById(R.id.list_empty_cont);
        View emptyView = getEmptyView();
        if(emptyView != null){
            mSlhEmptyCont.addView(emptyView);
        }
        // While items is still null the adapter reports zero rows, until refreshView fills the
        // lists.
        safeFullAdapter();
        return view;
    }

    @Override
    protected void clearAllResource() {
        // Clearing also empties the lists held by data, because items and tipes share them.
        if(items != null)items.clear();
        if(tipes != null)tipes.clear();
        items = null;
        tipes = null;
    }

    @Override
    public void refreshView() {
        // With no data, the lists, empty state and adapter are left as they were.
        if (data != null) {
            initItemAndTips();
            shouldShowEmpty();
            safeFullAdapter();
        }
    }

    private void initItemAndTips() {
        items = data.getItems();
        tipes = data.getTipes();
    }

    private void shouldShowEmpty() {
        // Only items decides the empty state, so a list with headers but no items still shows the
        // empty view.
        if (data == null || items == null || items.isEmpty()) {
            mSlhEmptyCont.setVisibility(View.VISIBLE);
            mSlhlItemList.setVisibility(View.GONE);
        } else {
            mSlhEmptyCont.setVisibility(View.GONE);
            mSlhlItemList.setVisibility(View.VISIBLE);
        }
    }

    private void safeFullAdapter() {
        // The list view and adapter are touched on the main thread, so calls from other threads
        // are posted there.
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
        // The adapter is created and bound once; later calls only notify it, because it reads the
        // holder's lists on each call.
        if (mAdapter == null) {
            mAdapter = new StickyListAdapter();
            mSlhlItemList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Nullable
        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Nullable
        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            RecyclerBaseItemHolder holder;
            // A new row gets its holder from onCreateItemHolder; a recycled row gets back the
            // holder stored in its tag.
            if (convertView == null) {
                holder = onCreateItemHolder();
            } else {
                holder = (RecyclerBaseItemHolder)convertView.getTag();
            }
            if(holder != null && items != null ){
                holder.setData(items.get(position));
                convertView = holder.getRootView();
                convertView.setTag(holder);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The library groups consecutive rows with equal ids under one header.
            return getHeaderKey(position);
        }

        @Nullable
        @Override
        public View getHeaderView(int position, @Nullable View convertView, ViewGroup parent) {
            H holder;
            if (convertView == null) {
                holder = onCreateTipsHolder();
            } else {
                holder = (H)convertView.getTag();
            }
            if (holder != null) {
                // The header key doubles as an index into tipes, so it must be a valid position
                // there; with tipes null the holder gets null data.
                holder.setData(tipes != null ? tipes.get(getHeaderKey(position)) : null);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            }
            return convertView;
        }
    }

    /**
     * Must return, for a row position, the index of its header entry in tipes; the same value also
     * serves as the header id.
     */
    protected abstract int getHeaderKey(int position);

    @Nullable
    protected abstract I onCreateItemHolder();

    @Nullable
    protected abstract H onCreateTipsHolder();

    protected abstract View getEmptyView();

    @Nullable
    public T getItemAtPos(int position){
        return items == null ? null : (T) items.get(position);
    }

    @Nullable
    public T getIipsAtPos(int position){
        return tipes == null ? null : (T) tipes.get(position);
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener mOnItemClickListener) {
        // A null listener is ignored, so this cannot remove a listener that was already set.
        if (mOnItemClickListener != null)
            mSlhlItemList.setOnItemClickListener(mOnItemClickListener);
    }

    public void setOnItemLongClickListener(@Nullable AdapterView.OnItemLongClickListener mOnItemLongClickListener) {
        if (mOnItemLongClickListener != null)
            mSlhlItemList.setOnItemLongClickListener(mOnItemLongClickListener);
    }
}
