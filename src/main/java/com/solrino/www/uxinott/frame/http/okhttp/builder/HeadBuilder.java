/*
 * Reuses everything GetBuilder collects (url, tag, params, headers, id) but builds a HEAD request
 * instead of a GET.
 */
package com.solrino.www.uxinott.frame.http.okhttp.builder;

import com.solrino.www.uxinott.frame.http.okhttp.request.OtherRequest;
import com.solrino.www.uxinott.frame.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
