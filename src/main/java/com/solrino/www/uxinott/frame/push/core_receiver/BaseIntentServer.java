package com.solrino.www.uxinott.frame.push.core_receiver;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Base of the app's Getui push service. The SDK calls onReceiveClientId with the id under which
 * this device receives pushes, and onReceiveMessageData for each pass-through message; both run on
 * the service's worker thread and each push service must handle them.
 */
public abstract class BaseIntentServer extends GTIntentService {
    /**
     * One log tag for every push service, named after the SDK class.
     */
    protected static final String TAG = "GTIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs the concrete subclass, showing which push service was started.
        Log.d(TAG, "onCreate: " + getClass().getSimpleName());
    }

    @Override
    public abstract void onReceiveClientId(Context context, String cid);

    @Override
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage);
}
