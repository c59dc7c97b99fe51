package com.solrino.www.uxinott.modules.register.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.frame.message.MessageManager;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.register.domain.UserLoginResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Profile step of the dialog-based sign-in (UserDialog): the avatar handling of EditUserPresenter,
 * and a commit that stays on the current screen. Once the server took nick, sex and avatar, the
 * sign-in is complete: the token time, user id and sex are stored and the listener is told.
 */
public class EditUserPresenter2 extends EditUserPresenter {
    private final CommonUserRepository mUserRepository = new CommonUserRepository();

    public EditUserPresenter2(Context context, UserLoginResult loginResult) {
        super(context, loginResult);
    }

    /**
     * The listener is called on the main thread, and only when both the update and the read-back
     * succeeded. Every failure goes to dealErrorMsg instead.
     */
    public void commitEdit(final String userName, final int sex, final String avatar,
                           @NonNull final OnCommitListener listener) {
        MessageManager.showProgressDialog(getActivity());
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                CommonStringResult result = mUserRepository.updateUserInfo(userName, sex, avatar);
                // A null or refused result becomes a UserInfo carrying its code and message, so
                // the main thread handles both through dealErrorMsg. A null result gives code 0
                // and no message.
                if (result == null || !result.isSuccess()) {
                    UserInfo failed = new UserInfo();
                    failed.setCode(result == null ? 0 : result.getCode());
                    failed.setMsg(result == null ? null : result.getMsg());
                    subscriber.onNext(failed);
                    return;
                }
                // The new profile is read back so the cached self info and the user id are right.
                subscriber.onNext(mUserRepository.requestSelfInfo());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo info) {
                        MessageManager.closeProgressDialog();
                        // requestSelfInfo may give back a failed or null info; then the error path
                        // runs and no sign-in state is stored.
                        if (info != null && info.checkCodeSuccess()) {
                            // The token time is the moment of success, in milliseconds.
                            CommonSPManager.putLong("user_token_time", System.currentTimeMillis());
                            CommonSPManager.putInt("user_idnum", info.getId());
                            YolaApplication.uid = info.getId();
                            YolaApplication.sex = info.getSex();
                            // The login flag is set after uid and sex, and the listener runs last,
                            // so it sees a complete signed-in state.
                            YolaApplication.isLogin = true;
                            listener.onCommitted(info);
                        } else {
                            dealErrorMsg(info);
                        }
                    }
                });
    }

    public interface OnCommitListener {
        void onCommitted(UserInfo userInfo);
    }
}
