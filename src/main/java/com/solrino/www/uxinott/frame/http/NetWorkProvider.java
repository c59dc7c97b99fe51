/*
 * Holds one OkWebRequest per provider and returns that same IWebRequest from getHttpOperater.
 */
package com.solrino.www.uxinott.frame.http;

import com.solrino.www.uxinott.frame.http.constraint.IWebRequest;

public class NetWorkProvider {


    private IWebRequest webRequest = new OkWebRequest();

    public IWebRequest getHttpOperater(){
        return webRequest;
    }

}
