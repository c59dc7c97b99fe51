/*
 * Shows the rooms page as a pull-to-refresh grid of three columns, each tile a RoomListItemHolder
 * a third of the screen wide. Paging asks RoomListPresenter for the last id and more rooms, and
 * the constructor switches off drag-up loading. Taps are limited to one per second. An accepted
 * tap then does one of three things: shows the upgrade dialog, opens the stranger chat activity
 * for a type 5 room, or hands the room to RoomMenuAssistant to open a conversation or friend
 * selection. A long press asks the assistant for a single-room menu, and the assistant's listener
 * fills and shows the one shared RoomMenuHolder.
 */
package com.solrino.www.uxinott.modules.homepage.holder.page2_roomlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.recyclist.PullToRefreshRecyclerListHolder;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.holder.menu.RoomMenuHolder;
import com.solrino.www.uxinott.modules.homepage.presenter.RoomListPresenter;
import com.solrino.www.uxinott.modules.homepage.presenter.assistant.RoomMenuAssistant;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public class RoomListHolder extends PullToRefreshRecyclerListHolder<RoomInfo>
        implements PullToRefreshRecyclerListHolder.OnItemClickLitener{

    protected int mItemWidth;
    private static final int ITEM_COLOUM_COUNT = 3;
    private static final int CLICK_GAP_MILLIS = 1000;
    public static final String UPDATE_MSG_TIP_ACTION = "com.solrino.update.message.tip";
    public static final String PUSH_INFO = "push_info";
    /**
     * Set to null by clearAllAtChild.
     */
    @Nullable private RoomListPresenter mPresenter;
    @Nullable private RoomMenuAssistant mAssistant;
    @Nullable private RoomMenuHolder mSingleMenuHolder;
    private boolean mIsLastVersion = false;
    /**
     * Time of the last accepted tap; it starts at 0, so the first tap always passes the gap check.
     */
    private long mLastClickTimeMillis;
    /**
     * Holds the IsUpdate flag that onItemClick reads.
     */
    private final SharedPreferences sp;

    //----------------------------------------------------------- Initial Job

    public RoomListHolder(@NonNull final BaseActivity context, RoomListPresenter presenter){
        super(context);
        // Set before initWhenConstruct is called.
        useDragUpLoadMore = false;
        mPresenter = presenter;
        // The item width is computed only here, before any tile is created.
        checkItemWidth();
        // The assistant must exist before initControlMenu, which passes it to RoomMenuHolder;
        // swapping these two calls would give the menu a null assistant.
        initsAssistant();
        initControlMenu();
        initWhenConstruct();
        sp = context.getSharedPreferences("Yola",Context.MODE_PRIVATE);
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager initLayoutManagerBySelf() {
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(context, ITEM_COLOUM_COUNT);
        return layoutManager;
    }

    @Override
    protected void initEvent() {
        setOnItemClickLitener(this);
    }

    private void checkItemWidth(){
        int screenWidth = UIUtils.getScreenWidth();
        // Integer division: a 1080 px screen gives 360 px tiles, and 1081 px also gives 360.
        mItemWidth = screenWidth/ITEM_COLOUM_COUNT;
    }

    private void initsAssistant(){
        mAssistant = new RoomMenuAssistant(mPresenter);
        mAssistant.setOnMenuListener(new RoomMenuAssistant.onMenuListener() {
            @Override
            public void onShowSingleMenu(RoomInfo data) {
                // The listener reuses the one RoomMenuHolder: it sets the room, then shows the
                // menu.
                mSingleMenuHolder.setData(data);
                mSingleMenuHolder.showMenu();
            }
        });
    }

    private void initControlMenu() {
        mSingleMenuHolder = new RoomMenuHolder(context, mAssistant);
    }

    //------------------------------------------------------------------ Data Job
    @Override
    protected void clearAllAtChild() {
        mPresenter = null;
    }

    @Nullable
    @Override
    protected String getLastId() {
        // Falls back to mLastDataId when there is no data or mLastVisibleItem-1 lies outside
        // 0..size. For example, with 9 rooms, mLastVisibleItem 0 gives -1, so mLastDataId is used,
        // and mLastVisibleItem 5 gives 4, so the presenter's id is used.
        return (data == null||data.size()==0||mLastVisibleItem-1<0||mLastVisibleItem-1>data.size())?
                mLastDataId:mPresenter.getLastId();
    }

    @Nullable
    @Override
    protected List doLoadMoreTask(String lastId, int skip) {
        // skip is not used; only lastId reaches the presenter.
        return mPresenter.doLoadAllRooms(lastId);
    }

    //----------------------------------------------------------------- View Job 处理Item的绑定及点击事件
    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemHolder() {
        // Each tile gets the width computed in checkItemWidth.
        return new RoomListItemHolder(context, mItemWidth);
    }

    @Override
    protected void initItemHolder(RecyclerView.ViewHolder holder, RoomInfo info, int position) {
        RoomListItemHolder itemHolder = (RoomListItemHolder)holder;
        itemHolder.setData(info, position);
    }

    public void setVersionInfor(boolean isLastVersion){
        mIsLastVersion = isLastVersion;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps closer than CLICK_GAP_MILLIS are dropped. For example, an accepted tap at 5000 ms
        // blocks one at 5600 ms (gap 600), and one at 6000 ms passes (gap 1000).
        if(System.currentTimeMillis() - mLastClickTimeMillis>= CLICK_GAP_MILLIS){
            mLastClickTimeMillis = System.currentTimeMillis();
            // When YolaApplication.Var flags a forced update and the stored IsUpdate preference is
            // true, the tap only shows the upgrade dialog, but it still resets the tap timer.
            if(YolaApplication.Var.isForceUpdate && sp.getBoolean("IsUpdate",false)){
                Log.d("强制升级","0");
                mPresenter.showAppUpgradeDialog();
            }else{
                if (data == null) return;
                RoomInfo info = data.get(position);
                // A type 5 room opens StrangerChatActivity directly with the room's ids, and the
                // whole RoomInfo is passed as JSON under sqar_info.
                if (info.getType()==5){
                    Intent intent = new Intent(context, StrangerChatActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("isOverturn", 1);
                    intent.putExtra("uid",info.getOtherUserId());
                    intent.putExtra("roomId",info.getRoomId());
                    intent.putExtra("sqar_info",new Gson().toJson(info));
                    intent.putExtra("sqar_type",5);
                    context.startActivity(intent);
                }else{
                    // isNormal and isCreateGroup are checked separately, so a room for which both
                    // hold would trigger both actions.
                    if (info.isNormal()) {//常规模式
                        mAssistant.openConversation(info);
                    }
                    if(info.isCreateGroup()) {
                        mAssistant.openSelectFriend();
                    }
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (data == null) return;
        RoomInfo info = data.get(position);
        // A long press on a create-group tile is ignored; only other rooms get the single-room
        // menu.
        if(!info.isCreateGroup()) {
            mAssistant.openSingleMenu(info);
        }
    }

}
