package com.solrino.www.uxinott.frame.http.constraint;

import android.util.Log;

import rx.Subscriber;

/**
 * A subscriber that hands each result to call(T). An error ends the stream quietly (it is only
 * logged), so a failed request never crashes the screen.
 */
public abstract class NetResultAction<T> extends Subscriber<T> {

    public abstract void call(T t);

    /**
     * Each item is forwarded to call(T). Nothing happens on completion.
     */
    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // After an error the subscription ends. call(T) gets nothing more, and nothing here
        // retries.
        Log.e("NetResultAction", "request failed", e);
    }
}
