/*
 * Builder contract for adding one parameter by key and value, or a whole map, each returning the
 * builder.
 */
package com.solrino.www.uxinott.frame.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{

    OkHttpRequestBuilder addParams(String key, String val);

    OkHttpRequestBuilder params(Map<String, String> params);

}
