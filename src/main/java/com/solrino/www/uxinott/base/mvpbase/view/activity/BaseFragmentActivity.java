/*
 * Base activity for screens built from support fragments. init fetches the fragment manager once.
 * A fragment registered through setSelectedFragment gets the first chance at the back key, and the
 * activity's default back handling runs only when no fragment is registered or that fragment
 * returns false. Every activity result is forwarded to each non-null fragment the manager holds.
 * onActivityResult relies on init having already run.
 */
package com.solrino.www.uxinott.base.mvpbase.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solrino.www.uxinott.base.mvpbase.view.fragment.BackHandledInterface;
import com.solrino.www.uxinott.base.mvpbase.view.fragment.BaseFragment;

import java.util.List;

/**
 * base activity with fragment support<br>
 * passes the back key to the selected fragment and
 * forwards activity results to all fragments
 */
public abstract class BaseFragmentActivity extends BaseActivity implements BackHandledInterface {
    /**
     * the fragment that handles the back key first
     */
    protected BaseFragment mBackHandedFragment;

    /**
     * fm
     */
    protected FragmentManager mFragmentManager;


    @Override
    public void init() {
        // Later init calls keep the manager from the first call.
        if (mFragmentManager == null) {//第一次创建
            mFragmentManager = getSupportFragmentManager();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        // Every level falls through to the default branch, so this only passes the call on.
        switch (level) {
            default:
                super.onTrimMemory(level);
                break;
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFragmentManager is set only in init, so a result that arrives before init would throw
        // here.
        List<Fragment> frags = mFragmentManager.getFragments();
        if (frags != null) {
            for (Fragment frag : frags) {
                if (frag == null)
                    continue;
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
