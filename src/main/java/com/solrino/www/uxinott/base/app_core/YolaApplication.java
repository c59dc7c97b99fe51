package com.solrino.www.uxinott.base.app_core;

import android.app.Application;
import android.hardware.Camera;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.device.yearclass.YearClass;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.solrino.www.uxinott.frame.dialog.LoginDialog;
import com.solrino.www.uxinott.frame.push.core_receiver.PushReceiveService;
import com.solrino.www.uxinott.frame.storage.cache.CacheProvider;
import com.solrino.www.uxinott.utils.ThreadPoolUtils;
import com.waynejo.androidndkgif.GifEncoder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the shared request queue, cache and worker pool, and holds the state
 * that screens share while the process lives.
 */
public class YolaApplication extends Application {

    /**
     * Set first thing in onCreate; getApplication() returns null before that.
     */
    private static YolaApplication sApplication;

    /** Volley queue for the requests built outside Retrofit. */
    public static RequestQueue mQueue;
    /** Worker pool for background jobs such as GIF encoding. */
    public static ThreadPoolUtils mThreadPoolUtils;

    /** The signed-in user's id and sex (0 unknown, 1 male, 2 female). */
    public static int uid;
    public static int sex;
    public static boolean isLogin;
    /** The bound phone number, shown in the settings. */
    public static String mPhoneNumber;
    /** Which screen started phone binding ("gaobai" for the confession letter). */
    public static String mBindFrom;
    public static String verifiCode;
    /** The sign-in dialog while it is open. */
    public static LoginDialog loginDialog;
    /** Strangers' avatars stay blurred until enough rounds of chat. */
    public static boolean isNeedBulr = true;
    /** The profile tags the server offers, read by the profile editor. */
    public static JSONObject tagRes;
    /** Whether the detailed profile has its required fields. */
    public static boolean userInfoIsFull;
    /** The camera the recorder opens. */
    public static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /** Videos whose GIF preview is being made, and the encoder making it. */
    public static List<String> gifList = new ArrayList<>();
    public static GifEncoder gifEncoder;

    /**
     * Process-wide flags of the update and device checks.
     */
    public static class Var {
        /** A forced update is pending: room taps reopen the update dialog. */
        public static boolean isForceUpdate;
        public static boolean isDownloadingApk;
        /** DownloadManager id of the APK being downloaded. */
        public static long apkDownloadId = -1;
        /** The year class of this device's hardware. */
        public static int deviceYear;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the set-up, so anything those calls reach can already use
        // getApplication().
        sApplication = this;
        mQueue = Volley.newRequestQueue(this);
        mThreadPoolUtils = new ThreadPoolUtils(2, 4);
        CacheProvider.init(this, 1024 * 1024);
        // Fresco must be initialized before any of its drawee views is inflated.
        Fresco.initialize(this);
        // Measured once per process; later readers use the stored value.
        Var.deviceYear = YearClass.get(this);
        // Getui push: its client id and messages go to PushReceiveService.
        PushManager.getInstance().initialize(this, null);
        PushManager.getInstance().registerPushIntentService(this, PushReceiveService.class);
    }

    public static YolaApplication getApplication() {
        return sApplication;
    }
}
