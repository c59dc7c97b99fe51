package com.solrino.www.uxinott.modules.settings.repository;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;

import java.util.HashMap;

/**
 * Requests of the settings screens.
 */
public class SettingRepository extends CommonBaseRepository {

    /**
     * Sends a feedback text. Blocking; null without network.
     */
    @WorkerThread
    @Nullable
    public CommonStringResult commitFeedback(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // Runs on the calling thread, so callers must be off the main thread. The presenter hands
        // a null answer to dealErrorMsg.
        return parseDireFromNet(NetworkConfig.CommonModule.POST_USERS_FEEDBACK, POST, params, CommonStringResult.class);
    }
}
