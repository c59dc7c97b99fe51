package com.solrino.www.uxinott.base.mvpbase.model.repository.common;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomCreateResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomDisturbResult;
import com.solrino.www.uxinott.frame.storage.cache.CacheKeyEnum;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomListResult;
import com.solrino.www.uxinott.modules.roomcreate.domain.CreateGroupInfo;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonRoomRepository extends CommonBaseRepository {

    private final String mRoomsListCacheKey = CacheKeyEnum.home_page_rooms_list.getKey();
    private CommonClient mCommonClient;
    private Call<RoomInfo> mInfo;
    private Call<CommonStringResult> mRoomRead;

    public CommonRoomRepository() {
        // One Retrofit client per repository, used only by the enqueue-based calls.
        mCommonClient =  ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /**
     * 弹出某个房间
     *
     * @param roomInfo
     * @return
     */
    @Nullable
    public RoomListResult deleteLocalVideoInfo(@NonNull RoomInfo roomInfo) {
        RoomListResult cacheData = getLocalRoomList();
        // Nothing is written back when there is no cached list.
        if (cacheData == null || cacheData.getList() == null) {
            return cacheData;
        }

        List<RoomInfo> cards = cacheData.getList();
        deleteRoomInfo(roomInfo, cards);
        // The cache is rewritten even when no matching room was found.
        CacheProvider.put(mRoomsListCacheKey, cacheData);


        return cacheData;
    }

    /**
     * 删除某个房间
     *
     * @param roomInfo
     * @param roomList
     */
    private void deleteRoomInfo(@NonNull RoomInfo roomInfo, @NonNull List<RoomInfo> roomList) {

        // Only the first room matching keyEquals is removed; later duplicates stay.
        ListIterator<RoomInfo> iterator = roomList.listIterator();
        while (iterator.hasNext()) {
            RoomInfo next = iterator.next();
            if (roomInfo.keyEquals(next)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 加载房间列表
     *
     * @param id
     * @return
     */
    @Nullable
    public RoomListResult doLoadRoomList(String id) {
        // Both the network request and the cache read always run, even when offline, since the
        // request result is discarded then.
        RoomListResult roomsRequest = getRoomList(id);
        RoomListResult roomsLocal = getLocalRoomList();

        RoomListResult cacheData;
        if (!NetworkUtil.checkNetworkStatus()) {
            // Offline, the cached list is returned unchanged, without the button handling.
            cacheData = roomsLocal;
        } else {
            cacheData = roomsRequest;

            //刷新加入群＋按钮
            if(cacheData!=null){

                if (cacheData.getList() == null) {
                    cacheData.setList(new ArrayList<RoomInfo>());
                }
                cacheData.getList().add(RoomInfo.createGroupBtn());

                ListIterator<RoomInfo> mRoomInfoListIterator = cacheData.getList().listIterator();
                while (mRoomInfoListIterator.hasNext()){
                    RoomInfo mRoomInfo = mRoomInfoListIterator.next();
                    if(mRoomInfo.getType() == 4){
                        mRoomInfoListIterator.remove();
                    }
                }
            }
        }

       return cacheData;
    }

    /**
     * 获取本地缓存的房间列表
     * @return
     */
    @Nullable
    public RoomListResult getLocalRoomList() {
        return CacheProvider.get(mRoomsListCacheKey, RoomListResult.class);
    }

    /***
     * 重置房间内的消息信息
     * @param mRoomId
     */
    public void resetRoomVideoList(long mRoomId) {
        CacheProvider.put(CacheKeyEnum.talk_page_video_list.getKey() + mRoomId, null);
    }

    /**
     * 获取房间信息
     * @param roomId
     */
    @Nullable
    public void getRoomInfo(long roomId, final RoomInfoResultListener listener) {
        // Only the latest room-info request is kept; an earlier one still in flight is cancelled,
        // so its listener gets onFailure.
        if(mInfo!=null && !mInfo.isCanceled()){
            mInfo.cancel();
        }

        mInfo = mCommonClient.getRoom(roomId);
        mInfo.enqueue(new Callback<RoomInfo>() {
            @Override
            public void onResponse(Call<RoomInfo> call, Response<RoomInfo> response) {
                // listener is called without a null check, unlike in setRoomRead.
                listener.OnSuccess(call, response);

            }

            @Override
            public void onFailure(Call<RoomInfo> call, Throwable throwable) {
                listener.OnFailure(call,throwable);
            }
        });
    }


    /**
     * 获取房间列表
     *
     * @param lastId
     * @return
     */
    @Nullable
    public RoomListResult getRoomList(String lastId) {
        String uri = Uri.parse(NetworkConfig.RoomModule.GET_ROOM_LIST).buildUpon()
                .appendQueryParameter("lastId", lastId)
                .build().toString();
        // Passes a null params map, which GET never reads.
        return this.<RoomListResult>parseDireFromNet(uri, GET, null, RoomListResult.class);
    }

    /**
     * 设置添加好友
     * @param userToId
     * @return
     */
    @Nullable
    public CommonStringResult addFriend(int userToId){
        String url = NetworkConfig.FriendModel.POST_ADD_FRIEND_APPLY;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userToId", String.valueOf(userToId));
        return this.<CommonStringResult>parseJsonFromNet(url, POST, paramsMap, CommonStringResult.class);
    }


    /**
     * 创建群房间
     *
     * @param mCGroupInfo
     * @return
     */
    @Nullable
    public RoomCreateResult createGroupRoom(@NonNull CreateGroupInfo mCGroupInfo) {
        String uri = NetworkConfig.RoomModule.POST_CREATE_MULTIS_ROOM;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("userIds", mCGroupInfo.getUserIds());
        kvs.put("name", mCGroupInfo.getName());
        kvs.put("coverUrl", mCGroupInfo.getCoverUrl());
        kvs.put("coverType", ""+mCGroupInfo.getCoverType());
        return this.<RoomCreateResult>parseJsonFromNet(uri, POST, kvs, RoomCreateResult.class);
    }

    /**
     * 退出房间
     *
     * @param roomId
     * @return
     */
    @Nullable
    public CommonStringResult removeRoom(long roomId) {
        String uri = NetworkConfig.RoomModule.POST_EXIT_ROOM;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("roomId", "" + roomId);
        return this.<CommonStringResult>parseDireFromNet(uri, POST, kvs, CommonStringResult.class);
    }

    /**
     * 删除好友
     *
     * @param deleteUserId
     * @return
     */
    @Nullable
    public CommonStringResult deleteFriend(long deleteUserId) {
        String uri = NetworkConfig.FriendModel.POST_DELETE_FRIEND;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("deleteUserId", "" + deleteUserId);
        return this.<CommonStringResult>parseDireFromNet(uri, POST, kvs, CommonStringResult.class);
    }

    /**
     * 修改群名称
     *
     * @param roomInfo
     * @return
     */
    @Nullable
    public CommonStringResult updateRoom(@NonNull RoomInfo roomInfo) {
        String uri = NetworkConfig.RoomModule.POST_UPDATE_ROOM_DETAIL;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("roomId", "" + roomInfo.getRoomId());
        kvs.put("name", "" + roomInfo.getName());
        kvs.put("coverUrl", roomInfo.getCoverUrl());
        kvs.put("coverType", ""+roomInfo.getCoverType());
        return this.<CommonStringResult>parseDireFromNet(uri, POST, kvs, CommonStringResult.class);
    }

    /**
     * 设置房间已读
     *
     * @param room_id
     */
    @Nullable
    public void setRoomRead(long room_id, int state, final RoomReadResultListener mRoomReadResultListener) {
        // Each call replaces mRoomRead without cancelling the earlier call, and
        // onCommonRoomRepoDestroy does not cancel it.
        mRoomRead = mCommonClient.postRoomRead(room_id, state);
        mRoomRead.enqueue(new Callback<CommonStringResult>() {
            @Override
            public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
                if (mRoomReadResultListener != null) {
                    mRoomReadResultListener.OnSuccess(call, response);
                }
            }

            @Override
            public void onFailure(Call<CommonStringResult> call, Throwable throwable) {
                if (mRoomReadResultListener != null) {
                    mRoomReadResultListener.OnFailure(call, throwable);
                }
            }
        });

    }

    /**
     * 招手
     *
     * @param roomId
     * @return
     */
    @Nullable
    public CommonStringResult setBeckoningRead(long roomId) {
        String uri = NetworkConfig.RoomModule.POST_BECKONING_READ;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("roomId", "" + roomId);
        return this.<CommonStringResult>parseDireFromNet(uri, POST, kvs, CommonStringResult.class);
    }

    /**
     * 房间免打扰状态设置
     *
     * @param room_id
     * @param state
     * @return
     */
    @Nullable
    public RoomDisturbResult setRoomDisturb(long room_id, int state) {
        String uri = NetworkConfig.RoomModule.POST_SET_DISTURB_STATE;
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put("roomId", "" + room_id);
        kvs.put("noDisturb", "" + state);
        return this.<RoomDisturbResult>parseJsonFromNet(uri,POST,kvs,RoomDisturbResult.class);
    }

    /**
     * 点赞
     * @param roomId
     * @return
     */
    @Nullable
    public CommonStringResult clickHeart(long roomId){
        String uri = NetworkConfig.RoomModule.POST_CLICK_HEART;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roomId", String.valueOf(roomId));
        return this.<CommonStringResult>parseJsonFromNet(uri, POST, paramsMap, CommonStringResult.class);
    }


    public interface RoomReadResultListener {

        public void OnSuccess(Call<CommonStringResult> call, Response<CommonStringResult> response);

        public void OnFailure(Call<CommonStringResult> call, Throwable throwable);
    }

    public interface RoomInfoResultListener{
        void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response);
        void OnFailure(Call<RoomInfo> call, Throwable throwable);
    }

    /**
     * Cancels only the pending room-info request.
     */
    public void onCommonRoomRepoDestroy(){
        CancelNetRequest.cancelNet(mInfo);
    }
}
