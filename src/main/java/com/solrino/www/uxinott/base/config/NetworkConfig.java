package com.solrino.www.uxinott.base.config;

/**
 * 关于网络的参数配置
 */

public class NetworkConfig {

    /**
     * 以星球母url作为服务器请求域名
     */
    public static final String SERVER_URL_PAYCHECK_REPLESE = UrlData.getInstance().getPaycheckUrl();

    /*************通用模块********************************/
    public static final class CommonModule{
        @Deprecated
        public static final String GET_NET_STORAGE_INFO = ""; // (老接口)
        public static final String GET_REQUEST_SMS = SERVER_URL_PAYCHECK_REPLESE+"/smscode/v1"; //获取验证码
        public static final String POST_PUSH_TOKEN = SERVER_URL_PAYCHECK_REPLESE+"/common/pushtoken/v1";//推送注册
        public static final String GET_TENCENT_CLOUD_SIGN = SERVER_URL_PAYCHECK_REPLESE+"/common/tencent/sign/v1";//腾讯云申请签名

        public static final String POST_USERS_FEEDBACK = SERVER_URL_PAYCHECK_REPLESE+"/common/feedback/v1";// 意见反馈
        public static final String POST_USERS_REPORT = SERVER_URL_PAYCHECK_REPLESE+"/common/report/v1";// 举报记录
        public static final String GET_GIF_LISTS = SERVER_URL_PAYCHECK_REPLESE+"/common/gif/list/v1";// 获取GIF表情包

        public static final String GET_FORCE_UPDATE = SERVER_URL_PAYCHECK_REPLESE+"/common/android/force/upgrade/v1";

        public static final String GET_APP_UPDATE = SERVER_URL_PAYCHECK_REPLESE+"/common/android/upgrade/v1";

        public static final String GET_INIVITED_MSG = SERVER_URL_PAYCHECK_REPLESE+"/common/invite/sms/template/v1";//通讯录中邀请好友的短信内容

        public static final String GET_SHARINGS_MSG = SERVER_URL_PAYCHECK_REPLESE+"/share/h5/v1";//好友分享
        public static final String GET_SHARINGS_VID = SERVER_URL_PAYCHECK_REPLESE+"/share/video/h5/v1";//掉包电话获取分享文案

    }
    /*************GIF模块********************************/
    public static final class SoGifModule{
        public static final String GET_GIF_TYPE = SERVER_URL_PAYCHECK_REPLESE+"/common/sogif/tags/v1";// 获取GIF表情包标签
        public static final String GET_GIF_LIST = SERVER_URL_PAYCHECK_REPLESE+"/common/sogif/list/v1";// 获取GIF表情包列表
        public static final String GET_GIF_SEARCH = SERVER_URL_PAYCHECK_REPLESE+"/common/sogif/search/v1";// 获取GIF表情包搜索数据
        
    }
    /*************用户模块********************************/
    public static final class UserModule{
        public static final String POST_USER_LOGIN = SERVER_URL_PAYCHECK_REPLESE+"/login/v1";//用户登录
        /**
         * Same path as GET_USER_INFO, and StrangerModel.POST_CHANGE_USERINFOR also uses it. The
         * GET/POST prefix in the name is the only thing that tells the operations apart.
         */
        public static final String POST_USER_EDITS = SERVER_URL_PAYCHECK_REPLESE+"/user/v1";//用户信息更新
        public static final String GET_USER_INFO = SERVER_URL_PAYCHECK_REPLESE+"/user/v1";//用户信息获取
        /**
         * Same path as GET_USER_CONTACTS. Changing one path without the other splits the read and
         * write sides.
         */
        public static final String POST_USER_CONTACTS = SERVER_URL_PAYCHECK_REPLESE+"/contacts/v1";//批量获取通讯录
        public static final String GET_USER_CONTACTS = SERVER_URL_PAYCHECK_REPLESE+"/contacts/v1";//批量获取通讯录
        public static final String POST_RECENT_CALLS = SERVER_URL_PAYCHECK_REPLESE+"/user/android/sms/v1";//批量传输最近通话信息
        public static final String POST_USER_INVITED = SERVER_URL_PAYCHECK_REPLESE+"/invite/v1";// 邀请
        public static final String POST_USER_BLOCKED = SERVER_URL_PAYCHECK_REPLESE+"/block/v1";// 屏蔽
        /**
         * Same path as FriendModel.GET_SEARCH_RESULT. Both constants must change together to keep
         * search consistent.
         */
        public static final String GET_USER_SEARCHED = SERVER_URL_PAYCHECK_REPLESE+"/phone/user/v2";// 查询手机号
        public static final String GET_USER_TAGS = SERVER_URL_PAYCHECK_REPLESE+"/user/tags/v1";// 交友标准可选标签(sex)
        public static final String POST_ROOM_INFORMATION = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/information/v1";// 官方房间消息列表(roomId)
        public static final String POST_USER_EXTEND_TIME = SERVER_URL_PAYCHECK_REPLESE+"/chat/stranger/extend/v1";// 陌生人房间延长时间(roomId)

        
    }
    /*************房间模块********************************/
    public static final class RoomModule{
        public static final String POST_CREATE_SINGLE_ROOM_BANDS = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/batch/single/v1";//创建单聊房间SINGLE_CHAT_MSG
        public static final String POST_CREATE_MULTIS_ROOM = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/group/v1"; //创建多聊
        public static final String GET_ROOM_LIST = SERVER_URL_PAYCHECK_REPLESE+"/chat/index/v1";// 获取房间列表
        public static final String POST_EXIT_ROOM = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/quit/v1";// 退出房间
        /**
         * Shares its path with POST_UPDATE_ROOM_DETAIL, and the name prefix selects the operation.
         */
        public static final String GET_ROOM_DETAIL = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/v1";// 房间详情
        public static final String POST_UPDATE_ROOM_DETAIL = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/v1";// 更新房间详情
        public static final String GET_GROUP_INVITABLE_USER = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/group/user/v1";// 获取多聊邀请用户列表
        public static final String GET_ROOM_GIF_AND_ENTER = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/gif/name/v1";//多人聊天进场出场信息(通知alirtm)
        public static final String POST_KICK_OUT_USER = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/group/kickout/v1";//踢人
        public static final String POST_PILL_IN_USER = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/pullin/v1";// 拉人

        public static final String POST_SET_DISTURB_STATE = SERVER_URL_PAYCHECK_REPLESE+"/chat//nodisturb/v1";// 免打扰
        public static final String POST_BEEN_READED_STATE = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/read/v1";// 设置房间已读
        public static final String GET_USER_TOTAL_ROOM_COUNT = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/count/v1";//获取房间总数据
        public static final String POST_CLICK_HEART = SERVER_URL_PAYCHECK_REPLESE+"/user/clickBeckoning/v1";//星球号点击心跳
        public static final String POST_BECKONING_READ = SERVER_URL_PAYCHECK_REPLESE+"/chat/beckoning/read/v1";//房间心跳已读
        public static final String GET_GROUP = SERVER_URL_PAYCHECK_REPLESE+"/chat/room/group/check/v1";//进入官方群前检查(roomId)
    }
    /*************视频模块********************************/
    public static final class VideoModule{
        public static final String POST_FRAGMENT_VIDEO = SERVER_URL_PAYCHECK_REPLESE+"/video/fragment/v1";// 视频上传
        public static final String GET_ROOM_VIDEO_LIST = SERVER_URL_PAYCHECK_REPLESE+"/video/list/v1";// 获取视频列表
        public static final String POST_SET_VIDEO_READ = SERVER_URL_PAYCHECK_REPLESE+"/video/read/v1";// 设置视频已读
        public static final String POST_DEL_VIDEO = SERVER_URL_PAYCHECK_REPLESE+"/video/invalid/v1";// 删除视频
    }
    /*************表情模块********************************/
    public static final class FaceModule{
        public static final String GET_FACEU_RESOURCE = SERVER_URL_PAYCHECK_REPLESE+"/common/decals/v2";//gif2.0
    }
    /*************广场模块********************************/
    public static final class SquareModule{
        public static final String GET_SQUARE_LIST = SERVER_URL_PAYCHECK_REPLESE+"/squre/index/v1";// 获取广场界面
        public static final String POST_UPDATE_SQUARE_DETAIL = SERVER_URL_PAYCHECK_REPLESE+"/square/v1";//创建/编辑广场
        /**
         * Shares its path with POST_UPDATE_SQUARE_DETAIL.
         */
        public static final String GET_SQUARE_DETAIL = SERVER_URL_PAYCHECK_REPLESE+"/square/v1";// 获取广场详情
        public static final String POST_SQUARE_MOMENT = SERVER_URL_PAYCHECK_REPLESE+"/moment/v1";// 发表/删除 评论 、 点赞、
        public static final String POST_MOMENT_VIEWS = SERVER_URL_PAYCHECK_REPLESE+"/moment/eye/v1";// 人物详情-动态操作
        public static final String POST_DEL_MOMENT = SERVER_URL_PAYCHECK_REPLESE+"/moment/invalid/v1";// 删除动态
        public static final String GET_EVENT_MOMENT_LIST = SERVER_URL_PAYCHECK_REPLESE+"/square/moments/v1";// 活动动态列表
        public static final String GET_USER_MOMENT_LIST = SERVER_URL_PAYCHECK_REPLESE+"/user/moments/v1";// 用户动态列表
        public static final String POST_USER_COVER = SERVER_URL_PAYCHECK_REPLESE+"/user/moment/cover/v1";// 用户封面

        public static final String POST_VIDEO_TO_MY_MOMENT = SERVER_URL_PAYCHECK_REPLESE+"/moment/share/v1";//发朋友圈分享
    }
    
    /*************好友模块********************************/
    public static final class FriendModel{
        public static final String POST_ADD_FRIEND_APPLY = SERVER_URL_PAYCHECK_REPLESE+"/user/friend/add/v1";//添加好友申请
        public static final String GET_FRIEND_PAGE_LIST = SERVER_URL_PAYCHECK_REPLESE+"/user/friendPage/v1";//好友分页
        public static final String POST_ADDRESS_BOOK_INVITE_FRIEND = SERVER_URL_PAYCHECK_REPLESE+"/user/contact/invite/v1";//通讯录邀请好友接口
        public static final String GET_ADDRESS_BOOK_LIST = SERVER_URL_PAYCHECK_REPLESE+"/user/contactPage/v1";//通讯录列表接口
        
        public static final String GET_FRIEND_APPLY_LIST = SERVER_URL_PAYCHECK_REPLESE+"/user/invitePage/v1";//好友申请列表
        public static final String POST_AGREE_FRIEND_APPLY = SERVER_URL_PAYCHECK_REPLESE+"/user/agreeAddFriend/v1";//好友申请同意
        public static final String POST_DELETE_FRIEND = SERVER_URL_PAYCHECK_REPLESE+"/user/deleteFriend/v1";//删除好友
        public static final String GET_INVITE_FRIEND_STATUS = SERVER_URL_PAYCHECK_REPLESE+"/user/queryInviteFriendStatus/v1";//红点展示记录
        public static final String GET_SET_INVITE_FRIEND_STATUS = SERVER_URL_PAYCHECK_REPLESE+"/user/inviteFriendStatus/read/v1";//设置好友申请已读
        public static final String GET_SEARCH_LIST = SERVER_URL_PAYCHECK_REPLESE+"/user/searchFriendPage/v1";//好友搜索列表
        public static final String GET_SEARCH_RESULT = SERVER_URL_PAYCHECK_REPLESE+"/phone/user/v2";//好友搜索结果

        public static final String POST_IGNORE_RECOMMEND_FRIEND = SERVER_URL_PAYCHECK_REPLESE+"/user/friend/recommend/ignore/v1";// 忽略手机联系人好友
        public static final String POST_Letter = SERVER_URL_PAYCHECK_REPLESE+"/user/letter/v1";// 表白信(phone, copywriter)
    }
    
    /*************新用户模块********************************/
    public static final class StrangerModel{
        public static final String POST_CHANGE_USERINFOR = SERVER_URL_PAYCHECK_REPLESE+"/user/v1";//修改用户信息
        /**
         * Version v3 of the same room-list path as RoomModule.GET_ROOM_LIST, which is v1. Pick the
         * constant that matches the response shape the caller parses.
         */
        public static final String GET_STRANGER_ROOM_LIST = SERVER_URL_PAYCHECK_REPLESE+"/chat/index/v3";//获取房间列表
        public static final String GET_STRANGER_LIST = SERVER_URL_PAYCHECK_REPLESE+"/chat/stranger/list/v1";//获取陌生人列表
        /**
         * This path and the others below it without a version suffix are used exactly as written.
         * Do not add "/v1" to them.
         */
        public static final String POST_STRANGER_CHAT_ROOM = SERVER_URL_PAYCHECK_REPLESE+"/chat/stranger/chat";//创建与陌生人的聊天
        public static final String POST_RECORD_VIDEO_ROOM = SERVER_URL_PAYCHECK_REPLESE+"/chat/public/room/v1";//创建公共陌生人房间

        public static final String GET_DELETE_VIDEO = SERVER_URL_PAYCHECK_REPLESE+"/chat/stranger/video/invalid";//陌生人聊天界面视频过期

        public static final String GET_SHARE_INCREASE_SHUFFLE_NUMBER = SERVER_URL_PAYCHECK_REPLESE+"/chat/shuffle/share";//分享到朋友圈增加掉包次数
        public static final String GET_POINT_MODEL = SERVER_URL_PAYCHECK_REPLESE+"/common/point/v1";//埋点统计(type)
    }



    /**
     * 微博
     */
    public static final class WeiBo{
        /**
         * Each app has its own key here, and login fails if it does not match the registration.
         */
        public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的key，不同应用各自不同
        public static final String REDIRECT_URL = "等有官网了，这个位置放官网";
        /**
         * A permission scope of "all" asks for every permission the app is granted.
         */
        public static final String SCOPE = "all";//全部权限
    }

    /**
     * 微信
     */
    public static final class WeChat{
        public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        public static final String APP_SECRET = "";
        public static final String WX_USER_ID = "";//原始Id
    }
    /**
     * QQ
     */
    public static final class Tencent{
        public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    }

    public static final class AliYunModel{
        //endpoint
        public static final String ENDPOINT = UrlData.getInstance().getStorageUrl();
        //用户ID
        public static final String ACCESS_KEY_ID = "YOUR_ALIYUN_ACCESS_KEY_ID";
        //密钥ID
        public static final String SECRET_KEY_ID = "YOUR_ALIYUN_SECRET_KEY";

        //getToken
        public static final String SECURITY_TOKEN = "";
        //bucket
        public static final String IMG_BUCKET = "yola-img";
        public static final String IMG_ROOT_URL = ENDPOINT + "/" + IMG_BUCKET;

        //bucket
        public static final String VIDEO_BUCKET = "yola-video";
        public static final String VIDEO_ROOT_URL = ENDPOINT + "/" + VIDEO_BUCKET;
        //用户头像上传bucket
        public static final String CHECK_IMG_BUCKET = "yola-check-img";
        public static final String CHECK_IMG_ROOT_URL = ENDPOINT + "/" + CHECK_IMG_BUCKET;
        //catalogue
        public static final String IMG_CATALOGUE = "android-img/";
        public static final String VIDEO_CATALOGUE = "android-video/";
        /**
         * Has the same prefix as IMG_CATALOGUE. The two are told apart only by bucket:
         * CHECK_IMG_BUCKET here, IMG_BUCKET there.
         */
        public static final String CHECK_IMG_CATALOGUE = "android-img/";

        /**
         * token post url
         */
        public static final String POST_TEMPORARY_URL = SERVER_URL_PAYCHECK_REPLESE + "/common/aliyun/security/temporary/v1";

        /**
         * The path differs from POST_TEMPORARY_URL only by the missing "/common" segment, so keep
         * the two apart when editing.
         */
        public static final String POST_PERMANENT_URL = SERVER_URL_PAYCHECK_REPLESE + "/aliyun/security/temporary/v1";
    }

    public static final class TencentCloud{
        //appid
        public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
        //bucket
        public final static String TENCENT_CLOUD_BUNCKET = "uxinott";

        //上传的地址
        public final static String TENCENT_CLOUD_VIDEO_PATH = "uxinott/AndroidVideoTest/";
        //图片上传的地址
        public final static String TENCENT_CLOUD_IMAGE_PATH = "ottpicture";
        //ID
        public static final String TENCENT_SECRET_ID = "YOUR_TENCENT_SECRET_ID";
        //密钥
        public static final String TENCENT_SECRET_KEY = "YOUR_TENCENT_SECRET_KEY";
        //提交清晰度维护地址
        public static final String TENCENT_UPS_REMAIN_ID = "tencent_upload_maintain";
    }

    /**
     * The name and type pair is fixed per constant: ALIYUN_CLOUD is "aliyun"/1 and TENCENT_CLOUD
     * is "qcloud"/2. The fields are package-visible and not final, so code in this package can
     * reassign them.
     */
    public enum UploadServerEnum{
        ALIYUN_CLOUD("aliyun",1),//阿里云
        TENCENT_CLOUD("qcloud",2);//腾讯

        /**
         * Enum constructors run once per constant, when the enum class is loaded.
         */
        UploadServerEnum(String name, int type) {
            this.name = name;
            this.type = type;
        }

        String name;
        int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Callers that store or compare ordinal() depend on this declaration order. Add new entries at
     * the end only.
     */
    public enum UploadDataEnum{
        IMAGE,//图片
        MUSIC,//音频
        RECORD,//视频
        FILE,//文件
        USERPHOTO //头像
    }

    /**
     * 网络请求返回码定义
     */
    public static final class NetResponseCode{
        /**
         * These are codes reported by the server. Business errors start at 1002, apart from the
         * HTTP-like 200 and 400.
         */
        public static final int REQUEST_SUCCESS=200;//请求成功
        public static final int REQUEST_FAILURE=400;//请求失败
        /**
         * A client-side code for network failure, kept outside the server's ranges so it cannot
         * clash with them.
         */
        public static final int BAD_LOCAL_NETWORK=555;//网络出错

        public static final int ERROR_USER_NICKNAME=1003;
        public static final int ERROR_NAME_OR_PSWIS=1002;

        /**
         * Returned when requests are made too often. The verification-code request handles it
         * through its callback.
         */
        public static final int ERROR_OVER_FREQUENT=1005;//操作频繁，获取验证码操作会回调

        public static final int ERROR_NICK_BEENUSED=1004;//昵称被占用

        public static final int USERS_ACCESS_DENIED=1006;//用户被封
    }

    /**
     * 上传过程中所有可能出现的错误
     */
    public static final class UploadError{
        /**
         * Upload errors are in the range 995 to 998, kept apart from NetResponseCode values. Check
         * both classes before adding a code.
         */
        public static final int UPLOAD_FILES_TYPE_ERROR=996;
        public static final int UPLOAD_WRITE_FILE_ERROR=995;
        public static final int UPLOAD_ALLTIMEOUT_ERROR=997;
        public static final int UPLOAD_RESULTJSON_ERROR=998;

        /**
         * Token expiry uses 3002, outside the upload range above. A new token must be fetched from
         * POST_TEMPORARY_URL before retrying.
         */
        public static final int TOKEN_OUT=3002;
    }


}
