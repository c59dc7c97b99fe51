/*
 * Groups the app's shared constants into nested holder classes by purpose: broadcast actions,
 * Intent extra keys, SharedPreferences keys, activity request and result codes, statistics event
 * names, file suffixes, package names, share targets, and room, square and contact types. Apart
 * from the static initializers of the avatar array and one list, it holds no logic. A sender and
 * its receiver, or a writer and reader of a stored key, match only when both use the same value,
 * so changing a constant's value changes it for every user at once. IS_SHOW_GUIDANCE_DOCUMENT is
 * the one piece of mutable, process-wide shared state here.
 */
package com.solrino.www.uxinott.base.config;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 系统配置常量字段
 */
@SuppressWarnings("unused")
public class SystemConfig {

    /**
     * Broadcast Action
     */
    public static final class BroadcastAction{
        /**
         * 用户未授权时的广播
         */
        public static final String ACTION_UNAUTHORIZED = "action_unauthorized";

        /**
         * 新版本更新
         */
        public static final String NEW_UPDATE_AVAILABLE = "new _update_available";


        /**
         * 广场动态阅读数更新
         */
        public static final String BROWSE_COUNT_OF_MOMENT = "browse_count_of_moment";


        /**
         * 倒计时 结束时通知
         */
        public static final String COUNT_DOWN_END = "count_down_end";

        /**
         * 登录成功
         */
        public static final String ACTION_LOGIN = "action_login";

        /**
         * 退出登录
         */
        public static final String ACTION_LOGOUT = "action_logout";


        /**
         * 他人被管理员移出群组
         */
        public static final String OTHER_BE_MOVED_BY_ADMIN = "other_be_moved_by_admin";

        /**
         * 被管理员移出群组
         */
        public static final String BE_MOVED_BY_ADMIN = "be_moved_by_admin";

        /**
         * 对方同意好友申请
         */
        public static final String OTHER_AGREE_FRIEND_APPLY = "other_agree_friend_apply";


        /**
         * 新的好友申请到来
         */
        public static final String NEW_FRIEND_APPLY = "new_friend_apply";

        /**
         * 新的Stranger信息到来
         */
        public static final String RECEIVE_STRANGER_NEW_MESSAGE = "receive_stranger_new_message";

        /**
         * 删除好友
         */
        public static final String DELETE_FRIEND = "delete_friend";


        /**
         * 新的好友到来
         */
        public static final String NEW_FRIEND_ARRIVE = "new_friend_arrive";

        /**
         * 新消息到来
         */
        public static final String NEW_CHATMSG_ARRIVE = "new_chatmsg_arrive";


        /**
         * 多人消息到来
         */
        public static final String NEW_MULTI_CHAT_ARRIVE = "new_multi_chat_arrive";

        /**
         * 删除某一房间的聊天消息
         */
        public static final String DEL_CHATMSG_FROM_ROOM = "del_chatmsg_from_room";


        /**
         * 未读消息的房间数目发生改变
         */
        public static final String NOT_READ_ROOM_NUM_CHANGE = "not_read_room_num_change";

        /**
         * 加入某一群组时通知
         */
        public static final String JOIN_IN_ONE_GROUP = "join_in_one_group";


        /**
         * 更新个人封面页面
         */
        public static final String UPDATE_COVER_PAGE = "update_cover_page";

        /**
         * 发布朋友圈动态
         */
        public static final String RELEASE_THIS_MOMENT = "release_this_moment";

        /**
         * 更改群组中自己的昵称
         */
        public static final String UPDATE_GROUP_NICK = "update_group_nick";


        /**
         * 离开群组
         */
        public static final String LEAVING_THE_GROUP = "leaving_the_group";
    }

    /**
     * 首页 fragment 索引
     */
    public static final class FragmentKey{
        /**
         * Distinct ints from 100 to 103 identifying the home page's fragments; any comparison
         * against an index relies on these exact values, so they must stay unique among
         * themselves.
         */
        public static final int HOME_CONTACT = 100;
        public static final int HOME_ROOMLST = 101;
        public static final int HOME_SQUARES = 102;
        public static final int HOME_STRANGER = 103;
    }


    /**
     * Intent Extra 键值
     */
    public static final class ExtraKey{
        /**
         * Values are the Bundle keys, and a sender's putExtra matches a receiver's getter only on
         * an identical, case-sensitive string, so WEBVIEW_URL's upper-case value is a different
         * key from "webview_url".
         */
        public static final String ROOM_ID = "room_id";
        public static final String WEBVIEW_URL = "WEBVIEW_URL";
        public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";

        /**
         * SQAR_TYPE and STRAGER_TYPE share the value "sqar_type", so they name the same extra: one
         * Intent can hold only one value under it, and a value put under either name is read back
         * by both.
         */
        public static final String SQAR_TYPE = "sqar_type";
        public static final String STRAGER_TYPE = "sqar_type";
        /**
         * SQAR_INFO and STRANGER_INFO likewise share "sqar_info", so putting both into one Intent
         * leaves only the last value written.
         */
        public static final String SQAR_INFO = "sqar_info";
        public static final String STRANGER_INFO = "sqar_info";
        /**
         * 操作类型
         */
        public static final String OPERATE_TYPE = "operate_type";

        /**
         * 跳转目标
         */
        public static final String JUMP_TO_HOME = "jump_to_home";
        public static final String JUMP_TO_TALK = "jump_to_talk";

        // 对某一 好友/群组 的功能完善信息
        public static final String OPTIONS_TYPE = "options_type";
        /**
         * Unlike its snake_case neighbours this value is camel-case, "actionType", so a reader
         * must use the constant rather than a retyped "action_type".
         */
        public static final String ACTION_TYPE = "actionType";
        public static final String ROOM_INFO = "room_info";
        public static final String USER_INFO = "user_info";
        public static final String GROUP_NAME = "group_name";
        public static final String USER_TYPE = "user_type";
        /**
         * 是否需要刷新
         */
        public static final String SHOULD_REFRESH = "should_refresh";

        public static final String KEYWORD = "keyword";
        public static final String CREATE_GROUP = "create_group";
        public static final String FRAGMENT_INDEX = "fragment_index";

        /**
         * 推送信息
         */
        public static final String PUSH_INFO = "push_info";

        public static final String POSITION = "position";
        public static final String LOGIN_RESULT = "login_result";
        public static final String ADD_NEW_GUYS = "add_new_guys";
        public static final String REQUEST_CODE = "request_code";
        public static final String RESULT_CODE = "result_code";

        public static final String PHONE_NUMBER = "phone_number";
    }

    /**
     * 缓存键值：引导节点，快速滑动节点，左右翻转节点，陌生人聊天提示
     */
    public static final class SPCacheKey{
        /**
         * Keys into persisted SharedPreferences; stored values outlive app updates, so changing a
         * key's value makes existing installs find nothing under the new key and fall back to
         * whatever default the reader supplies.
         */
        public static final String GUIDER_KEY = "GuiderKey";
        public static final String SHUFFLE_KEY = "ShuffleKey";
        public static final String OVER_TURN_KEY = "OverturnKey";
        public static final String STRANGER_CHAT_TIP_KEY = "StrangerChatTipKey";
    }



    /**
     * Activity Request Code
     */
    public static final class ActivityRequestCode {
        /**
         * Request codes come back in onActivityResult or onRequestPermissionsResult to tell
         * callers apart, so they must stay unique: 1001–1003, 0x45 (69), 2001–2004, 3001–3009,
         * 4001–4003 and 0x72 (114) do not collide. All fit in 16 bits, which
         * startActivityForResult on a support-library FragmentActivity requires of a request code.
         */
        public static final int TAKE_PHOTO_GET_DATA = 1001;
        public static final int PIC_PICKER_GET_DATA = 1002;
        public static final int SEND_MESSAGE_PANNEL = 1003;
        public static final int CROP_PHOTO_GET_DATA = 0x45;

        //对【我的朋友】进行组织操作
        public static final int OPEN_MYCONTACT_PAGE = 2001;

        //对【我的朋友】的单个好友个人名袋操作
        public static final int OPEN_MY_COVERS_PAGE = 2002;

        public static final int OPEN_S_FRIENDS_PAGE = 2003;

        public static final int OPEN_ROOM_TALK_PAGE = 2004;// 群聊界面对应的requestCode

        //区别群聊信息修改或者单人用户信息修改
        public static final int OPEN_GROUPINFO_PAGE = 3001;
        public static final int OPEN_SINGLINFO_PAGE = 3002;

        //定义用户允许控制系统权限
        public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 3003; //定位精准访问
        public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 3004; //外部文件存取

        public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3005; //电话取值
        public static final int MY_PERMISSIONS_REQUEST_CAMERAS = 3006; //摄像头

        public static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 3007; //短信
        public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 3008; //通信录
        public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 3009; //语音存取


        // 进入陌生人页面的RequestCode
        public static final int OPEN_STRANGER_PAGE = 4001;
        public static final int SHOW_CHAT_TIP = 4002;
        public static final int SHOW_COUNT_DOWN = 4003;

        /**
         * 0x72 is 114, apart from the single-permission codes 3003–3009, so a combined permission
         * request can be told from a single one in the result callback.
         */
        public static final int REQUEST_PERMISSIONS = 0x72;//Integrated permissions demand


    }

    /**
     * Activity Result Code
     */
    public static final class ActivityResultCode {

        /**
         * Result codes go to setResult and are compared in onActivityResult; all three are
         * positive, so none equals Activity.RESULT_OK (-1) or Activity.RESULT_CANCELED (0), and a
         * caller must check for them explicitly.
         */
        public static final int LOGIN_FAILURE = 0xc9;
        public static final int LOGIN_SUCCESS = 0xc8;
        public static final int LOGOUT = 0xdcf73;

    }

    /**
     * 统计事件键值
     */
    public static final class AppStatisticKey{
        /**
         * Event names used as statistics keys; an event is identified only by its string, so
         * renaming a value makes later events count under a new name, separate from those already
         * recorded.
         */
        public static final String STATISTIC_SHUFFLE_NUMBER = "statistic_shuffle_number";
        public static final String STATISTIC_NUMS_IN_NICKSET = "statistic_nums_in_nickset";
        public static final String STATISTIC_NEXT_IN_NICKSET = "statistic_next_in_nickset";
        public static final String STATISTIC_FIFTH_SHUFFLE_TOAST = "statistic_fifth_shuffle_toast";
        public static final String STATISTIC_FOURTH_SHUFFLE = "statistic_fourth_shuffle";
        public static final String STATISTIC_CHAT_THIRD_LAYER = "statistic_chat_third_layer";
        public static final String STATISTIC_CHAT_SECOND_LAYER = "statistic_chat_second_layer";
        public static final String STATISTIC_CHAT_FIRST_LAYER = "statistic_chat_first_layer";

        public static final String STATISTIC_HOMEPAGE_START = "statistic_homepage_start";
        public static final String STATISTIC_LOGIN_START = "statistic_login_start";
        public static final String STATISTIC_VERIFY_START = "statistic_verify_start";
        public static final String STATISTIC_ADD_GUYS_START = "statistic_add_guys_start";

        public static final String STATISTIC_I_KNOW = "statistic_i_know";
        public static final String STATISTIC_TO_HOME_CONTACT = "statistic_to_home_contact";
        public static final String STATISTIC_TO_HOME_SQUARES = "statistic_to_home_squares";

        public static final String STATISTIC_IMMEDIATELY_SHARE = "statistic_immediately_share";
        public static final String STATISTIC_IMMEDIATELY_RECORD = "statistic_immediately_record";
        public static final String STATISTIC_PLUS_AT_FRIENDS = "statistic_plus_at_friends";
        public static final String STATISTIC_SKIP_AT_FRIENDS = "statistic_skip_at_friends";

        public static final String STATISTIC_BACK_TO_RELOGIN = "statistic_back_to_relogin";
        public static final String STATISTIC_RE_VERIFICATION = "statistic_re_verification";

        public static final String STATISTIC_ADD_FRIEND = "statistic_add_friend";
        public static final String STATISTIC_SET_PHONE_CLICK = "statistic_set_phone_click";
        public static final String STATISTIC_SET_PHONE_NEXT = "statistic_set_phone_next";
        public static final String STATISTIC_UPLOAD_STATION = "statistic_upload_station";


    }

    /**
     * 文件后缀名
     */
    public static final class Suffix{
        /**
         * Each suffix includes its leading dot so it can be appended directly: "abc" + EXT_PNG
         * gives "abc.png".
         */
        public static final String EXT_PNG = ".png";
        public static final String EXT_JPG = ".jpg";
        public static final String EXT_GIF = ".gif";
        public static final String EXT_MP4 = ".mp4";
        public static final String EXT_AAC = ".aac";
    }


    /**
     * 用户头像背景图片
     */
    public static final int[] avatarbg = new int[]{
            R.drawable.friend_avatar_yellow_circle,
            R.drawable.friend_avatar_red_circle,
            R.drawable.friend_avatar_blue_circle,
            R.drawable.friend_avatar_purple_circle,
            R.drawable.friend_avatar_green_circle};

    /**
     * 陌生人类型
     */
    public static final int STRANGER_TYPE = 5;

    @NonNull
    public static List<Long> IS_SHOW_GUIDANCE_DOCUMENT = new ArrayList<>();


    /**
     * PackageName Enum
     */
    public static final class PackageEnum {
        /**
         * Android package names; a lookup by package matches only an exact string, so each value
         * must equal the target app's package name character for character.
         */
        public static final String OTT_PACKAGE_NAME = "com.solrino.www.uxinott";

        /**
         * 微信，QQ，微博，推特，脸书
         * 五个应用程序的包名
         */
        public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
        public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

        public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
        public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
        public static final String TWITTWE_PACKAGE_NAME = "com.twitter.android";


    }

    /**
     * Declaration order sets each constant's ordinal() and the order of values(), so inserting or
     * reordering constants changes both for any code that depends on them.
     */
    public enum DataEnum {

        JPEG,
        PNG,
        WEBP,
        MPEG_4, //视频的格式
        GIF

    }

    /**
     * 群聊的消息响应的数据来源
     * 0.来自空
     * 1.来自类似singl
     * 2.来自类似group
     */
    public static final class SMOperateType {
        /**
         * Source codes 0, 1 and 2 for a group chat message response; 0 stands for no source, so
         * code that switches on these must treat it as a distinct case.
         */
        public static final int TYPE_FROM_EMPTY = 0;
        public static final int TYPE_FROM_SINGL = 1;
        public static final int TYPE_FROM_GROUP = 2;
    }

    /**
     * chat message type 聊天消息类型
     * 群聊类型
     */
    public static final class RoomType {
        /**
         * Room kinds 1 to 5; ROOM_STRANGER has the same value as the top-level STRANGER_TYPE (5),
         * so comparing a room type with either gives the same result.
         */
        public static final int ROOM_SINGLE = 1;
        public static final int ROOM_GROUP = 2;
        public static final int ROOM_ROBOT = 3;
        public static final int ROOM_OPERAT = 4;
        public static final int ROOM_STRANGER = 5;
    }


    /**
     * square Event Type
     */
    public static final class SquareType {
        /**
         * These values overlap with SMOperateType's 0–2, so an int only means a square type when
         * it comes from a field known to hold one.
         */
        public static final int SQUARE_SELF = 0;
        public static final int SQUARE_EVENT = 1;
        public static final int SQUARE_USER = 2;
    }

    /**
     * 联系人状态类型
     */
    public static final class ContactType {

        /**
         * Status strings matched by equals, not by identity; all carry a friend_, contact_ or
         * invite_ prefix except CONTACT_TYPE_CONTACT_COMMON, whose value is just "common".
         */
        public static final String CONTACT_TYPE_FRIEND_ADD = "friend_add";//可以发送验证消息按钮
        public static final String CONTACT_TYPE_FRIEND_WAIT = "friend_wait";
        public static final String CONTACT_TYPE_FRIEND_SUCCESS = "friend_success";
        public static final String CONTACT_TYPE_CONTACT_INVITE = "contact_invite";//邀请按钮
        public static final String CONTACT_TYPE_INVITE_AGREE = "invite_agree";
        public static final String CONTACT_TYPE_INVITE_SUCCESS = "invite_success";
        public static final String CONTACT_TYPE_CONTACT_WAIT = "contact_wait";

        public static final String CONTACT_TYPE_CONTACT_COMMON = "common";


    }


    /**
     * 动态广场，我的说说页面的，分享类型
     */
    public static final class ShareType {
        /**
         * Share targets run from 0x0 to 0x8 with no constant for 2, so a code of 2 matches none of
         * them and falls to whatever default a caller has.
         */
        public static final int SHARE_WECHAT_CHATING = 0x0;
        public static final int SHARE_WECHAT_FRIENDS = 0x1;

        public static final int SHARE_WITH_QQ_CLIENT = 0x3;
        public static final int SHARE_WITH_QQ_MYZONE = 0x4;
        public static final int SHARE_AT_SINAS_WEIBO = 0x5;//sina's weibo

        public static final int SHARE_WITH_FACEBOOKS = 0x6;
        public static final int SHARE_WITH_MYTWITTER = 0x7;// twitter

        public static final int SHARE_TO_MOMENT_SQUR = 0x8;
    }


    /**
     * 倒计时信息
     */
    public static final class CountDown {
        /**
         * ONE_MINUTES (60) is exactly twice HALF_MINUTES (30); both are plain ints in whatever
         * unit the countdown counts.
         */
        public static final int HALF_MINUTES = 30;
        public static final int ONE_MINUTES = 60;
    }


}
