/*
 * Binds the generic list result to FaceInfo items, passing code, message and list straight to the
 * parent.
 */
package com.solrino.www.uxinott.modules.talkpage.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonListResult;

import java.util.List;

public class FaceListResult extends CommonListResult<FaceInfo> {

    public FaceListResult(int code, String msg, List<FaceInfo> data) {
        super(code, msg, data);
    }

}
