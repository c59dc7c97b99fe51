/*
 * Turns a push message into either a system notification or an activity launch. notifySystem skips
 * pushes that arrive while the app is in the foreground, pushes of type 3 and silent pushes.
 * Otherwise it fetches the room asynchronously and, only on a successful response, replaces the
 * app's notifications with one that opens HomePageActivity carrying that room, then sets the
 * launcher badge from the stored arrived-message count. jump2ConverPage routes by push type: type
 * 18 opens StrangerChatActivity at once, and type 1 fetches the room first and then opens
 * OnConverActivity. Both callbacks capture the caller's context, so it must still be usable when
 * the response arrives.
 */
package com.solrino.www.uxinott.frame.push.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.frame.storage.sp.SPKeyEnum;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.UIUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Notification工具类
 */
@SuppressWarnings("deprecation")
public class NotificationUtil {
    /**
     * One id is used for every post, so each notify replaces the notification already shown under
     * it instead of adding another.
     */
    private static int NOTIFICATION_FLAG = 101;

    /**
     * 唤起系统通知
     *
     * @param context  上下文
     * @param pushInfo 额外信息
     */
    public static void notifySystem(@NonNull final Context context, @NonNull final PushInfo pushInfo) {
        // Checked before any request is made, so a skipped push costs no room lookup.
        if (UIUtils.isAppOnForeground() || 3 == pushInfo.getType() || pushInfo.isSilence()) return;

        final CommonRoomRepository commonRoomRepository = new CommonRoomRepository();
        // The notification is built only inside this callback, so nothing appears until the lookup
        // answers, and OnFailure shows nothing at all.
        commonRoomRepository.getRoomInfo(pushInfo.getRoomId(), new CommonRoomRepository.RoomInfoResultListener() {

            @Override
            public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                RoomInfo roomInfo = response.body();
                // A null body or a failed code check drops the push without any notification.
                if (roomInfo == null || !roomInfo.checkCodeSuccess()) return;

                // 取得系统的notification服务
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes every notification this app has posted, not only the one under
                // NOTIFICATION_FLAG, so at most one stays visible after the notify below.
                nm.cancelAll();
                // 定义Intent，点击通知将跳转的页面
                Intent intent = new Intent(context, HomePageActivity.class);
                // These extra names are string literals, so the receiving activity must read them
                // under exactly the same names.
                intent.putExtra("should_refresh", false);
                intent.putExtra("jump_to_talk", true);
                intent.putExtra("room_info", roomInfo);
                // FLAG_ACTIVITY_CLEAR_TASK discards the app's existing task when the notification
                // is tapped, so the home page starts without older screens beneath it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // 使PendingIntent拥有Intent的作用，即通过PendingIntent可以执行一个Intent操作
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 定义一个Notification对象
                Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(UIUtils.getString(R.string.notification_message)).setContentTitle(UIUtils.getString(R.string.notification_tittle))
                        .setContentText(pushInfo.getContent()).setContentIntent(pi).setNumber(1).getNotification();

                // AUTO_CANCEL removes the notification when it is tapped. DEFAULT_ALL applies the
                // default sound, vibration and lights.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_ALL;
                // 注册该通知，发出通知。第一个参数：通知标志，以便可以取消 第二个参数：通知实例
                nm.notify(NOTIFICATION_FLAG, notification);

                // The badge shows the count stored in shared preferences, or 0 if nothing was ever
                // stored; this method reads that value and never changes it.
                ShortcutBadger.applyCount(context, CommonSPManager.getInt(SPKeyEnum.arrived_msg_num,0));
            }

            @Override
            public void OnFailure(Call<RoomInfo> call, Throwable t) {

            }
        });
    }

    /**
     * 跳转到对话页面
     * 只负责拉起Activity，其他交给上层解决
     *
     * @param context  上下文
     * @param pushInfo 推送消息
     */
    public static void jump2ConverPage(@NonNull final Context context, @NonNull final PushInfo pushInfo) {
        // A room id of 0 is treated as no room, and nothing is launched.
        if (pushInfo.getRoomId() == 0) {
            return;
        }
        // Type 18 launches without any network call. The uid extra is narrowed to an int, so the
        // receiver must read it as an int.
        if (pushInfo.getType() == 18) {
            Intent mIntent = new Intent(context, StrangerChatActivity.class);
            mIntent.putExtra("type", 5);
            mIntent.putExtra("isOverturn", 1);
            mIntent.putExtra("uid", (int) pushInfo.getUserId());
            mIntent.putExtra("roomId", pushInfo.getRoomId());
            mIntent.putExtra("sqar_type", 5);
            context.startActivity(mIntent);
        } else if (pushInfo.getType() == 1) {
            // 查询房间信息后打开对话界面
            CommonRoomRepository mMyRoomRepository = new CommonRoomRepository();
            // Only type 1 reaches this lookup; a push of any other type returns without doing
            // anything.
            mMyRoomRepository.getRoomInfo(pushInfo.getRoomId(), new CommonRoomRepository.RoomInfoResultListener() {
                @Override
                public void OnSuccess(Call<RoomInfo> call, Response<RoomInfo> response) {
                    RoomInfo roomInfo = response.body();
                    OnConverActivity.startActivity(context, roomInfo);
                }

                @Override
                public void OnFailure(Call<RoomInfo> call, Throwable t) {

                }
            });
        }
    }
}
