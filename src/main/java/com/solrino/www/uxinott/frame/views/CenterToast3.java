/*
 * Shows text in a custom centred toast layout, calling show() again and again on a 1 ms timer from
 * a start delay until a cancel time.
 */
package com.solrino.www.uxinott.frame.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.www.uxinott.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示在屏幕中央的Toast
 */
public class CenterToast3 {
    private Toast mToast;
    /**
     * Static, so the show-or-skip alternation is shared by every instance and every running timer.
     */
    private static int showNumber = 0;
    /**
     * 私有化构造方法
     * @param context
     * @param text 显示的文本
     */
    private CenterToast3(Context context, CharSequence text) {
        View v = LayoutInflater.from(context).inflate(R.layout.toast_center3, null);

        TextView textView = (TextView) v.findViewById(R.id.tv_upload_ok);
        textView.setText(text);

        mToast = new Toast(context);

        mToast.setView(v);

        // Centres with zero offsets; callers can change this through setGravity after makeText.
        setGravity(Gravity.CENTER, 0, 0);
    }

    public static CenterToast3 makeText(Context context, CharSequence text) {
        return new CenterToast3(context, text);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null){
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    /**
     * Both times count in milliseconds from this call: show(500, 3000) starts ticking at 500 ms
     * and calls mToast.show() on every odd tick, since the counter goes 1 then 2 and back to 0. At
     * 3000 ms it cancels the toast and the ticking timer.
     */
    public void show(int delay,int time) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mToast != null) {
                    showNumber ++;
                    if (showNumber == 1) {
                        mToast.show();
                    } else if(showNumber == 2){
                        showNumber = 0;
                    }

                }
            }
        },delay,1);
        // One-shot timer that ends the display by cancelling both the toast and the ticking timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (mToast != null){
                    mToast.cancel();
                }
                if(timer!=null){
                    timer.cancel();
                }
            }
        },time);
    }

}
