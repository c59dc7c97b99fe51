/*
 * Callback pair for a read; onSuccess carries the fetched object of type T.
 */
package com.solrino.www.uxinott.utils.reservoir;

public interface ReservoirGetCallback<T> {
    void onSuccess(T object);
    void onFailure(Exception e);
}
