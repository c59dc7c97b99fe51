/*
 * Handles push SDK callbacks and turns them into in-app events. When the SDK reports a client id,
 * the id is posted to the server through a Retrofit call, and this service is that call's
 * callback. Each arriving message increments a counter in shared preferences, is decoded from JSON
 * into PushInfo, is posted as a system notification and is then broadcast only within this app,
 * with an action string chosen from its type. mCommonClient is created in onCreate, so both SDK
 * callbacks rely on onCreate having run first.
 */
package com.solrino.www.uxinott.frame.push.core_receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.frame.push.utils.NotificationUtil;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 个推消息转接Service
 */
public class PushReceiveService extends BaseIntentServer implements
        Callback<CommonStringResult> {

    /**
     * Null until onCreate; sendPushToken dereferences it without a check.
     */
    private CommonClient mCommonClient;
    /**
     * Holds only the most recent upload call, since each sendPushToken replaces it;
     * cancelPushToken can reach only that call.
     */
    private Call<CommonStringResult> mPushToken;

    @Override
    public void onCreate() {
        super.onCreate();
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    private void cancelPushToken() {
        // Skips a call that is already cancelled, and skips cancelling when no upload has been
        // started.
        if (mPushToken != null && !mPushToken.isCanceled()) {
            mPushToken.cancel();
        }
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        sendPushToken(cid);
    }

    @Override
    public void onReceiveMessageData(@NonNull Context context,
                                     @NonNull GTTransmitMessage gtTransmitMessage) {
        // 数据自增
        int mMsgCount = CommonSPManager.getInt("arrived_msg_num", 0) + 1;
        // The read and the write are separate, so with no stored value the first message stores 1,
        // the next stores 2, and so on.
        CommonSPManager.putInt("arrived_msg_num", mMsgCount);

        sendMsg2Local(context, gtTransmitMessage.getPayload());
    }

    public void sendPushToken(final String cid) {
        //向服务器发送最新的Push_ID
        mPushToken = mCommonClient.postPushToken(cid, "1");
        // Runs asynchronously; the outcome arrives in onResponse or onFailure on this service.
        mPushToken.enqueue(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("GTIntentService", "onDestroy: ");
    }

    /**
     * 数据处理
     */
    private void sendMsg2Local(@NonNull Context context, @Nullable byte[] payload) {
        // A message with no payload is dropped without a notification or a broadcast.
        if (payload == null) {
            return;
        }
        // Uses the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        //通用组件解析
        PushInfo pushInfo;
        try {
            pushInfo = new Gson().fromJson(data, PushInfo.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is discarded silently.
            return;
        }
        // Gson can return null instead of throwing, so this second check is needed before the
        // object is used.
        if (pushInfo == null) {
            return;
        }
        // 系统通知
        NotificationUtil.notifySystem(context, pushInfo);

        Intent bIntent = new Intent();
        // For a type with no case, such as 14, the action is null and the intent is still sent.
        bIntent.setAction(selectPushInfoAction(pushInfo));
        bIntent.putExtra("push_info", pushInfo);
        // Restricting the intent to this package keeps other apps from receiving the push data.
        bIntent.setPackage(context.getPackageName());
        context.sendBroadcast(bIntent);
    }

    /**
     * 数据分发分类
     */
    private String selectPushInfoAction(@NonNull PushInfo pushInfo) {
        String action = null;
        Log.d("-------------Type=", pushInfo.getType() + "");
        // Maps the numeric type to an action string; for example, a type of 12 yields
        // "new_multi_chat_arrive". The numbers 11 and 14 have no case and fall to the default.
        switch (pushInfo.getType()) {
            case 1:
                action = "new_chatmsg_arrive";
                break;
            case 2:
                action = "update_cover_page";
                break;
            case 3:
                action = "update_group_nick";
                break;
            case 4:
                action = "be_moved_by_admin";
                break;
            case 5:
                action = "join_in_one_group";
                break;
            case 6:
                action = "leaving_the_group";
                break;
            case 7:
                action = "other_be_moved_by_admin";
                break;
            case 8:
                action = "new_friend_arrive";
                break;
            case 9:
                action = "new _update_available";
                break;
            case 10:
                action = "not_read_room_num_change";
                break;
            case 12:
                action = "new_multi_chat_arrive";
                break;
            case 13:
                action = "del_chatmsg_from_room";
                break;
            case 15:
                action = "release_this_moment";
                break;
            case 16:
                action = "browse_count_of_moment";
                break;
            case 17:
                action = "count_down_end";
                break;
            case 18:
                action = "receive_stranger_new_message";
                break;
            case 19:
                action = "new_friend_apply";
                break;
            case 20:
                action = "other_agree_friend_apply";
                break;
            case 21:
                action = "delete_friend";
                break;
            default:
                break;
        }
        return action;
    }

    @Override
    public void onResponse(Call<CommonStringResult> call, Response<CommonStringResult> response) {
        // The body is only logged; for an unsuccessful status code nothing happens and nothing is
        // retried.
        if (response.isSuccessful()) {
            CommonStringResult result = response.body();
            Log.e("GTIntentService", "onResponse: " + result);
        }
    }

    /**
     * Failures are ignored, so a client id that never reaches the server is not sent again from
     * here.
     */
    @Override
    public void onFailure(Call<CommonStringResult> call, Throwable t) {
    }
}
