package com.video.uxin.ottvideocapture;

import android.util.Log;

/**
 * The capture library's log. A message goes out either under the caller's tag, or under the
 * library's tag when the first argument is a flag: true logs it, false drops it (used for the
 * per-frame messages that would flood the log).
 */
public class LogUtil {

    private static final String TAG = "OttVideoCapture";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of handing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The caller builds the message even when show is false, so costly string work still runs for
     * dropped messages.
     */
    public static void d(boolean show, String msg) {
        if (show) {
            d(TAG, msg);
        }
    }

    public static void i(boolean show, String msg) {
        if (show) {
            i(TAG, msg);
        }
    }

    public static void w(boolean show, String msg) {
        if (show) {
            w(TAG, msg);
        }
    }

    public static void e(boolean show, String msg) {
        if (show) {
            e(TAG, msg);
        }
    }
}
