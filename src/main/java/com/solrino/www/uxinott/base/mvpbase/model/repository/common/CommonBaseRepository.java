package com.solrino.www.uxinott.base.mvpbase.model.repository.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.BaseRepository;
import com.solrino.www.uxinott.utils.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;

public class CommonBaseRepository extends BaseRepository {

    protected static final String POST = "post";
    protected static final String GET = "get";
    protected static final String DELETE = "delete";
    protected static final String PUT = "put";
    public static final int EXCEPTION_CODE =  999;

    @Nullable
    private OnOutOfTimeListener mOnOutOfTimeListener;

    /**
     * 请求并解析json
     *
     * @param type
     * @param paramsMap
     * @param classOfT
     * @param <T>
     * @return
     */
    @Nullable
    protected <T extends BaseDomain> T parseJsonFromNet(@NonNull String uri,
                                                        @NonNull String type,
                                                        @NonNull HashMap<String, String> paramsMap,
                                                        @NonNull Class<T> classOfT) {
        // With no network this returns null without calling the listener, so null means either
        // offline or IO failure.
        if (!NetworkUtil.checkNetworkStatus()) {
            return null;
        }

        T loginResult = null;
        String result = null;
        try {
            HashMap<String, String> mHeaderMap = NetworkUtil.initHeader();
            result = getResult(type, paramsMap, uri, mHeaderMap);
            Log.d("返回数据", result);
            // This parses the response a second time only for the log; a null or unparsable body
            // fails here before the real parse.
            Log.d("返回数据", uri + "" + fromJson(result, classOfT).toString());
            loginResult = fromJson(result, classOfT);
        } catch (IOException e) {
            // An IO failure notifies the timeout listener and yields null rather than throwing.
            loginResult = wheIOException(e);
        }


        return loginResult;
    }
    /**
     * 请求
     *
     * @param type
     * @param paramsMap
     * @return
     */
    protected String parseJsonFromNet2(@NonNull String uri,
                                                        @NonNull String type,
                                                        @NonNull HashMap<String, String> paramsMap) {
        // Offline gives null, while an IO failure further down gives an empty string.
        if (!NetworkUtil.checkNetworkStatus()) {
            return null;
        }

        String result = null;

        HashMap<String, String> mHeaderMap = NetworkUtil.initHeader();
        result = "";
        try {
            result = getResult(type, paramsMap, uri, mHeaderMap);
        } catch (IOException mE) {
            mE.printStackTrace();
        }
        // Log.d throws on a null message, so a GET-less unknown type returning null would fail
        // here.
        Log.d("返回数据", result);


        return result;
    }

    @Nullable
    protected <T extends BaseDomain> T parseDireFromNet(@NonNull String uri,
                                                        @NonNull String type,
                                                        @NonNull HashMap<String, String> paramsMap,
                                                        @NonNull Class<T> classOfT) {
        if (!NetworkUtil.checkNetworkStatus()) {
            return null;
        }

        T baseDomain = null;
        try {
            HashMap<String, String> mHeaderMap = NetworkUtil.initHeader();
            String result = getResult(type, paramsMap, uri, mHeaderMap);
            Log.d("返回", uri + "==" + result);
            // Uses fromJsonSimple, unlike parseJsonFromNet, and logs only the raw body.
            baseDomain = fromJsonSimple(result, classOfT);
        } catch (IOException e) {
            baseDomain = wheIOException(e);
        }


        return baseDomain;
    }

    @Nullable
    protected <T extends BaseDomain> T wheIOException(@NonNull IOException e) {
        if (mOnOutOfTimeListener != null) {
            mOnOutOfTimeListener.onOutOfTIme(e);
        }

        return null;
    }

    private String getResult(@NonNull String type, @NonNull HashMap<String, String> paramsMap, @NonNull String uri, HashMap<String, String> mHeaderMap) throws IOException {
        String result = null;
        // An unmatched type sends no request and returns null; GET ignores paramsMap.
        switch (type) {
            case POST:
                result = getHttpOperater().post(uri, mHeaderMap, paramsMap);

                break;
            case PUT:
                result = getHttpOperater().put(uri, mHeaderMap, paramsMap);
                break;
            case GET:
                result = getHttpOperater().get(uri, mHeaderMap);
                break;
            case DELETE:
                result = getHttpOperater().delete(uri, mHeaderMap, paramsMap);
                break;
        }
        return result;
    }

    public void setOnOutOfTimeListener(@Nullable OnOutOfTimeListener l) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        if (l != null) {
            mOnOutOfTimeListener = l;
        }
    }

    public interface OnOutOfTimeListener {
        void onOutOfTIme(IOException e);
    }

}
