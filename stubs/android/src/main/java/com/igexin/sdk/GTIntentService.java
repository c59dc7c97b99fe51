/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), written for this project.
 * No push connection exists: this is a plain started service that plays the SDK's part. Each
 * start Intent is handled in order on a worker thread, like an IntentService, and the service
 * stops itself when idle. It calls the same hooks the real SDK calls:
 *   - onReceiveClientId(Context, String): for the first start Intent a service instance handles
 *     (like the SDK reporting its id each time it connects), and again whenever an Intent
 *     carries EXTRA_CLIENT_ID. The id is EXTRA_CLIENT_ID if given, otherwise a random
 *     32-hex-digit id kept in the SharedPreferences file "gt_standin" (stable per install).
 *   - onReceiveMessageData(Context, GTTransmitMessage): when an Intent carries EXTRA_PAYLOAD.
 * Start Intent extras:
 *   "gt_client_id" (String)         EXTRA_CLIENT_ID: client id to report (optional)
 *   "gt_payload" (byte[] or String) EXTRA_PAYLOAD: payload of one transmission message; a String
 *                                   is sent as its UTF-8 bytes
 * Example: context.startService(new Intent(context, PushReceiveService.class)
 *         .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"type\":1}"));
 * Left out: notification messages, online state, command results, PushManager and any network.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Base class of the app's push receiver service; subclasses override the hooks they need.
 */
public abstract class GTIntentService extends Service {

    /** Extra (String): client id to report through onReceiveClientId. */
    public static final String EXTRA_CLIENT_ID = "gt_client_id";

    /** Extra (byte[] or String): payload delivered through onReceiveMessageData. */
    public static final String EXTRA_PAYLOAD = "gt_payload";

    private static final String PREFS = "gt_standin";
    private static final String KEY_CLIENT_ID = "client_id";

    private HandlerThread mThread;
    private Handler mHandler;
    /** Whether this instance has reported the client id; used on the worker thread only. */
    private boolean mClientIdDelivered;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("GTIntentService[" + getClass().getSimpleName() + "]");
        mThread.start();
        mHandler = new WorkHandler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mHandler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with the client id under which this device receives pushes.
     */
    public void onReceiveClientId(Context context, String clientId) {
    }

    /**
     * Called for each transmission message that arrives.
     */
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    /** Runs the hooks for one start Intent. Called on the worker thread. */
    private void handle(Intent intent) {
        String clientId = intent == null ? null : intent.getStringExtra(EXTRA_CLIENT_ID);
        if (clientId != null || !mClientIdDelivered) {
            mClientIdDelivered = true;
            onReceiveClientId(this, clientId != null ? clientId : storedClientId());
        }
        if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
            Object payload = intent.getExtras().get(EXTRA_PAYLOAD);
            byte[] bytes = payload instanceof String
                    ? ((String) payload).getBytes(StandardCharsets.UTF_8)
                    : payload instanceof byte[] ? (byte[]) payload : null;
            onReceiveMessageData(this, new GTTransmitMessage(bytes));
        }
    }

    /** Returns this install's client id, creating it on first use. */
    private String storedClientId() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    /** Handles start Intents one after another, then stops the service. */
    private final class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handle((Intent) msg.obj);
            stopSelf(msg.arg1);
        }
    }
}
