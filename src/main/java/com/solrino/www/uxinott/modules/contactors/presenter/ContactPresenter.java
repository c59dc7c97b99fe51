package com.solrino.www.uxinott.modules.contactors.presenter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.base.mvpbase.view.holder.stickylist.LocalStickyListInfo;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.contactors.domain.InviteMsgInfo;
import com.solrino.www.uxinott.modules.contactors.domain.contact.AdvertInfo;
import com.solrino.www.uxinott.modules.contactors.domain.contact.ContactorInfo;
import com.solrino.www.uxinott.modules.contactors.domain.contact.ContactorListResult;
import com.solrino.www.uxinott.request.CancelNetRequest;
import com.solrino.www.uxinott.request.CommonClient;
import com.solrino.www.uxinott.request.ReqNet;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the contacts page (我的好友). It loads the page's lists from the server and gives
 * them as one sticky list, one header per list; it filters them by the search text; a tap on a
 * user sends a friend request, a tap on a contact who does not use the app invites them by SMS:
 * silently when SEND_SMS is granted, otherwise through the default SMS app.
 */
public class ContactPresenter extends BasePresenter {

    /**
     * osType of the SMS template request: the Android app.
     */
    private static final int OS_TYPE_ANDROID = 1;
    /**
     * smsType of the SMS template request: an invitation.
     */
    private static final int SMS_TYPE_INVITE = 1;

    /**
     * The lists of the contacts page in the order they are shown, with their header names.
     */
    private static final int[] GROUP_TITLES = {R.string.contact_group_addable,
            R.string.contact_group_remaind, R.string.contact_group_suggest,
            R.string.contact_group_week_suggest, R.string.contact_group_phone};

    private final CommonClient mCommonClient;
    private final CommonUserRepository mUserRepository;
    private Call<ContactorListResult> mContactsCall;
    private Call<InviteMsgInfo> mTemplateCall;

    @Nullable
    private OnUpdateListener mOnUpdateListener;
    @Nullable
    private OnSearchListener mOnSearchListener;

    @NonNull
    private List<ContactorInfo> mAllContacts = new ArrayList<>();
    @NonNull
    private List<String> mGroupTitles = new ArrayList<>();
    @Nullable
    private List<AdvertInfo> mUnclickedAds;

    /**
     * The number and text of the SMS invitation waiting for the SEND_SMS answer.
     */
    @Nullable
    private String mInvitePhone;
    @Nullable
    private String mInviteText;

    public ContactPresenter(Context context) {
        super(context);
        // Built on the Retrofit instance shared through ReqNet.
        mCommonClient = ReqNet.sIns.getRetrofit().create(CommonClient.class);
        mUserRepository = new CommonUserRepository();
    }

    //=========================================contacts=============================================

    /**
     * Loads the page's lists; the listener gets them, or an empty list on failure.
     */
    public void loadContacts() {
        // Any earlier load is cancelled, so only the latest answer draws the list. The cancelled
        // call reaches onFailure, which ignores it.
        CancelNetRequest.cancelNet(mContactsCall);
        mContactsCall = mCommonClient.getContacts();
        mContactsCall.enqueue(new Callback<ContactorListResult>() {
            @Override
            public void onResponse(Call<ContactorListResult> call, Response<ContactorListResult> response) {
                ContactorListResult result = response.body();
                // A missing body or a failure code shows the error and then an empty list,
                // replacing the old one.
                if (result == null || !result.checkCodeSuccess()) {
                    dealErrorMsg(result);
                    notifyUpdate(new LocalStickyListInfo());
                    return;
                }
                // Kept as sent and may be null.
                mUnclickedAds = result.getAdverts();
                // This order must match GROUP_TITLES; list i is named by GROUP_TITLES[i].
                List<List<ContactorInfo>> groups = new ArrayList<>();
                groups.add(result.getAddableFriends());
                groups.add(result.getRemaindFriends());
                groups.add(result.getSuggestFriends());
                groups.add(result.getWeekSgtFriends());
                groups.add(result.getSingleWithPhoneFriends());

                // Only lists with people get a header; each person keeps the index of its header.
                mAllContacts = new ArrayList<>();
                mGroupTitles = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    List<ContactorInfo> group = groups.get(i);
                    // Null and empty lists are skipped and get no header, so the indices stay
                    // dense. If lists 0 and 2 are empty, list 1 gets header 0 and list 3 header 1.
                    if (group == null || group.isEmpty()) continue;
                    for (ContactorInfo info : group) {
                        // Set before the title is added, so it equals the position the title takes
                        // below.
                        info.setGroupIndex(mGroupTitles.size());
                        mAllContacts.add(info);
                    }
                    mGroupTitles.add(UIUtils.getString(GROUP_TITLES[i]));
                }
                // Shows everyone, whatever the search box holds at the time.
                filterContacts("");
            }

            @Override
            public void onFailure(Call<ContactorListResult> call, Throwable t) {
                // A call cancelled by a newer load or by clean-up leaves the list as it is.
                if (!call.isCanceled()) notifyUpdate(new LocalStickyListInfo());
            }
        });
    }

    /**
     * Shows the people whose name or phone contain text; an empty text shows everyone.
     */
    @SuppressWarnings("unchecked")
    public void filterContacts(@NonNull String text) {
        List<ContactorInfo> items = new ArrayList<>();
        for (ContactorInfo info : mAllContacts) {
            // A case-sensitive substring match: "138" matches phone 13800001111. A null name or
            // phone never matches non-empty text.
            if (text.isEmpty() || (info.getUserName() != null && info.getUserName().contains(text))
                    || (info.getPhone() != null && info.getPhone().contains(text))) {
                items.add(info);
            }
        }
        // Headers are the titles, indexed by each person's group index.
        notifyUpdate(new LocalStickyListInfo(items, mGroupTitles));
    }

    private void notifyUpdate(LocalStickyListInfo info) {
        // With no listener set, the result is dropped.
        if (mOnUpdateListener != null) mOnUpdateListener.onUpdateFinish(info);
    }

    /**
     * The adverts of the page the user has not opened yet; the page shows none, so these are all
     * the adverts the server sent.
     */
    @Nullable
    public List<AdvertInfo> getUnclickedAds() {
        return mUnclickedAds;
    }

    /**
     * A tap on a person: a user of the app gets a friend request, a phone contact an SMS
     * invitation. The search is cleared first.
     */
    public void onContactClick(@NonNull ContactorInfo info) {
        // The keyboard is hidden and the search cleared before any request goes out.
        if (mOnSearchListener != null) {
            mOnSearchListener.onHideEditIME();
            mOnSearchListener.onClearSearch();
        }
        // If the id is 0 or below and there is no phone, the tap does nothing.
        if (info.getUserId() > 0) {
            // This call is not kept in a field, so clean-up does not cancel it.
            mCommonClient.postFriendAdd(info.getUserId()).enqueue(new Callback<BaseDomain>() {
                @Override
                public void onResponse(Call<BaseDomain> call, Response<BaseDomain> response) {
                    BaseDomain result = response.body();
                    if (result != null && result.checkCodeSuccess()) {
                        UIUtils.showToastSafe(R.string.contact_apply_sent);
                    } else {
                        dealErrorMsg(result);
                    }
                }

                @Override
                public void onFailure(Call<BaseDomain> call, Throwable t) {
                    dealErrorMsg(null);
                }
            });
        } else if (!Format.isEmpty(info.getPhone())) {
            inviteBySms(info.getPhone());
        }
    }

    //=========================================SMS invitation=======================================

    /**
     * Fetches the invitation text, then asks for SEND_SMS; the screen's answer calls
     * sendSilentSms() or openDefaultSms().
     */
    private void inviteBySms(@NonNull final String phone) {
        // A newer tap cancels the earlier template fetch, so only the latest number is invited.
        CancelNetRequest.cancelNet(mTemplateCall);
        mTemplateCall = mCommonClient.getSmsTemplate(OS_TYPE_ANDROID, SMS_TYPE_INVITE);
        mTemplateCall.enqueue(new Callback<InviteMsgInfo>() {
            @Override
            public void onResponse(Call<InviteMsgInfo> call, Response<InviteMsgInfo> response) {
                InviteMsgInfo template = response.body();
                // An activity is needed to check or ask for the permission; without one, nothing
                // is stored.
                if (template == null || !template.checkCodeSuccess() || getActivity() == null) {
                    dealErrorMsg(template);
                    return;
                }
                // Stored before the permission request, because the screen's answer comes later
                // and reads these fields.
                mInvitePhone = phone;
                mInviteText = template.getInvite();
                if (getActivity().checkPremission(Manifest.permission.SEND_SMS)) {
                    sendSilentSms();
                } else {
                    // On the answer, the screen must call sendSilentSms() if granted or
                    // openDefaultSms() if denied.
                    getActivity().requestPermission(Manifest.permission.SEND_SMS);
                }
            }

            @Override
            public void onFailure(Call<InviteMsgInfo> call, Throwable t) {
                if (!call.isCanceled()) dealErrorMsg(null);
            }
        });
    }

    /**
     * Sends the waiting invitation as an SMS without leaving the app.
     */
    public void sendSilentSms() {
        // With nothing waiting, nothing is sent. Since recordInvite() clears the fields, an
        // invitation goes out only once.
        if (mInvitePhone == null) return;
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits long text into SMS-sized parts, each sent on its own. A null text
        // is treated as empty.
        for (String part : smsManager.divideMessage(mInviteText == null ? "" : mInviteText)) {
            // No sent or delivery intents are given, so the toast follows the call, not any
            // carrier result.
            smsManager.sendTextMessage(mInvitePhone, null, part, null, null);
        }
        UIUtils.showToastSafe(R.string.contact_invite_sent);
        recordInvite();
    }

    /**
     * Opens the default SMS app with the waiting invitation filled in.
     */
    public void openDefaultSms() {
        if (mInvitePhone == null || getActivity() == null) return;
        // smsto: opens an SMS app for the number, and sms_body fills in the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mInvitePhone));
        intent.putExtra("sms_body", mInviteText);
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToastSafe(R.string.contact_no_sms_app);
            return;
        }
        recordInvite();
    }

    /**
     * Tells the server the number was invited.
     */
    private void recordInvite() {
        // The server's answer is ignored either way.
        mCommonClient.postInvite(mInvitePhone).enqueue(new Callback<BaseDomain<String>>() {
            @Override
            public void onResponse(Call<BaseDomain<String>> call, Response<BaseDomain<String>> response) {
            }

            @Override
            public void onFailure(Call<BaseDomain<String>> call, Throwable t) {
            }
        });
        // Cleared only after the call is built, because postInvite reads mInvitePhone.
        mInvitePhone = null;
        mInviteText = null;
    }

    //=========================================self=================================================

    /**
     * Loads my own info off the main thread and hands it to listener on the main thread.
     */
    public void getSelfInfo(@NonNull final OnSelfInfoGetListener listener) {
        // Emits one value and no completion.
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                // Runs on the io scheduler, off the main thread.
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        // Drops failed or missing info, and answers that arrive after the context
                        // is gone.
                        if (result != null && result.checkCodeSuccess() && getContext() != null) {
                            listener.onSelfInfoGet(result);
                        }
                    }
                });
    }

    @Override
    protected void clearAllResource() {
        // Cancels only the page load and the template fetch; friend requests and invite records go
        // on.
        CancelNetRequest.cancelNet(mContactsCall, mTemplateCall);
        // Listeners are dropped so late answers reach no view.
        mOnUpdateListener = null;
        mOnSearchListener = null;
    }

    //=========================================listeners============================================

    public void setOnUpdateListener(@Nullable OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void setOnActionListener(@Nullable OnSearchListener listener) {
        mOnSearchListener = listener;
    }

    /**
     * Told with the list to show, after a load or a filter.
     */
    public interface OnUpdateListener {
        void onUpdateFinish(LocalStickyListInfo result);
    }

    /**
     * Lets the presenter clear the search box and hide the keyboard.
     */
    public interface OnSearchListener {
        void onClearSearch();

        void onHideEditIME();
    }

    /**
     * Told with my own info.
     */
    public interface OnSelfInfoGetListener {
        void onSelfInfoGet(UserInfo user);
    }
}
