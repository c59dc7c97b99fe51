package com.solrino.www.uxinott.modules.contactors.holder.select;

import android.support.annotation.Nullable;
import android.view.View;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.StickyListHolder;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.holder.select.itemholder.SFriendItemHolder;
import com.solrino.www.uxinott.modules.contactors.holder.select.itemholder.SFriendTypeHolder;
import com.solrino.www.uxinott.modules.contactors.presenter.SFriendPresenter;

/**
 * The friends to pick from, under sticky first-letter headers; each row has a check box.
 */
public class SFriendContentHolder extends StickyListHolder<SelecteerInfo, SFriendItemHolder, SFriendTypeHolder> {

    private final SFriendPresenter mPresenter;

    public SFriendContentHolder(BaseActivity context, SFriendPresenter presenter) {
        super(context);
        mPresenter = presenter;
        initWhenConstruct();
    }

    /**
     * The first load of the friends list.
     */
    public void firstInitData() {
        // The load starts in the presenter's firstInitSelfInfo().
        mPresenter.firstInitSelfInfo();
    }

    /**
     * The index of the header whose key the row's friend is listed under.
     */
    @Override
    protected int getHeaderKey(int position) {
        // The key is the index in tipes of the first tip whose key equals the friend's. With tips
        // A, B, C and key "B" it is 1. A null item, null tipes, a null key or no match falls under
        // header 0.
        SelecteerInfo item = getItemAtPos(position);
        if (item != null && tipes != null) {
            for (int i = 0; i < tipes.size(); i++) {
                // tipes must hold SelecteerInfo entries; any other type fails this cast.
                SelecteerInfo tip = (SelecteerInfo) tipes.get(i);
                if (tip.getKey() != null && tip.getKey().equals(item.getKey())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Nullable
    @Override
    protected SFriendItemHolder onCreateItemHolder() {
        return new SFriendItemHolder(context, mPresenter);
    }

    @Nullable
    @Override
    protected SFriendTypeHolder onCreateTipsHolder() {
        return new SFriendTypeHolder(context);
    }

    @Override
    protected View getEmptyView() {
        return View.inflate(context, R.layout.holder_select_friend_empty, null);
    }
}
