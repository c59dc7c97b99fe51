/*
 * Listener pair: onProgress reports progress against total; result reports success, code and
 * message.
 */
package com.solrino.www.uxinott.frame.http.constraint;

public interface ProgressRequestListener {

    void onProgress(long progress, long total);

    void result(boolean success, String resultCode, String msg);
}
