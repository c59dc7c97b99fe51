/*
 * Declares the server's HTTP API for Retrofit, which builds an implementation at runtime through
 * create(). Each method returns an unexecuted Call that runs on execute() or enqueue() and yields
 * a body parsed by the converter registered on that Retrofit instance. Every parameter is a
 * @Query, so POST endpoints also send their values in the URL query string, and Retrofit gives
 * them an empty request body. Every path starts with a slash, so it resolves against the host root
 * of the base URL, and any path part of that base URL is dropped.
 */
package com.solrino.www.uxinott.request;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.MultiRoomCreateResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomCreateResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.RoomDisturbResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserBlockResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.upload.domain.TencentCloudInfo;
import com.solrino.www.uxinott.modules.contactors.domain.InviteMsgInfo;
import com.solrino.www.uxinott.modules.contactors.domain.SearchMsgInfo;
import com.solrino.www.uxinott.modules.contactors.domain.contact.ContactorListResult;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerListResult;
import com.solrino.www.uxinott.modules.coverpage.domain.CoverListResult;
import com.solrino.www.uxinott.modules.friends.domain.AddressBookResult;
import com.solrino.www.uxinott.modules.friends.domain.ApplyReadStatusResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendApplyResult;
import com.solrino.www.uxinott.modules.friends.domain.FriendPageResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchListResultNew;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserResult;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomListResult;
import com.solrino.www.uxinott.modules.homepage.domain.square.SquareListResult;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;
import com.solrino.www.uxinott.modules.roomcreate.domain.RecomendCreateInfo;
import com.solrino.www.uxinott.modules.share.domain.SaveMomentResult;
import com.solrino.www.uxinott.modules.share.domain.ShareTemplate;
import com.solrino.www.uxinott.modules.homepage.domain.stranger.StrangerListResult;
import com.solrino.www.uxinott.modules.strangerchat.bean.StrangerRoom;
import com.solrino.www.uxinott.modules.talkpage.domain.FaceListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoSendResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareTopicListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoListResult;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoSendResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCSendResult;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCTopicListResult;
import com.solrino.www.uxinott.modules.update.domain.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several paths are declared more than once: GET /square/v1 by getSquare and getSCTopicList, GET
 * /chat/room/v1 by getOnConverChat and getRoom, GET /user/v1 by getUser(long, int) and
 * getUserInfo(String, String), and POST /video/fragment/v1 by sendFragmentVideoToServer and
 * postVideoFragment. Each pair sends the same path and keys. The two differ in the result type
 * Gson fills, in Java parameter types, or, for the fragment pair, in the extra round key. Retrofit
 * turns a query value into text with its string form, so a long 5 and the string "5" put the same
 * text on the wire. A Call object executes once, so clone() it to repeat a request.
 */
public interface CommonClient {

    /**
     * 登陆
     */
    @POST("/login/v1")
    Call<UserLoginResult> postLogin(
            @Query("phone") String phone,
            @Query("code") String verfyCode
    );

    /**
     * 获取聊天首页列表
     */
    @GET("/chat/index/v1")
    Call<RoomListResult> getChatIndex(@Query("lastId") String lastId);

    /**
     * 获取通讯录页面数据
     */
    @GET("/user/contactPage/v1")
    Call<AddressBookResult> getContactPage();

    /**
     * 广场和词条
     */
    @GET("/square/v1")
    Call<SquareTopicListResult> getSquare();

    /**
     * 广场词条列表
     */
    @GET("/square/v1")
    Call<SCTopicListResult> getSCTopicList();

    /**
     * 修改广场封面
     */
    @POST("/square/v1")
    Call<CommonStringResult> editSquare(@Query("squareId") int squareId,
                                        @Query("coverUrl") String coverUrl);

    /**
     * 获取贴纸表情
     */
    @GET("/common/decals/v2")
    Call<FaceListResult> getDecals(@Query("version") String version);

    /**
     * 发布广场视频
     */
    @GET("/moment/v1")
    Call<SquareVideoSendResult> getMoment(@Query("bulk") String currentTime,
                                          @Query("videoUrl") String filePath,
                                          @Query("coverUrl") String coverTime,
                                          @Query("copywriter") String txt,
                                          @Query("copywriterPosition") String isBottom,
                                          @Query("squareId") long squareId
    );

    /**
     * 获取会话视频列表
     */
    @GET("/video/list/v1")
    Call<VideoListResult> getVideoList(@Query("roomId") String roomID);

    /**
     * 删除视频
     */
    @POST("/video/invalid/v1")
    Call<CommonStringResult> postVideoInvalid(@Query("videoId") long videoId);

    /**
     * Marks a video as read with POST /video/read/v1; videoId 42 gives /video/read/v1?videoId=42.
     * The id is a primitive long, so it is always sent. For String parameters elsewhere in this
     * interface, Retrofit leaves the query pair out entirely when the value is null instead of
     * sending an empty value. Like every POST here, the request carries no form fields, even
     * though ReqNet's interceptor labels requests as form-urlencoded.
     */
    @POST("/video/read/v1")
    Call<CommonStringResult> postVideoRead(@Query("videoId") long videoId);

    /**
     * 获取房间信息
     */
    @GET("/chat/room/v1")
    Call<RoomInfo> getOnConverChat(@Query("roomId") long roomId);

    /**
     * 获取房间信息
     */
    @GET("/chat/room/v1")
    Call<RoomInfo> getRoom(@Query("roomId") long roomId);

    /**
     * 发布到广场公共房间
     */
    @POST("/chat/public/room/v1")
    Call<SCSendResult> postPublicRoom(@Query("bulk") String currentTime,
                                                 @Query("videoUrl") String filePath,
                                                 @Query("coverUrl") String coverTime,
                                                 @Query("copywriter") String txt,
                                                 @Query("copywriterPosition") String isBottom,
                                                 @Query("squareId") long squareId,
                                                 @Query("round") int round
    );

    /**
     * 获取用户信息
     */
    @GET("/user/v1")
    Call<UserInfo> getUser(
            @Query("otherUserId") long otherUserId,
            @Query("type") int type
    );

    /**
     * 上传推送ID
     */
    @POST("/common/pushtoken/v1")
    Call<CommonStringResult> postPushToken(
            @Query("cid") String cid,
            @Query("type") String type
    );

    /**
     * 群聊创建
     */
    @POST("/chat/room/group/v1")
    Call<RoomCreateResult> postGroup(@Query("userIds") String userIds,
                                    @Query("name") String name,
                                    @Query("coverUrl") String coverUrl,
                                    @Query("coverType") int coverType);

    @POST("/chat/room/pullin/v1")
    Call<BaseDomain<String>> postPullin(@Query("roomId") long roomId,
                               @Query("userIds") String userIds);

    /**
     * 修改群名称和头像
     */
    @POST("/chat/room/v1")
    Call<CommonStringResult> postRoom(@Query("roomId") long roomId,
                                     @Query("name") String name,
                                     @Query("coverUrl") String coverUrl,
                                     @Query("coverType") int coverType);

    /**
     * 批量创建单聊
     */
    @POST("/chat/room/batch/single/v1")
    Call<MultiRoomCreateResult> postBatchSingle(@Query("userToIds") String userToIds);

    /**
     * 修改用户信息
     */
    @POST("/user/v1")
    Call<BaseDomain<String>> postUser(@Query("userName") String nickname,
                             @Query("sex") int sex,
                             @Query("avatar") String avatar);

    /**
     * 退出群聊
     */
    @POST("/chat/room/quit/v1")
    Call<BaseDomain<String>> postRoomQuit(@Query("roomId") String roomId);

    /**
     * 设置拉黑
     */
    @POST("/block/v1")
    Call<UserBlockResult> postBlock(@Query("roomId") long roomId,
                                 @Query("block") int isblack);

    /**
     * 设置免打扰
     */
    @POST("/chat/nodisturb/v1")
    Call<RoomDisturbResult> postNodistrub(@Query("roomId") long roomId,
                                     @Query("noDisturb") int isblack);

    /**
     * 是否读群事件
     */
    @POST("/chat/room/read/v1")
    Call<CommonStringResult> postRoomRead(@Query("roomId") long roomId,
                                         @Query("readPushMessage") int readPushMessage);

    /**
     * 发送视频片段
     */
    @POST("/video/fragment/v1")
    Call<SCSendResult> sendFragmentVideoToServer(@Query("roomId") String roomId,
                                                 @Query("fragmentUrl") String fragmentUrl,
                                                 @Query("sequence") String sequence,
                                                 @Query("bulk") String bulk,
                                                 @Query("outerIdentify") String outerIdentify,
                                                 @Query("coverUrl") String coverUrl,
                                                 @Query("copywriter") String copywriter,
                                                 @Query("copywriterPosition") String copywriterPosition,
                                                 @Query("round") String round);

    /**
     * POST /chat/beckoning/read/v1 with only the room id as a query; roomId 7 gives
     * /chat/beckoning/read/v1?roomId=7. Because the id is a long, values past the int range, such
     * as 3000000000, are sent in full. postClickBeckoning also takes a roomId but posts to
     * /user/clickBeckoning/v1, so the two reach different server paths.
     */
    @POST("/chat/beckoning/read/v1")
    Call<CommonStringResult> postBeckoning(@Query("roomId") long roomId);

    /**
     * 邀请界面
     */
    @GET("/user/invitePage/v1")
    Call<FriendApplyResult> getInvitePage();

    /**
     * 同意申请
     */
    @POST("/user/agreeAddFriend/v1")
    Call<CommonStringResult> postAgreeAddFriend(@Query("inviteUserId") int userId);

    /**
     * 根据手机号查找用户
     */
    @GET("/phone/user/v2")
    Call<SearchUserResult> getPhoneUser(@Query("phone") String phone);

    /**
     * 返回SMS短信范本
     */
    @GET("/common/invite/sms/template/v1")
    Call<InviteMsgInfo> getSmsTemplate(@Query("osType") int osType, @Query("smsType") int smsType);

    /**
     * 搜索联系人
     */
    @GET("/phone/user/v1")
    Call<SearchMsgInfo> getUser(@Query("phone") String mobile);

    /**
     * 邀请好友接口
     */
    @POST("/invite/v1")
    Call<BaseDomain<String>> postInvite(@Query("phone") String mobile);

    /**
     * 好友界面
     */
    @GET("/user/friendPage/v1")
    Call<FriendPageResult> getFriendPage();

    /**
     * 获取短信码
     */
    @GET("/smscode/v1")
    Call<CommonStringResult> getSmsCode(@Query("phone") String phone);

    /**
     * 获取联系人数据
     */
    @GET("/contacts/v1")
    Call<ContactorListResult> getContacts();

    /**
     * 获取用户信息
     */
    @GET("/user/v1")
    Call<UserInfo> getUserInfo(@Query("otherUserId") String userId, @Query("type") String type);

    /**
     * 上传通讯录
     */
    @POST("/contacts/v1")
    Call<BaseDomain<String>> postContacts(@Query("content") String userIds);

    /**
     * 获取腾讯云上传签名
     */
    @GET("/common/tencent/sign/v1")
    Call<TencentCloudInfo> getTencentSign();


    /**
     * 添加好友
     */
    @POST("/user/friend/add/v1")
    Call<BaseDomain> postFriendAdd(@Query("userToId") int s);

    /**
     * 用户查询
     */
    @GET("/user/searchFriendPage/v1")
    Call<SearchListResultNew> getSearchFriendPage();


    /**
     * 好友邀请状态设为已读
     */
    @GET("/user/inviteFriendStatus/read/v1")
    Call<CommonStringResult> getInviteFriendStatusRead();

    /**
     * 版本更新
     */
    @GET("/common/android/upgrade/v1")
    Call<UpdateInfo> getUpgrade(@Query("version") String version);

    /**
     * Requests POST /user/clickBeckoning/v1?roomId=<id> and returns a CommonStringResult. It has
     * the same Java shape as postBeckoning, so choosing the wrong one still compiles and only the
     * path differs. When this interface is created from ReqNet's Retrofit and the device is
     * offline, the interceptor throws NoNetWorkException before sending. That reaches the caller
     * as an IOException from execute() or through the failure callback of enqueue().
     */
    @POST("/user/clickBeckoning/v1")
    Call<CommonStringResult> postClickBeckoning(@Query("roomId") long roomId);

    /**
     * 查询好友邀请状态
     */
    @GET("/user/queryInviteFriendStatus/v1")
    Call<ApplyReadStatusResult> getQueryInviteFriendStatus();

    /**
     * 删除好友
     */
    @POST("/user/deleteFriend/v1")
    Call<CommonStringResult> postDeleteFriend(@Query("deleteUserId") long deleteUserId);

    /**
     * 删除动态
     */
    @POST("/moment/invalid/v1")
    Call<CommonStringResult> postMomentInvalid(@Query("momentId") long videoId);

    /**
     * 动态封面更新
     */
    @POST("/user/moment/cover/v1")
    Call<CommonStringResult> postMomentCover(@Query("coverUrl") String coverUrl,
                                    @Query("momentId") long videoId);

    /**
     * 反馈
     */
    @POST("/common/feedback/v1")
    Call<CommonStringResult> postFeedback(@Query("videoId") int videoId);

    /**
     * 动态分享
     */
    @POST("/moment/share/v1")
    Call<SaveMomentResult> postMomentShare(@Query("coverUrl") String coverUrl,
                                       @Query("videoId") int videoId);

    /**
     * POST /moment/eye/v1, where the Java parameter is named videoId but the query key is
     * momentId. Only the annotation's text goes on the wire, so postMomentEye(12) sends
     * ?momentId=12. postMomentInvalid and postMomentCover also send momentId the same way. In
     * getSquareMoments and getMoments, roomId goes out as squareId or userId and time goes out as
     * page.
     */
    @POST("/moment/eye/v1")
    Call<BaseDomain<String>> postMomentEye(@Query("momentId") long videoId);

    /**
     * 忽略好友推荐
     */
    @POST("/user/friend/recommend/ignore/v1")
    Call<BaseDomain> postRecommendIgnore(@Query("userToId") int s);

    /**
     * GET /chat/shuffle/share with no parameters, so the request URL is just the base host plus
     * this path. Along with /chat/stranger/video/invalid and /chat/stranger/chat, it is one of the
     * few paths here without a /v1 or /v2 suffix. Adding a version suffix by pattern would
     * therefore reach a different path.
     */
    @GET("/chat/shuffle/share")
    Call<CommonStringResult> getShuffleShare();

    /**
     * 头像列表
     */
    @GET("/common/sogif/list/v1")
    Call<CoverListResult> getSoGifList(@Query("tagId") int tagListId, @Query("pageNumber") int pageIndex);

    /**
     * 获取广场首页
     */
    @GET("/squre/index/v1")
    Call<SquareListResult> getSqureIndex(@Query("page") int page);

    /**
     * Posts a report where each Java name differs from its key: reason goes as content, reportSrc
     * as videoId, fid as roomId and friendOrWechat as type. Retrofit appends query pairs in
     * parameter order, so postReport("spam", 7, 99L, 1) requests
     * /common/report/v1?content=spam&videoId=7&roomId=99&type=1. A null reason drops the content
     * pair, while the three primitive values are always present.
     */
    @POST("/common/report/v1")
    Call<CommonStringResult> postReport(@Query("content") String reason,
                                     @Query("videoId") int reportSrc,
                                     @Query("roomId") long fid,
                                     @Query("type") int friendOrWechat);

    /**
     * 邀请通讯录联系人
     */
    @POST("/user/contact/invite/v1")
    Call<BaseDomain> postContactInvite(@Query("phone") String index);

    /**
     * 获取视频分享模板
     */
    @GET("/share/video/h5/v1")
    Call<ShareTemplate> getShareVideoTemplate(@Query("videoId") int videoId,
                                                     @Query("type") int type);

    /**
     * 获取分享模板
     */
    @GET("/share/h5/v1")
    Call<ShareTemplate> getShareTemplate();

    /**
     * 陌生人视频失效
     */
    @GET("/chat/stranger/video/invalid")
    Call<CommonStringResult> getVideoInvalid(@Query("subType") int subType,
                                             @Query("strangerVideoId") long videoId);

    /**
     * 获取广场视频列表
     */
    @GET("/square/moments/v1")
    Call<SquareVideoListResult> getSquareMoments(@Query("squareId") String roomId,
                                                        @Query("page") int time);

    /**
     * 获取个人视频列表
     */
    @GET("/user/moments/v1")
    Call<SquareVideoListResult> getMoments(@Query("userId") String roomId,
                                                  @Query("page") int time);


    /**
     * gif初始名字
     */
    @GET("/chat/room/gif/name/v1")
    Call<RecomendCreateInfo> getGifName();

    /**
     * 群聊用户列表
     */
    @GET("/chat/room/group/user/v1")
    Call<SelecteerListResult> getGroupUser();

    /**
     * 陌生人区列表
     */
    @GET("/chat/stranger/list/v1")
    Call<StrangerListResult> getStrangerList();

    /**
     * 陌生人聊天
     */
    @POST("/chat/stranger/chat")
    Call<StrangerRoom> postStrangerChat(@Query("userToId") int userToId,
                                    @Query("type") int type,
                                    @Query("isOverturn") int isOverturn);

    /**
     * 发送视频片段
     */
    @POST("/video/fragment/v1")
    Call<VideoSendResult> postVideoFragment(@Query("roomId") long roomId,
                                           @Query("fragmentUrl") String fragmentUrl,
                                           @Query("sequence") int sequence,
                                           @Query("bulk") String bulk,
                                           @Query("outerIdentify") long outerIdentify,
                                           @Query("coverUrl") String coverUrl,
                                           @Query("copywriter") String copywriter,
                                           @Query("copywriterPosition") String copywriterPosition);

}
