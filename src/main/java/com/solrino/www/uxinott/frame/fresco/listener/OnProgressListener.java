/*
 * Callback that reports progress as a single int value.
 */
package com.solrino.www.uxinott.frame.fresco.listener;

public interface OnProgressListener {
    void onProgress(int progress);
}
