/*
 * Single-method callback interface that hands one String result to its implementer.
 */
package com.solrino.www.uxinott.frame.callback;

public interface CallBack{
    public void onCallBack(String result);
}
