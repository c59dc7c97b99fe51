/*
 * Callback pair reporting whether a clear finished or failed with an exception.
 */
package com.solrino.www.uxinott.utils.reservoir;

public interface ReservoirClearCallback {
    void onSuccess();
    void onFailure(Exception e);
}
