/*
 * Integer codes for push notification kinds, grouped under banner comments by the source of the
 * event. The numbers are the values to match, and the names and groups only describe them.
 */
package com.solrino.www.uxinott.frame.push.core_config;

public class OSPFType {
    /**********************************************************
     ************************ chat_room *********************
     **********************************************************/
    public static final int NEW_UPDATE_AVAILABLE = 9;           //新上传的版本可供更新
    public static final int BROWSE_COUNT_OF_MOMENT = 16;        //您的一篇动态被人浏览过
    public static final int RELEASE_THIS_MOMENT = 15;           //发布本条动态

    /**********************************************************
     ************************ chat_room *********************
     **********************************************************/
    public static final int NEW_CHATMSG_ARRIVE = 1;             //群聊新消息
    public static final int UPDATE_COVER_PAGE = 2;              //更新封面
    public static final int UPDATE_GROUP_NICK = 3;              //更新聊天室名称
    public static final int BE_MOVED_BY_ADMIN = 4;              //你被踢出本群
    public static final int JOIN_IN_ONE_GROUP = 5;              //有人加入群聊，聊天室人数有变化
    public static final int LEAVING_THE_GROUP = 6;              //有人退出群聊，聊天室人数变化
    public static final int OTHER_BE_MOVED_BY_ADMIN = 7;        //有人被踢群
    public static final int NEW_FRIEND_ARRIVE = 8;              //有好友请求
    public static final int NOT_READ_ROOM_NUM_CHANGE = 10;      //聊天室未读数变化
    public static final int NEW_MULTI_CHAT_ARRIVE = 12;         //多聊成员加入
    public static final int DEL_CHATMSG_FROM_ROOM = 13;         //删除群消息

    /**********************************************************
     ************** chat_room -> api_server  ***************
     **********************************************************/
    public static final int COUNT_DOWN_END = 17;                //收到大会倒计时结束（群成员）的消息
    public static final int RECEIVE_NEW_MESSAGE = 18;           //新功能项 - 你收到了一条消息
    public static final int ADD_FRIEND = 19;                    //新功能项 - 添加好友成功
    public static final int AGREE_FRIEND_APPLY = 20;            //新功能项 - 同意好友申请
    public static final int DELETE_FRIEND = 21;                 //新功能项 - 删除好友
}
