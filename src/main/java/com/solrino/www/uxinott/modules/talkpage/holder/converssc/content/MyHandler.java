/*
 * Hands out one shared Handler, created lazily through a nested holder class when getInstance is
 * first called.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.converssc.content;

import android.os.Handler;
import android.support.annotation.NonNull;

public class MyHandler extends Handler {

    private static class SingletonHolder {
        /**
         * The no-argument Handler constructor binds to the Looper of the thread that first calls
         * getInstance.
         */
        private static final MyHandler INSTANCE = new MyHandler();
    }

    @NonNull
    public static final MyHandler getInstance() {
        return MyHandler.SingletonHolder.INSTANCE;
    }
}
