package com.solrino.www.uxinott.modules.contactors.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.LocalStickyListInfo;
import com.solrino.www.uxinott.modules.contactors.domain.select.LocalBeSelected;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerKeyList;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerListResult;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.roomcreate.activity.CreateGroupActivity;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picking friends for a group chat. The operate type tells what the pick is for: 0 a new group
 * (from the rooms tab), 1 a new group with the mate of a one-to-one chat (who is picked already),
 * 2 more members for an existing group (its members are picked already). Done opens the
 * create-group screen with the picks (0, 1) or pulls them into the group (2).
 */
public class SFriendPresenter extends BasePresenter {

    public static final int OPERATE_NEW_GROUP = 0;
    public static final int OPERATE_FROM_SINGLE = 1;
    public static final int OPERATE_PULL_IN = 2;

    @Nullable
    private final RoomInfo mRoomInfo;
    private final int mOperateType;
    private final CommonClient mCommonClient;
    private Call<SelecteerListResult> mGroupUserCall;
    private Call<BaseDomain<String>> mPullinCall;

    /**
     * The friends picked by the user, in the order picked; members already in the conversation
     * are not in it.
     */
    private final List<SelecteerInfo> mSelected = new ArrayList<>();
    /**
     * Members already in the conversation, found in the friends list.
     */
    private final List<SelecteerInfo> mAlreadyIn = new ArrayList<>();

    @Nullable
    private OnUpdateListener mOnUpdateListener;
    @Nullable
    private OnSelectListener mOnSelectListener;

    public SFriendPresenter(Context context, @Nullable RoomInfo roomInfo, int operateType) {
        super(context);
        mRoomInfo = roomInfo;
        mOperateType = operateType;
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /**
     * Loads the friends, grouped by first letter, and hands them to the list as rows with one
     * header per group.
     */
    public void firstInitSelfInfo() {
        // Cancels any load still running so an older, slower reply cannot overwrite the list; the
        // canceled call ends in onFailure, which stays quiet for canceled calls.
        CancelNetRequest.cancelNet(mGroupUserCall);
        mGroupUserCall = mCommonClient.getGroupUser();
        mGroupUserCall.enqueue(new Callback<SelecteerListResult>() {
            @Override
            public void onResponse(Call<SelecteerListResult> call, Response<SelecteerListResult> response) {
                SelecteerListResult result = response.body();
                if (result == null || !result.checkCodeSuccess()) {
                    dealErrorMsg(result);
                    return;
                }
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onUpdateFinish(buildStickyList(result.getList()));
                }
            }

            @Override
            public void onFailure(Call<SelecteerListResult> call, Throwable t) {
                // Canceled calls (a reload or clearAllResource) land here too and must not show an
                // error.
                if (!call.isCanceled()) {
                    dealErrorMsg(null);
                }
            }
        });
    }

    /**
     * Flattens the groups into rows; each group gets one header row carrying its key. Friends in
     * the conversation already are marked so their pick is locked.
     */
    @NonNull
    private LocalStickyListInfo<SelecteerInfo> buildStickyList(@Nullable List<SelecteerKeyList> groups) {
        // Worked out once per load, before any row is built, so every group is checked against the
        // same set.
        Set<Integer> memberIds = getConversationMemberIds();
        List<SelecteerInfo> items = new ArrayList<>();
        List<SelecteerInfo> tipes = new ArrayList<>();
        // A reload forgets all earlier picks and locked members; notifySelectChanged below tells
        // the listener the picks are now empty.
        mSelected.clear();
        mAlreadyIn.clear();
        if (groups != null) {
            for (SelecteerKeyList group : groups) {
                // A group not marked success is dropped whole, its header row included.
                if (!group.isSuccess()) {
                    continue;
                }
                // A header row is a bare SelecteerInfo with only the key set; headers go into
                // tipes, apart from the friend rows in items.
                SelecteerInfo header = new SelecteerInfo();
                header.setKey(group.getKey());
                tipes.add(header);
                for (SelecteerInfo info : group.getValue()) {
                    // Every friend carries its group's key, which is what ties the row to its
                    // header.
                    info.setKey(group.getKey());
                    if (memberIds.contains(info.getUserId())) {
                        info.setAlreadyIn(true);
                    }
                    // The flag can also arrive set from the server, so rows are collected by the
                    // flag, not only by memberIds.
                    if (info.isAlreadyIn()) {
                        mAlreadyIn.add(info);
                    }
                    items.add(info);
                }
            }
        }
        notifySelectChanged();
        return new LocalStickyListInfo<>(items, tipes);
    }

    /**
     * The ids of the people who are in the conversation already: the mate of a one-to-one chat, or
     * a group's members.
     */
    @NonNull
    private Set<Integer> getConversationMemberIds() {
        Set<Integer> ids = new HashSet<>();
        // Without a room nobody is locked, whatever the operate type.
        if (mRoomInfo == null) {
            return ids;
        }
        if (mOperateType == OPERATE_FROM_SINGLE) {
            ids.add(mRoomInfo.getOtherUserId());
        } else if (mOperateType == OPERATE_PULL_IN && mRoomInfo.getPersons() != null) {
            for (UserInfo person : mRoomInfo.getPersons()) {
                ids.add(person.getId());
            }
        }
        return ids;
    }

    /**
     * A tap on a friend: picks or unpicks them. Members of the conversation stay picked.
     */
    public void doAddFriendToList(@NonNull SelecteerInfo info) {
        // Locked rows ignore taps; they stay out of mSelected and only join at commit through
        // mAlreadyIn.
        if (info.isAlreadyIn()) {
            return;
        }
        info.setSelect(!info.isSelect());
        if (info.isSelect()) {
            // Keeps each friend in the list once.
            if (!mSelected.contains(info)) {
                mSelected.add(info);
            }
        } else {
            mSelected.remove(info);
        }
        notifySelectChanged();
    }

    private void notifySelectChanged() {
        if (mOnSelectListener != null) {
            // The listener gets a copy, so it cannot change mSelected.
            mOnSelectListener.onUpdateTittle(new ArrayList<>(mSelected));
        }
    }

    /**
     * Done: with nothing picked a hint shows; otherwise the picks go into the group.
     */
    public void doCommit() {
        // Nothing happens once the screen is gone.
        if (getActivity() == null) {
            return;
        }
        // Only the user's own picks count; members already in the conversation do not make a
        // commit possible on their own.
        if (mSelected.isEmpty()) {
            UIUtils.showToastSafe(R.string.select_friend_none);
            return;
        }
        // A pull-in without a room falls through to creating a new group.
        if (mOperateType == OPERATE_PULL_IN && mRoomInfo != null) {
            doPullIn();
        } else {
            // Members already in come first, then the picks in the order picked: a one-to-one mate
            // plus two picks gives three members.
            List<SelecteerInfo> members = new ArrayList<>(mAlreadyIn);
            members.addAll(mSelected);
            CreateGroupActivity.startActivity(getActivity(), new LocalBeSelected(2000, "", members));
            // Closing the picker keeps Back from returning to it.
            getActivity().finish();
        }
    }

    /**
     * Adds the picks to the group and returns RESULT_OK, so the group screen reloads its members.
     */
    private void doPullIn() {
        // Ids are joined with commas and no trailing comma: picks 12 and 34 give "12,34".
        StringBuilder userIds = new StringBuilder();
        for (SelecteerInfo info : mSelected) {
            if (userIds.length() > 0) {
                userIds.append(',');
            }
            userIds.append(info.getUserId());
        }
        // Only the newest pull-in request's reply is acted on.
        CancelNetRequest.cancelNet(mPullinCall);
        mPullinCall = mCommonClient.postPullin(mRoomInfo.getRoomId(), userIds.toString());
        mPullinCall.enqueue(new Callback<BaseDomain<String>>() {
            @Override
            public void onResponse(Call<BaseDomain<String>> call, Response<BaseDomain<String>> response) {
                BaseDomain<String> result = response.body();
                if (result == null || !result.checkCodeSuccess()) {
                    dealErrorMsg(result);
                    return;
                }
                // The screen may have closed while the request ran.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<BaseDomain<String>> call, Throwable t) {
                if (!call.isCanceled()) {
                    dealErrorMsg(null);
                }
            }
        });
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void clearAllResource() {
        // Both calls are canceled, so their onFailure stays quiet. The listeners are dropped so
        // that no late reply reaches the view.
        CancelNetRequest.cancelNet(mGroupUserCall, mPullinCall);
        mOnUpdateListener = null;
        mOnSelectListener = null;
    }

    /**
     * A null listener is ignored.
     */
    public void setOnUpdateListener(@Nullable OnUpdateListener listener) {
        // Because of this, a setter cannot clear a listener; only clearAllResource does.
        if (listener != null) {
            mOnUpdateListener = listener;
        }
    }

    public interface OnUpdateListener {
        void onUpdateFinish(LocalStickyListInfo data);
    }

    /**
     * A null listener is ignored.
     */
    public void setOnSelectListener(@Nullable OnSelectListener listener) {
        if (listener != null) {
            mOnSelectListener = listener;
        }
    }

    public interface OnSelectListener {
        /**
         * The user's picks changed (members already in the conversation not included).
         */
        void onUpdateTittle(List<SelecteerInfo> mTittles);
    }
}
