/*
 * Each method performs one friend-feature server call and returns the result typed by the class it
 * names. It takes an endpoint constant from NetworkConfig.FriendModel, builds any parameters, and
 * passes the URL, a method word ("get" or "post"), the parameter map and the result class to the
 * inherited parseJsonFromNet, returning its value unchanged. GET calls pass null parameters, POST
 * calls send values in a string HashMap, and the user search puts its phone into the query string.
 * No state is kept between calls, so they can be made in any order.
 */
package com.solrino.www.uxinott.modules.friends.repository;

import android.net.Uri;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.modules.friends.domain.AddressBookResult;
import com.solrino.www.uxinott.modules.friends.domain.ApplyReadStatusResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendApplyResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendPageResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;

import java.util.HashMap;

public class FriendCommonRepository extends CommonBaseRepository {

    /**
     * FUNCTION:从服务器获取好友页面 list的信息
     */
    public FriendPageResult getFromNetFriendPageList(){
        String addUrl = NetworkConfig.FriendModel.GET_FRIEND_PAGE_LIST;
        // No parameters are sent, so the caller needs no input; the result type alone tells
        // parseJsonFromNet how to map the response.
        FriendPageResult mFriendPageResult = parseJsonFromNet(
                addUrl, "get",null,FriendPageResult.class);
        return mFriendPageResult;
    }

    /**
     * FUNCTION:从服务器获取通讯录页面 list的信息
     */
    public AddressBookResult getFromNetAddressBookList(){
        String addUrl = NetworkConfig.FriendModel.GET_ADDRESS_BOOK_LIST;
        AddressBookResult mAddressBookResult = parseJsonFromNet(
                addUrl,"get",null,AddressBookResult.class);
        return mAddressBookResult;
    }

    /**
     * FUNCTION:邀请通讯录的人为好友
     */
    public BaseDomain postContactFriendInvite(String phone){

        String addUrl = NetworkConfig.FriendModel.POST_ADDRESS_BOOK_INVITE_FRIEND;

        HashMap<String, String> postParams = new HashMap<String, String>();
        // The phone is sent as given under the key "phone"; no null or empty check is made here.
        postParams.put("phone", phone);

        // The reply is read only as a BaseDomain, so no payload beyond the base fields is parsed
        // for this invite.
        BaseDomain mBaseDomain = parseJsonFromNet(
                addUrl,"post",postParams,BaseDomain.class);
        return mBaseDomain;
    }

    /**
     * FUNCTION:从服务器获取搜索页面list的信息
     */
    public SearchListResultNew getSearchListFromServer(){

        String addUrl = NetworkConfig.FriendModel.GET_SEARCH_LIST;
        // Same no-argument GET shape as the friend page and address book calls, differing only in
        // endpoint and result type.
        SearchListResultNew mSearchListResultNew = parseJsonFromNet(
                addUrl,"get",null,SearchListResultNew.class);
        return mSearchListResultNew;
    }

    /**
     * 用户搜索结果得到查找的用户信息
     */
    public SearchUserResult getSearchResultFromServer(String phone){

        // appendQueryParameter percent-encodes the value and keeps any query already in the
        // constant, so a phone of "+86 1" is sent as "%2B86%201".
        String addUrl = Uri.parse(NetworkConfig.FriendModel.GET_SEARCH_RESULT).buildUpon()
                .appendQueryParameter("phone",phone)
                .build().toString();
        // The search uses "get" with null parameters because the phone already travels in the URL
        // built above.
        SearchUserResult mSearchUserResult = parseJsonFromNet(
                addUrl,"get",null,SearchUserResult.class);

        return mSearchUserResult;
    }

    /**
     *  发送好友邀请
     */
    public BaseDomain postAddFiendApply(int userToId){

        String addUrl = NetworkConfig.FriendModel.POST_ADD_FRIEND_APPLY;

        HashMap<String, String> postParams = new HashMap<String, String>();
        // The int id is sent as text, so 42 becomes "42"; zero or negative ids are passed through
        // unchanged.
        postParams.put("userToId",String.valueOf(userToId));

        BaseDomain mBaseDomain = parseJsonFromNet(
                addUrl,"post",postParams,BaseDomain.class);

        return mBaseDomain;
    }

    /**
     * 忽略推荐好友
     */
    public BaseDomain ignoreRecommendFiend(int userToId){

        String addUrl = NetworkConfig.FriendModel.POST_IGNORE_RECOMMEND_FRIEND;

        HashMap<String, String> postParams = new HashMap<String, String>();
        // Same key and encoding as the apply request; only the endpoint differs, so the two calls
        // cannot be told apart by their parameters.
        postParams.put("userToId",String.valueOf(userToId));

        BaseDomain mBaseDomain = parseJsonFromNet(
                addUrl,"post",postParams,BaseDomain.class);

        return mBaseDomain;
    }

    /**
     * FUNCTION:从服务器获取好友申请页面list的信息
     */
    public FriendApplyResult getFromNetFriendApplyList(){

        String addUrl = NetworkConfig.FriendModel.GET_FRIEND_APPLY_LIST;
        FriendApplyResult mFriendApplyResult = parseJsonFromNet(
                addUrl,"get",null,FriendApplyResult.class);

        return mFriendApplyResult;
    }

    /**
     * 接受好友邀请
     */
    public BaseDomain postAgreeFriendApply(int inviteUserId){

        String addUrl = NetworkConfig.FriendModel.POST_AGREE_FRIEND_APPLY;

        HashMap<String, String> parameters = new HashMap<String, String>();
        // Unlike the two calls above, this one uses the key "inviteUserId", which the endpoint
        // expects.
        parameters.put("inviteUserId",String.valueOf(inviteUserId));

        BaseDomain mBaseDomain = parseJsonFromNet(addUrl,"post",parameters,BaseDomain.class);

        return mBaseDomain;
    }

    /**
     * FUNCTION:从服务器获取 临时好友申请页面 未读消息的信息
     */
    public ApplyReadStatusResult getFromNetApplyState(){
        String addUrl = NetworkConfig.FriendModel.GET_INVITE_FRIEND_STATUS;
        // Only reads the unread state; setNetApplyState below is the call that changes it.
        ApplyReadStatusResult mApplyReadStatusResult = parseJsonFromNet(
                addUrl,"get",null,ApplyReadStatusResult.class);
        return mApplyReadStatusResult;
    }

    /**
     * FUNCTION:把 临时好友申请页面 消息置为已读
     */
    public CommonStringResult setNetApplyState(){
        String addUrl = NetworkConfig.FriendModel.GET_SET_INVITE_FRIEND_STATUS;
        // Issued as "get" with no parameters, like the read call, but against the set-status
        // endpoint.
        CommonStringResult mCommonStringResult = parseJsonFromNet(
                addUrl,"get",null,CommonStringResult.class);
        return mCommonStringResult;
    }
}
