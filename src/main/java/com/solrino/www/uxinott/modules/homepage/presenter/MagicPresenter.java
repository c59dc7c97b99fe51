package com.solrino.www.uxinott.modules.homepage.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrino.www.uxinott.base.config.NetworkConfig;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonBaseRepository;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactorInfo;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Answer;
import com.solrino.www.uxinott.modules.homepage.domain.magic.Contact;
import com.solrino.www.uxinott.modules.homepage.domain.magic.MagicData;
import com.solrino.www.uxinott.modules.homepage.fragment.MagicFragment;
import com.solrino.www.uxinott.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the magic mirror. It reads the phone's contacts, sends them to the server, which
 * answers with the contacts that can be offered and the questions (POST /magic/page/v1), and sends
 * the user's votes (POST /magic/question/v1). Results come back through the callback, on the main
 * thread, as: "local_contacts" (LocalContactInfo), "net_magic" and "net_answer" (the raw JSON
 * answers), "filter_contacts" (MagicData). The card state itself stays in MagicFragment.
 */
public class MagicPresenter extends BasePresenter {

    /**
     * POST, form field content = the phone's contacts as JSON (LocalContactInfo); answers
     * {code, msg, data: {contactList: [{contactName, phone}], questionList: [{id, content}]}}.
     */
    public static final String POST_MAGIC_PAGE = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/magic/page/v1";
    /**
     * POST, form field content = the vote as JSON (Answer: questionId, answerStatus,
     * contactUserList with selectStatus); answers {code, msg}, 2000 when stored.
     */
    public static final String POST_MAGIC_QUESTION = NetworkConfig.SERVER_URL_PAYCHECK_REPLESE + "/magic/question/v1";

    @NonNull
    private final MagicRepository mRepository = new MagicRepository();
    @Nullable
    private MagicFragment mMagicFragment;
    @Nullable
    private CallBack mCallBack;

    public MagicPresenter(Context context) {
        super(context);
    }

    public void setMagicFragment(@Nullable MagicFragment magicFragment) {
        mMagicFragment = magicFragment;
    }

    public void setCallBack(@Nullable CallBack callBack) {
        mCallBack = callBack;
    }

    //=========================================data=================================================

    /**
     * Reads the phone's contacts (name and number); answered as "local_contacts".
     */
    public void getContacts() {
        Observable.create(new Observable.OnSubscribe<LocalContactInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super LocalContactInfo> subscriber) {
                subscriber.onNext(readLocalContacts());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<LocalContactInfo>() {
                    @Override
                    public void call(LocalContactInfo contactInfo) {
                        success("local_contacts", contactInfo);
                    }
                });
    }

    /**
     * Sends the contacts (maybe none) and asks for the magic page; answered as "net_magic".
     */
    public void postMagicPage(@NonNull final LocalContactInfo localContactInfo) {
        postForString(POST_MAGIC_PAGE, new Gson().toJson(localContactInfo), "net_magic");
    }

    /**
     * Sends a vote; answered as "net_answer".
     */
    public void postQuestion(@NonNull final Answer answer) {
        postForString(POST_MAGIC_QUESTION, new Gson().toJson(answer), "net_answer");
    }

    /**
     * Keeps the contacts that can be shown on a card: each phone number once, none without a
     * name; answered as "filter_contacts", with no contact list when none is left.
     */
    public void filterContacts(@Nullable MagicData magicData) {
        if (magicData == null) {
            success("filter_contacts", null);
            return;
        }
        List<Contact> contacts = new ArrayList<>();
        if (magicData.getContactList() != null) {
            Set<String> phones = new HashSet<>();
            for (Contact contact : magicData.getContactList()) {
                if (contact == null || TextUtils.isEmpty(contact.getContactName())) {
                    continue;
                }
                if (contact.getPhone() == null || phones.add(contact.getPhone())) {
                    contacts.add(contact);
                }
            }
        }
        // No contact left means none to offer: the list is left out, as the cards can only be
        // filled from a non-empty one.
        success("filter_contacts", new MagicData(contacts.isEmpty() ? null : contacts, magicData.getQuestionList()));
    }

    private void postForString(@NonNull final String url, @NonNull final String content, @NonNull final String type) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(@NonNull Subscriber<? super String> subscriber) {
                subscriber.onNext(mRepository.postContent(url, content));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<String>() {
                    @Override
                    public void call(@Nullable String result) {
                        if (TextUtils.isEmpty(result)) {
                            LogUtil.e("magic request failed: " + url);
                            if (mCallBack != null) {
                                mCallBack.onFail();
                            }
                        } else {
                            success(type, result);
                        }
                    }
                });
    }

    private void success(@NonNull String type, @Nullable Object data) {
        if (mCallBack != null) {
            mCallBack.onSuccess(type, data);
        }
    }

    @WorkerThread
    @NonNull
    private LocalContactInfo readLocalContacts() {
        LocalContactInfo contactInfo = new LocalContactInfo();
        if (getContext() == null) {
            return contactInfo;
        }
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (!TextUtils.isEmpty(number)) {
                    // Spaces and dashes of the stored number are dropped, e.g. "138 0013-8000".
                    contactInfo.add(new LocalContactorInfo(number.replaceAll("[\\s-]", ""), name));
                }
            }
        } catch (SecurityException e) {
            LogUtil.e("no permission to read contacts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfo;
    }

    //=========================================cards================================================

    /**
     * Rebuilds the mirror's pages; type 1 keeps the page shown.
     */
    public void notifyDataSetChanged(int type) {
        if (mMagicFragment != null) {
            mMagicFragment.notifyDataSetChanged(type);
        }
    }

    @Nullable
    public List<Contact> getContactsToQuestion(int questionType) {
        return mMagicFragment == null ? null : mMagicFragment.getContactsToQuestion(questionType);
    }

    public void setMagicBottomVisible(boolean visible) {
        if (mMagicFragment != null) {
            mMagicFragment.setMagicBottomVisible(visible);
        }
    }

    public void updateViewLock(int position, boolean isSelected) {
        if (mMagicFragment != null) {
            mMagicFragment.updateViewLock(position, isSelected);
        }
    }

    @Override
    protected void clearAllResource() {
        mMagicFragment = null;
        mCallBack = null;
    }

    /**
     * Hears the results, on the main thread.
     */
    public interface CallBack {
        void onSuccess(String type, Object data);

        void onFail();
    }

    /**
     * The mirror's two requests; both send one JSON form field and give back the raw answer.
     */
    private static class MagicRepository extends CommonBaseRepository {

        @WorkerThread
        @Nullable
        String postContent(@NonNull String url, @NonNull String content) {
            HashMap<String, String> kvs = new HashMap<>();
            kvs.put("content", content);
            return parseJsonFromNet2(url, POST, kvs);
        }
    }
}
