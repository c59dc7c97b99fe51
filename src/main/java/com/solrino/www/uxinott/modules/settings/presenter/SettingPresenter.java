package com.solrino.www.uxinott.modules.settings.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.modules.settings.repository.SettingRepository;
import com.solrino.www.uxinott.utils.Format;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the contact-us screen: sends the feedback text the screen hands over and clears
 * the box once the server took it. An empty text is not sent.
 */
public class SettingPresenter extends BasePresenter {
    private final SettingRepository mRepository;
    @Nullable
    private CommitCallback mCommitCallback;

    public SettingPresenter(Context context) {
        super(context);
        mRepository = new SettingRepository();
    }

    public void setCommitCallback(@Nullable CommitCallback commitCallback) {
        mCommitCallback = commitCallback;
    }

    public void commitFeedback() {
        // Without a callback there is no text to read, so nothing happens. Nothing happens without
        // a context either.
        if (mCommitCallback == null || getContext() == null) {
            return;
        }
        // Trimmed first, so a text of only spaces counts as empty. The trimmed text is what gets
        // sent.
        final String text = mCommitCallback.getCommit().trim();
        if (Format.isEmpty(text)) {
            Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every answer path closes this dialog first, even when the screen has gone.
        MessageManager.showProgressDialog(getActivity());
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                subscriber.onNext(mRepository.commitFeedback(text));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult result) {
                        MessageManager.closeProgressDialog();
                        // The screen may have closed during the request; then there is no toast
                        // and no clearing.
                        if (getContext() == null) {
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            // The server's message is shown when it sends one; otherwise the fixed
                            // thank-you text.
                            Toast.makeText(getContext(), Format.isEmpty(result.getMsg()) ? "感谢反馈" : result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            // Read again here because the callback may have been replaced or
                            // cleared while the request ran.
                            if (mCommitCallback != null) {
                                mCommitCallback.clearText();
                            }
                        } else {
                            dealErrorMsg(result);
                        }
                    }
                });
    }

    /**
     * Closes the screen.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * What the screen gives the presenter: the text to send, and clearing it.
     */
    public interface CommitCallback {
        /**
         * Must not be null: commitFeedback calls trim() on it directly.
         */
        @NonNull
        String getCommit();

        void clearText();
    }
}
