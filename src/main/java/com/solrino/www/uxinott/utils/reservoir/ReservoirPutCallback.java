/*
 * Callback pair reporting whether a put finished or failed with an exception.
 */
package com.solrino.www.uxinott.utils.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();
    void onFailure(Exception e);
}
