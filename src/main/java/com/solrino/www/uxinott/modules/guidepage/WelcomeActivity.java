/*
 * Decides which screen follows launch. A delayed message is sent to a handler on a background
 * HandlerThread. After 700 ms it reads the "isFirst" preference, which defaults to true. On a
 * first launch it opens the guide; otherwise it opens phone setup or home by token time, then
 * finishes this activity.
 */
package com.solrino.www.uxinott.modules.guidepage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.register.activity.SUSetPhoneActivity;

import java.lang.ref.WeakReference;

/**
 *          用来判断程序是否是第一次启动
 */

public class WelcomeActivity extends BaseActivity {
    @NonNull
    private static String TAG="WelcomeActivity";
    /**
     * Created in initView and quit in onDestroy; it exists only while this activity is alive.
     */
    HandlerThread handlerThread;
    @Override
    protected void init() {

    }

    @Override
    protected void initView()
    {
        handlerThread=new HandlerThread("Welcome");
        handlerThread.start();
        // Binding to the thread's looper means handleMessage runs off the main thread.
        WorkHandler mWorkHandler = new WorkHandler(WelcomeActivity.this, handlerThread.getLooper());
        // The check runs 700 ms after initView, which leaves this screen visible for that long.
        mWorkHandler.sendEmptyMessageDelayed(WorkHandler.MSG_CHECK_FIRST, 700);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(handlerThread!=null){
            // Quitting the looper drops any pending message, so leaving within 700 ms prevents
            // navigation.
            handlerThread.quit();
            handlerThread=null;
        }
    }

    private static class WorkHandler extends Handler {

        /** 检测是否是第一次启动 */
        public static final int MSG_CHECK_FIRST = 1;
        /**
         * A weak reference, so a queued message does not keep the activity alive.
         */
        private WeakReference<WelcomeActivity> mRef;

        WorkHandler(WelcomeActivity activity, Looper looper) {
            super(looper);
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            WelcomeActivity activity = mRef.get();
            // If the activity has already been collected, the message is ignored and nothing
            // opens.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_CHECK_FIRST:

                        // Defaults to true until GuidePageActivity writes false, so only a fresh
                        // install sees the guide.
                        boolean isFirst = SPUtils.getInstance("isFirst").getBoolean("isFirst", true);
                        //检测是否是第一次启动，如果是第一次启动跳转到引导页，如果不是判断有无Token
                        if (!isFirst) {
                            long token_time = CommonSPManager.getLong("user_token_time", 0);
                            //若非第一次启动，开始跳转
                            if (token_time == 0) {
                                //若没有token，跳转到未登陆页面
                                SUSetPhoneActivity.startActivity(activity);
                            } else {
                                //若有token，跳转到首页
                                HomePageActivity.startActivity(activity);
                            }
                        } else {
                            GuidePageActivity.startActivity(activity);
                        }
                        // Every branch finishes this activity, so back never returns to the
                        // welcome screen.
                        activity.finish();
                        break;

                }
            }
        }
    }
}
