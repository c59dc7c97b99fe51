/*
 * Callback pair reporting whether a delete finished or failed with an exception.
 */
package com.solrino.www.uxinott.utils.reservoir;

public interface ReservoirDeleteCallback {
    void onSuccess();
    void onFailure(Exception e);
}
