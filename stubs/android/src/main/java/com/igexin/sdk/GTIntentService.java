/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), written for this project.
 * A started service that plays the SDK's push connection; PushManager starts it when the app
 * registers it. While it runs, it calls the same hooks the real SDK calls, on a worker thread:
 *   - onReceiveClientId(Context, String): once, after the service's first start (like the SDK
 *     reporting its id each time it connects). The id is a random 32-hex-digit id kept in the
 *     SharedPreferences file "gt_standin" (stable per install).
 *   - onReceiveMessageData(Context, GTTransmitMessage): for each transmission the backend queued
 *     for that id, oldest first. Every POLL_MILLIS the service asks the app's backend (the app's
 *     setting, UrlData) for them: GET /stub/push?cid=<id>, whose data lists the payloads as JSON
 *     objects. An answer that is not a list (e.g. the id not yet registered) brings none.
 * Polling ends when the service is destroyed.
 * Left out: notification messages, online state, command results.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solrino.www.uxinott.base.config.UrlData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Base class of the app's push receiver service; subclasses override the hooks they need.
 */
public abstract class GTIntentService extends Service {

    /** Time between two asks for queued transmissions. */
    private static final long POLL_MILLIS = 1000;

    private static final String PREFS = "gt_standin";
    private static final String KEY_CLIENT_ID = "client_id";

    private HandlerThread mThread;
    private Handler mHandler;
    /** The client id reported; used on the worker thread only. */
    private String mClientId;
    /** Whether polling has begun; used on the main thread only. */
    private boolean mPolling;

    /** Reports the client id once, then hands over what is queued and asks again later. */
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (mClientId == null) {
                mClientId = storedClientId();
                onReceiveClientId(GTIntentService.this, mClientId);
            } else {
                JSONArray queued = fetch();
                for (int i = 0; queued != null && i < queued.length(); i++) {
                    byte[] payload = queued.opt(i).toString().getBytes(StandardCharsets.UTF_8);
                    onReceiveMessageData(GTIntentService.this, new GTTransmitMessage(payload));
                }
            }
            mHandler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread("GTIntentService[" + getClass().getSimpleName() + "]");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mPolling) {
            mPolling = true;
            mHandler.post(mPoll);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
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

    /** The transmissions the backend queued for this client id, or null when it gave none. */
    private JSONArray fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlData.getInstance().getPaycheckUrl()
                    + "/stub/push?cid=" + URLEncoder.encode(mClientId, "UTF-8")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("data");
            }
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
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
}
