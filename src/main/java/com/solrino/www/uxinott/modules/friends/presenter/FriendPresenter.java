/*
 * Sends the friend screens' requests and routes their results to the view. Each request method
 * builds a Retrofit call from the CommonClient made in the constructor and enqueues it. For
 * lookups, a reply whose body passes checkCodeSuccess goes to the listener the view registered
 * through the matching setter. The local search helpers make no request and only forward input,
 * emptiness and result lists to listeners. The open methods start other screens, and
 * openConversation first fetches the room. Views should register listeners before issuing requests
 * and call onFriendPreDestroy on teardown, so held calls and the room repository are released.
 */
package com.solrino.www.uxinott.modules.friends.presenter;

import android.content.Context;
import android.util.Log;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.modules.friends.activity.AddFriendsActivity;
import com.solrino.www.uxinott.modules.friends.activity.FriendApplyActivity;
import com.solrino.www.uxinott.modules.friends.domain.ApplyReadStatusResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendPageResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.qrcode.activity.ScanActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the friend screens. It sends friend-related requests through CommonClient and
 * hands successful results to listeners set by the view. Each request type keeps its own Call
 * field, so a new lookup cancels only the earlier lookup of that same type; an apply, ignore or
 * invite goes out even while another one, to another person, is still on its way.
 */
public class FriendPresenter extends BasePresenter {

  /**
   * Each field holds only the latest call of its kind, and onFriendPreDestroy passes these eight
   * to CancelNetRequest.
   */
  private Call<SearchUserResult> mSearchUser;
  private Call<FriendPageResult> mFriendPage;
  private Call<SearchListResultNew> mSearchResult;
  /**
   * The send methods overwrite this field and the next two without cancelling, so at teardown only
   * the most recent call of each kind is reachable.
   */
  private Call<BaseDomain> mAddFriendApply;
  private Call<BaseDomain> mIgnoreFriend;
  private Call<BaseDomain> mContactInvite;
  private Call<ApplyReadStatusResult> mApplyStatus;
  private Call<CommonStringResult> mFriendApplyRead;
  private CommonClient mCommonClient;
  private OnFriendListGetListener mFriendListGetListener;
  private OnFriendApplyStatusChangeListener mApplyStatusChangeListener;
  private OnFriendApplyReadStatusGetListener mFriendApplyStatusListener;
  private OnSearchFriendListGetListener mSearchListGetListener;
  private OnSearchIsEmptyListener mOnSearchIsEmptyListener;
  /**
   * Public, so it can be assigned directly as well as through setSearchInputChangedListener;
   * getSearchLocalList reads it either way.
   */
  public OnSearchInputChangedListener mSearchInputChangedListener;
  private OnSearchEditTextEmptyListener mOnSearchEditTextEmptyListener;
  private OnSearchResultFromServerListener mOnSearchResultFromServerListener;
  /**
   * Typed with the interface nested in AddFriendPresenter, not the same-named one declared in this
   * class.
   */
  private AddFriendPresenter.OnSearchResultListChangeListener mOnSearchResultListChangeListener;
  private final FriendCommonRepository mFriendListRepository = new FriendCommonRepository();
  private CommonRoomRepository mMyRoomsRepository;

  public FriendPresenter(Context context) {
    super(context);
    // Builds the CommonClient proxy from the Retrofit instance held by ReqNet.sIns, so every
    // request here shares that instance's base URL and client settings.
    mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    mMyRoomsRepository = new CommonRoomRepository();
  }

  /**
   * Forwards the list unchanged; with no listener registered the list is dropped.
   */
  public void setSearchResultList(List<SearchUserInfor> mList) {
    if (mOnSearchResultListChangeListener != null) {
      mOnSearchResultListChangeListener.onSearchResultChangerListener(mList);
    }
  }

  public void setSearchEmpty(boolean isEmpty) {
    if (mOnSearchIsEmptyListener != null) {
      mOnSearchIsEmptyListener.onSearchIsEmpty(isEmpty);
    }
  }

  /**
   * No search happens here: the raw input goes to whoever listens, and it is also written to the
   * debug log before and after the listener check.
   */
  public void getSearchLocalList(String inputStr) {
    Log.d("***************1", inputStr);
    if (mSearchInputChangedListener != null) {
      Log.d("***************2", inputStr);
      mSearchInputChangedListener.onSearchInputChangeListener(inputStr);
    }
  }

  public void setEditTextStatus() {
    if (mOnSearchEditTextEmptyListener != null) {
      mOnSearchEditTextEmptyListener.onSearEditTextEmptyListener();
    }
  }

  //获取好友列表
  public void getFriendList() {
    // Cancelling an earlier call makes Retrofit deliver onFailure for it, which is empty below, so
    // a stale page never reaches the listener. Cancelling a call that already finished does
    // nothing.
    if (mFriendPage != null && !mFriendPage.isCanceled()) {
      mFriendPage.cancel();
    }
    mFriendPage = mCommonClient.getFriendPage();
    mFriendPage.enqueue(new Callback<FriendPageResult>() {

      @Override
      public void onResponse(Call<FriendPageResult> call, Response<FriendPageResult> response) {
        // On a non-2xx status Retrofit leaves the body null, so returning here keeps error replies
        // away from the listener.
        if (response == null || !response.isSuccessful()) {
          return;
        }
        FriendPageResult result = response.body();
        // A 2xx reply can still carry a failing server code, and checkCodeSuccess filters those
        // out.
        if (result == null || !result.checkCodeSuccess()) {
          return;
        }
        if (mFriendListGetListener != null) {
          mFriendListGetListener.onFriendListGet(result);
        }
      }

      // Network errors and cancellations are both swallowed, so on failure the view gets no
      // callback at all.
      @Override
      public void onFailure(Call<FriendPageResult> call, Throwable t) {

      }
    });
  }

  /**
   * The phone string goes to the server as given. A new lookup cancels the one still in flight, so
   * fast typing yields at most one delivered result.
   */
  public void getSearchResultFromServer(String phone) {
    if (mSearchUser != null && !mSearchUser.isCanceled()) {
      mSearchUser.cancel();
    }
    mSearchUser = mCommonClient.getPhoneUser(phone);
    mSearchUser.enqueue(new Callback<SearchUserResult>() {
      @Override
      public void onResponse(Call<SearchUserResult> call, Response<SearchUserResult> response) {
        // There is no isSuccessful check, but an HTTP error leaves body() null, so the null test
        // below still blocks it.
        SearchUserResult result = response.body();
        if (result != null && result.checkCodeSuccess() && mOnSearchResultFromServerListener != null) {
          mOnSearchResultFromServerListener.onSearchResultListener(result);
        }
      }

      @Override
      public void onFailure(Call<SearchUserResult> call, Throwable t) {

      }
    });
  }

  //获取搜索所用的列表
  public void getSearchList() {
    // Same cancel-then-replace step as getFriendList, so only the newest search list can reach
    // setSearchFriendList.
    if (mSearchResult != null && !mSearchResult.isCanceled()) {
      mSearchResult.cancel();
    }
    mSearchResult = mCommonClient.getSearchFriendPage();
    mSearchResult.enqueue(new Callback<SearchListResultNew>() {
      @Override
      public void onResponse(Call<SearchListResultNew> call, Response<SearchListResultNew> response) {
        SearchListResultNew result = response.body();
        if (result != null && result.checkCodeSuccess() && mSearchListGetListener != null) {
          mSearchListGetListener.setSearchFriendList(result);
        }
      }

      @Override
      public void onFailure(Call<SearchListResultNew> call, Throwable t) {

      }
    });
  }

  //向服务器发送添加好友申请
  public void addFriendApplyToServer(int userToId) {
    // Nothing is cancelled first, so repeated taps each send their own apply. The outcome is only
    // logged, and no listener hears it.
    mAddFriendApply = mCommonClient.postFriendAdd(userToId);
    mAddFriendApply.enqueue(new Callback<BaseDomain>() {
      @Override
      public void onResponse(Call<BaseDomain> call, Response<BaseDomain> response) {
        BaseDomain result = response.body();
        // Success is only logged; a failing code or empty body is ignored without notice.
        if (result != null && result.checkCodeSuccess()) {
          Log.d("addFriendApplyToServer", "添加好友申请已发送");
        }
      }

      @Override
      public void onFailure(Call<BaseDomain> call, Throwable t) {

      }
    });
  }

  //向服务器发送忽略推荐好友申请
  public void ignoreRecommendFriendToServer(int userToId) {
    // Like addFriendApplyToServer: each call is sent, the field is overwritten, and the result
    // only reaches the log.
    mIgnoreFriend = mCommonClient.postRecommendIgnore(userToId);
    mIgnoreFriend.enqueue(new Callback<BaseDomain>() {
      @Override
      public void onResponse(Call<BaseDomain> call, Response<BaseDomain> response) {
        BaseDomain result = response.body();
        if (result != null && result.checkCodeSuccess()) {
          Log.d("ignoreRecommendToServer", "忽略好友推荐已发送");
        }
      }

      @Override
      public void onFailure(Call<BaseDomain> call, Throwable t) {

      }
    });
  }

  //向服务器发送好友邀请
  public void sendContactInviteToServer(String phone) {
    // The phone string is sent as given. As with the other send methods, the caller learns nothing
    // of success or failure.
    mContactInvite = mCommonClient.postContactInvite(phone);
    mContactInvite.enqueue(new Callback<BaseDomain>() {
      @Override
      public void onResponse(Call<BaseDomain> call, Response<BaseDomain> response) {
        BaseDomain result = response.body();
        if (result != null && result.checkCodeSuccess()) {
          Log.d("sendContactInvite", "好友邀请已发送");
        }
      }

      @Override
      public void onFailure(Call<BaseDomain> call, Throwable t) {

      }
    });
  }

  //获取好友申请的已读状态
  public void getFriendApplyReadStatus() {
    // Cancel-then-replace keeps at most one read-status query live, and only its reply can reach
    // the listener.
    if (mApplyStatus != null && !mApplyStatus.isCanceled()) {
      mApplyStatus.cancel();
    }
    mApplyStatus = mCommonClient.getQueryInviteFriendStatus();
    mApplyStatus.enqueue(new Callback<ApplyReadStatusResult>() {
      @Override
      public void onResponse(Call<ApplyReadStatusResult> call, Response<ApplyReadStatusResult> response) {
        ApplyReadStatusResult result = response.body();
        if (result != null && result.checkCodeSuccess() && mFriendApplyStatusListener != null) {
          mFriendApplyStatusListener.onApplyStatusReadGetListener(result);
        }
      }

      @Override
      public void onFailure(Call<ApplyReadStatusResult> call, Throwable t) {

      }
    });
  }

  //设置好友申请为已读状态
  public void setFriendApplyReadStatus() {
    // Marks applies as read on the server; the newest call replaces and cancels any earlier one
    // still pending.
    if (mFriendApplyRead != null && !mFriendApplyRead.isCanceled()) {
      mFriendApplyRead.cancel();
    }
    mFriendApplyRead = mCommonClient.getInviteFriendStatusRead();
    mFriendApplyRead.enqueue(new Callback<CommonStringResult>() {
      @Override
      public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
        CommonStringResult result = response.body();
        // The listener is told only once the server accepts the read mark, so a failed mark leaves
        // the view's state as it was.
        if (result != null && result.checkCodeSuccess() && mApplyStatusChangeListener != null) {
          mApplyStatusChangeListener.onFriendApplyStausChange(result);
        }
      }

      @Override
      public void onFailure(Call<CommonStringResult> call, Throwable t) {

      }
    });
  }

  //回调
  public interface OnFriendListGetListener {
    /**
     * Called only after both the HTTP status and checkCodeSuccess have passed.
     */
    void onFriendListGet(FriendPageResult result);
  }

  public interface OnSearchFriendListGetListener {
    void setSearchFriendList(SearchListResultNew result);
  }

  public interface OnSearchIsEmptyListener {
    void onSearchIsEmpty(boolean isEmpty);
  }

  public interface OnFriendApplyReadStatusGetListener {
    void onApplyStatusReadGetListener(ApplyReadStatusResult result);
  }

  public interface OnFriendApplyStatusChangeListener {
    void onFriendApplyStausChange(CommonStringResult result);
  }

  public interface OnSearchInputChangedListener {
    void onSearchInputChangeListener(String inputStr);
  }

  public interface OnSearchEditTextEmptyListener {
    void onSearEditTextEmptyListener();
  }

  public interface OnSearchResultFromServerListener {
    void onSearchResultListener(SearchUserResult result);
  }

  /**
   * Declared here, but the field and setSearchResultListChangerListener use AddFriendPresenter's
   * interface of the same name, so a listener must implement that one.
   */
  public interface OnSearchResultListChangeListener {
    void onSearchResultChangerListener(List<SearchUserInfor> mList);
  }

  //实现FriendPage回调
  public void setFriendPageResultGetListener(OnFriendListGetListener listener) {
    // Each setter keeps one listener and replaces any earlier one; passing null stops delivery for
    // that result type.
    mFriendListGetListener = listener;
  }

  //实现setSearchListGetListener回调
  public void setSearchListGetListener(OnSearchFriendListGetListener listener) {
    mSearchListGetListener = listener;
  }

  //实现 setSearchIsEmpty 回调
  public void setSearchIsEmptyListener(OnSearchIsEmptyListener listener) {
    mOnSearchIsEmptyListener = listener;
  }

  //实现setFriendApplyReadStatus 回调
  public void setFriendApplyReadStatusListener(OnFriendApplyReadStatusGetListener listener) {
    mFriendApplyStatusListener = listener;
  }

  //实现setFriendApplyStatusChange 回调
  public void setFriendApplyStatusChanged(OnFriendApplyStatusChangeListener listener) {
    mApplyStatusChangeListener = listener;
  }

  //设置搜索输入变化回调
  public void setSearchInputChangedListener(OnSearchInputChangedListener listener) {
    mSearchInputChangedListener = listener;
  }

  //设置搜索输入框为空回调
  public void setOnSearchEditTextEmptyListener(OnSearchEditTextEmptyListener listener) {
    mOnSearchEditTextEmptyListener = listener;
  }

  //设置服务器搜索结果回调
  public void setOnSearchResultFromServerListener(OnSearchResultFromServerListener listener) {
    mOnSearchResultFromServerListener = listener;
  }

  //搜索结果发生变化回调监听
  public void setSearchResultListChangerListener(AddFriendPresenter.OnSearchResultListChangeListener listener) {
    // Accepts AddFriendPresenter's interface, matching the field's type.
    mOnSearchResultListChangeListener = listener;
  }

  /**
   * The open methods start their screen from the activity that BasePresenter's getActivity
   * returns.
   */
  public void openScan() {
    ScanActivity.startActivity(getActivity());
  }

  public void openAddFriend() {
    AddFriendsActivity.startActivity(getActivity());
  }

  public void openFriendApply() {
    FriendApplyActivity.startActivity(getActivity());
  }

  //打开对话界面
  public void openConversation(long roomId) {
    // The field is set in the constructor, so this check only guards against it being cleared
    // later.
    if (mMyRoomsRepository != null) {
      // Marking the room read and fetching its info go out at the same time, and neither waits for
      // the other. The mark-read result is ignored, so the conversation opens even if the mark
      // fails.
      mMyRoomsRepository.setRoomRead(roomId, 0, new CommonRoomRepository.RoomReadResultListener() {
        @Override
        public void OnSuccess(Call<CommonStringResult> call, Response<CommonStringResult> response) {

        }

        @Override
        public void OnFailure(Call<CommonStringResult> call, Throwable t) {

        }
      });
      mMyRoomsRepository.getRoomInfo(roomId, new CommonRoomRepository.RoomInfoResultListener() {
        @Override
        public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
          // The conversation opens only when a RoomInfo body arrives; HTTP errors give a null
          // body, so nothing opens.
          if (response != null) {
            RoomInfo result = response.body();
            if (result != null) {
              OnConverActivity.startActivityForResult(getActivity(), result);
            }
          }
        }

        @Override
        public void OnFailure(Call<RoomInfo> call, Throwable t) {

        }
      });
    }
  }

  /**
   * Call this from the view's teardown. Retrofit delivers cancelled calls to the empty onFailure
   * handlers, so nothing reaches the listeners afterwards, though they stay referenced by this
   * presenter.
   */
  public void onFriendPreDestroy() {
    CancelNetRequest.cancelNet(mSearchUser, mFriendPage, mSearchResult,
            mAddFriendApply, mIgnoreFriend, mContactInvite, mApplyStatus, mFriendApplyRead);
    // Releases whatever the room repository holds, including calls started by openConversation.
    if (mMyRoomsRepository != null) {
      mMyRoomsRepository.onCommonRoomRepoDestroy();
    }
  }

}
