package com.solrino.www.uxinott.modules.share.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.modules.share.domain.SaveMomentResult;
import com.solrino.www.uxinott.modules.share.domain.ShareTemplate;
import com.solrino.www.uxinott.modules.talkpage.domain.conver.VideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.square.SquareVideoInfo;
import com.solrino.www.uxinott.modules.talkpage.domain.stranger.SCVideoInfo;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.UIUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shares the app, or the video message set as source, to WeChat or QQ, and posts a conversation
 * video to the user's own square. The server gives the share's title, text and link.
 */
public class SharePresenter extends BasePresenter {

    /** Targets of doShare. */
    public static final int WECHAT_SESSION = 0;
    /**
     * Only 3 and 4 go to QQ. Every other value, including 2 and unknown ones, goes to WeChat, and
     * only 1 goes to moments.
     */
    public static final int WECHAT_MOMENTS = 1;
    public static final int QQ_FRIEND = 3;
    public static final int QQ_ZONE = 4;

    /** Kinds of video the server makes share pages for. */
    private static final int VIDEO_CONVERSATION = 1;
    private static final int VIDEO_STRANGER = 2;
    private static final int VIDEO_SQUARE = 3;

    private final CommonClient mCommonClient;

    @Nullable
    private BaseDomain mSource;

    public SharePresenter(Context context) {
        super(context);
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
    }

    /**
     * The video to share; without one the app itself is shared.
     */
    public void setShareSource(@Nullable BaseDomain source) {
        mSource = source;
    }

    public void doShare(final int target) {
        // The template is fetched anew for every share, so title, text and link always come from
        // the server.
        templateCall().enqueue(new Callback<ShareTemplate>() {
            @Override
            public void onResponse(Call<ShareTemplate> call, Response<ShareTemplate> response) {
                ShareTemplate template = response.body();
                // The screen may be gone when the answer arrives; then nothing is shared.
                if (getContext() == null) {
                    return;
                }
                if (template == null || !template.checkCodeSuccess()) {
                    dealErrorMsg(template);
                } else if (target == QQ_FRIEND || target == QQ_ZONE) {
                    shareToQQ(template, target);
                } else {
                    shareToWechat(template, target);
                }
            }

            @Override
            public void onFailure(Call<ShareTemplate> call, Throwable t) {
                dealErrorMsg(null);
            }
        });
    }

    /**
     * Posts the conversation video set as source to the user's own square.
     */
    public void doSaveVideoToMyself() {
        // Only conversation videos can be posted. Stranger and square videos, and no source at
        // all, do nothing.
        if (!(mSource instanceof VideoInfo)) {
            return;
        }
        VideoInfo video = (VideoInfo) mSource;
        mCommonClient.postMomentShare(video.getCoverUrl(), video.getVideoId()).enqueue(new Callback<SaveMomentResult>() {
            @Override
            public void onResponse(Call<SaveMomentResult> call, Response<SaveMomentResult> response) {
                SaveMomentResult result = response.body();
                if (result != null && result.checkCodeSuccess()) {
                    UIUtils.showToastSafe(R.string.share_to_square_success);
                } else {
                    dealErrorMsg(result);
                }
            }

            @Override
            public void onFailure(Call<SaveMomentResult> call, Throwable t) {
                dealErrorMsg(null);
            }
        });
    }

    @NonNull
    private Call<ShareTemplate> templateCall() {
        // The source type picks both the id getter and the video kind. Any other source, null
        // included, gets the app's own template.
        if (mSource instanceof VideoInfo) {
            return mCommonClient.getShareVideoTemplate(((VideoInfo) mSource).getVideoId(), VIDEO_CONVERSATION);
        } else if (mSource instanceof SCVideoInfo) {
            return mCommonClient.getShareVideoTemplate(((SCVideoInfo) mSource).getId(), VIDEO_STRANGER);
        } else if (mSource instanceof SquareVideoInfo) {
            return mCommonClient.getShareVideoTemplate(((SquareVideoInfo) mSource).getId(), VIDEO_SQUARE);
        }
        return mCommonClient.getShareTemplate();
    }

    private void shareToWechat(ShareTemplate template, int target) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), NetworkConfig.WeChat.WECHAT_APP_ID, true);
        // The app id is registered before sending, on every share.
        api.registerApp(NetworkConfig.WeChat.WECHAT_APP_ID);
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(template.getUrl()));
        message.title = template.getTitle();
        message.description = template.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // WECHAT_MOMENTS goes to the timeline; every other target becomes a chat session.
        req.scene = target == WECHAT_MOMENTS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A refused request is reported as WeChat missing.
        if (!api.sendReq(req)) {
            UIUtils.showToastSafe(R.string.share_no_wechat);
        }
    }

    private void shareToQQ(ShareTemplate template, int target) {
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, template.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, template.getContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, template.getUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, template.getAvatar());
        Tencent tencent = Tencent.createInstance(NetworkConfig.Tencent.QQ_APP_KEY, getContext());
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                UIUtils.showToastSafe(R.string.share_success);
            }

            @Override
            public void onError(UiError uiError) {
                // Any QQ error is reported as QQ missing.
                UIUtils.showToastSafe(R.string.share_no_qq);
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel() {
            }
        };
        Activity activity = getActivity();
        // QQ_ZONE goes to Qzone; any other target reaching here goes to a QQ friend.
        if (target == QQ_ZONE) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
