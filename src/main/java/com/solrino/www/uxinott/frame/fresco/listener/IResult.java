/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.solrino.www.uxinott.frame.fresco.listener;

public interface IResult<T> {
    void onResult(T t);

}
