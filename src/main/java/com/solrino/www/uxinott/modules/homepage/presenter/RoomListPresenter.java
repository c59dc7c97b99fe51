package com.solrino.www.uxinott.modules.homepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomDisturbResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.contactors.activity.ContactActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomListResult;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the rooms tab: loads the user's rooms page by page (GET /chat/index/v1, paged by
 * the roomId of the last room shown), quits a room and switches its no-disturb state from the
 * long-press menu, and opens rooms and the add-friends screen. The list itself lives in
 * RoomListHolder; the presenter tells it to reload (OnRefreshListener.onRefresh) or hands it the
 * changed list (onRefreshWithData).
 */
public class RoomListPresenter extends BasePresenter {

    /**
     * The lastId that asks for the first page.
     */
    private static final String FIRST_PAGE_ID = "1";

    private static final int ROOM_TYPE_STRANGER = 5;

    @NonNull
    private final CommonRoomRepository mRoomRepository;

    /**
     * The rooms loaded since the last reload, in list order; the create-group tile included.
     */
    @NonNull
    private final List<RoomInfo> mRoomList = new ArrayList<>();

    @Nullable
    private OnRefreshListener mOnRefreshListener;
    @Nullable
    private OnForceUpdateClickListener mOnForceUpdateClickListener;

    public RoomListPresenter(Context context) {
        super(context);
        mRoomRepository = new CommonRoomRepository();
    }

    //=========================================list=================================================

    /**
     * Asks the list to reload from the first page.
     */
    public void refreshRoomList() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Loads one page of rooms; the list holder calls it on a worker thread. lastId "1" is the
     * first page, which replaces what was loaded and is kept as the offline copy; later pages are
     * appended without another create-group tile. Null when nothing came back; a failed answer
     * (e.g. 3002, signed out) is shown to the user.
     */
    @Nullable
    public List<RoomInfo> doLoadAllRooms(String lastId) {
        final boolean firstPage = FIRST_PAGE_ID.equals(lastId);
        final RoomListResult result = mRoomRepository.doLoadRoomList(lastId);
        if (result == null) {
            return null;
        }
        if (!result.checkCodeSuccess()) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    dealErrorMsg(result);
                }
            });
            return null;
        }
        List<RoomInfo> page = result.getList() == null
                ? new ArrayList<RoomInfo>() : new ArrayList<>(result.getList());
        synchronized (mRoomList) {
            if (firstPage) {
                mRoomList.clear();
                CacheProvider.put(CacheKeyEnum.home_page_rooms_list.getKey(), result);
            } else {
                ListIterator<RoomInfo> iterator = page.listIterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isCreateGroup()) {
                        iterator.remove();
                    }
                }
            }
            mRoomList.addAll(page);
        }
        return page;
    }

    /**
     * The roomId of the last real room loaded, the key of the next page; "1" when there is none.
     */
    @NonNull
    public String getLastId() {
        synchronized (mRoomList) {
            for (int i = mRoomList.size() - 1; i >= 0; i--) {
                RoomInfo info = mRoomList.get(i);
                if (info.isNormal()) {
                    return String.valueOf(info.getRoomId());
                }
            }
        }
        return FIRST_PAGE_ID;
    }

    //=========================================menu=================================================

    /**
     * POST /chat/room/quit/v1: on success the room leaves the list, the offline copy and the
     * screen.
     */
    public void doQuitRoom(@NonNull final RoomInfo info) {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                CommonStringResult result = mRoomRepository.removeRoom(info.getRoomId());
                if (result != null && result.isSuccess()) {
                    mRoomRepository.deleteLocalVideoInfo(info);
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        if (result != null && result.isSuccess()) {
                            removeRoom(info);
                            notifyListChanged();
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    /**
     * POST /chat//nodisturb/v1 with the opposite of the room's state; the room shows the state
     * the server answers.
     */
    public void doSwitchDisturb(@NonNull final RoomInfo info) {
        final int newState = info.getNoDisturb() == 0 ? 1 : 0;
        Observable.create(new Observable.OnSubscribe<RoomDisturbResult>() {
            @Override
            public void call(@NonNull Subscriber<? super RoomDisturbResult> subscriber) {
                subscriber.onNext(mRoomRepository.setRoomDisturb(info.getRoomId(), newState));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<RoomDisturbResult>() {
                    @Override
                    public void call(@Nullable RoomDisturbResult result) {
                        if (result != null && result.isSuccess()) {
                            info.setNoDisturb(result.getNoDisturb());
                            // The list may hold another copy of the room, from a load that
                            // crossed this one.
                            synchronized (mRoomList) {
                                for (RoomInfo next : mRoomList) {
                                    if (next.isNormal() && info.keyEquals(next)) {
                                        next.setNoDisturb(result.getNoDisturb());
                                    }
                                }
                            }
                            notifyListChanged();
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    private void removeRoom(@NonNull RoomInfo info) {
        synchronized (mRoomList) {
            ListIterator<RoomInfo> iterator = mRoomList.listIterator();
            while (iterator.hasNext()) {
                RoomInfo next = iterator.next();
                if (next.isNormal() && info.keyEquals(next)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Hands the list a copy, so the holder's list and this one never share storage.
     */
    private void notifyListChanged() {
        if (mOnRefreshListener != null) {
            List<RoomInfo> copy;
            synchronized (mRoomList) {
                copy = new ArrayList<>(mRoomList);
            }
            mOnRefreshListener.onRefreshWithData(copy);
        }
    }

    //=========================================navigation===========================================

    /**
     * The "+" button: the contacts screen, to add friends (asks for the contacts permission
     * first).
     */
    public void gotoContact() {
        ContactActivity.startActivityForResult(getActivity());
    }

    /**
     * Opens a room: a stranger room in the stranger chat, every other room in the conversation
     * screen. Used for rooms opened from a notification or a just-created group.
     */
    public void gotoTalkPage(@Nullable RoomInfo info) {
        if (info == null || getActivity() == null) {
            return;
        }
        if (info.getType() == ROOM_TYPE_STRANGER) {
            Intent intent = new Intent(getActivity(), StrangerChatActivity.class);
            intent.putExtra("type", ROOM_TYPE_STRANGER);
            intent.putExtra("isOverturn", 1);
            intent.putExtra("uid", info.getOtherUserId());
            intent.putExtra("roomId", info.getRoomId());
            intent.putExtra("sqar_info", new Gson().toJson(info));
            intent.putExtra("sqar_type", ROOM_TYPE_STRANGER);
            getActivity().startActivity(intent);
        } else {
            OnConverActivity.startActivity(getActivity(), info);
        }
    }

    /**
     * A forced update is pending: a room tap shows the update dialog instead.
     */
    public void showAppUpgradeDialog() {
        if (mOnForceUpdateClickListener != null) {
            mOnForceUpdateClickListener.onForceUpdateClickListener();
        }
    }

    //=========================================listeners============================================

    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnForceUpdateClickListener(@Nullable OnForceUpdateClickListener listener) {
        mOnForceUpdateClickListener = listener;
    }

    @Override
    protected void clearAllResource() {
        mOnRefreshListener = null;
        mOnForceUpdateClickListener = null;
        mRoomRepository.onCommonRoomRepoDestroy();
    }

    public interface OnRefreshListener {
        /**
         * The list changed here (a room quit or switched); show this list.
         */
        void onRefreshWithData(List<RoomInfo> result);

        /**
         * Reload the list from the server.
         */
        void onRefresh();
    }

    public interface OnForceUpdateClickListener {
        void onForceUpdateClickListener();
    }
}
