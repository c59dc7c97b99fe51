/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), written for this project.
 * Only the two calls the app's start makes. The stand-in has no push process of its own: the
 * app's intent service (a GTIntentService) plays the connection, so registering it starts it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the push SDK.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push connection; a given push service is started as well (null: the SDK's own).
     */
    public void initialize(Context context, Class<? extends Service> userPushService) {
        // Null starts nothing here; the real SDK then starts its own service.
        if (userPushService != null) {
            context.startService(new Intent(context, userPushService));
        }
    }

    /**
     * Names the service that hears the client id and the messages, and starts it.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        context.startService(new Intent(context, service));
    }
}
