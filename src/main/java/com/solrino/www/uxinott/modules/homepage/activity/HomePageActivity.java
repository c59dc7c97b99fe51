package com.solrino.www.uxinott.modules.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseFragmentActivity;

/**
 * The home page.
 */
public class HomePageActivity extends BaseFragmentActivity {

    /**
     * Set when the user's avatar changed, so the tabs reload it.
     */
    public static boolean IsChangedAvatar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_page);
    }

    public static void startActivity(@NonNull Context context) {
        context.startActivity(new Intent(context, HomePageActivity.class));
    }

    /**
     * Opens the home page on top of a cleared stack; with shouldRefresh its tabs reload.
     */
    public static void startActivity(@NonNull Context context, boolean shouldRefresh) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("should_refresh", shouldRefresh);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
