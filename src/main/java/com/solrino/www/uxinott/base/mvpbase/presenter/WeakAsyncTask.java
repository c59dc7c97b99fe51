/*
 * Wraps AsyncTask so the task holds its target, such as an activity, only weakly. The target is
 * looked up again before each stage, so a collected target makes every stage skip its hook.
 */
package com.solrino.www.uxinott.base.mvpbase.presenter;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget; //弱引用持有对象

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<>(target);
    }

    protected abstract @NonNull
    Result doInBackground(WeakTarget target, Params... params);

    /**
     * The three AsyncTask stages are final, so subclasses override the target-taking overloads
     * instead.
     */
    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // When the target has been collected, the subclass method is never called and null is
        // returned despite the @NonNull contract.
        return target != null ? doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }


    protected void onPreExecute(WeakTarget target) {

    }

    protected void onPostExecute(WeakTarget target, Result result) {

    }
}
