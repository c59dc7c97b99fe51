/*
 * Binds the generic list result to VideoInfo items, passing code, message and list straight to the
 * parent.
 */
package com.solrino.www.uxinott.modules.talkpage.domain.conver;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonListResult;

import java.util.List;

public class VideoListResult extends CommonListResult<VideoInfo> {

    public VideoListResult(int code, String msg, List<VideoInfo> data) {
        super(code, msg, data);
    }

}
