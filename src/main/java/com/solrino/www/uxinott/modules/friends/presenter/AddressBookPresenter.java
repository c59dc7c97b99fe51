package com.solrino.www.uxinott.modules.friends.presenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonStringResult;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonRoomRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.CommonUserRepository;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.frame.dialog.QRDialog;
import com.solrino.www.uxinott.frame.http.constraint.NetResultAction;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactInfo;
import com.solrino.www.uxinott.modules.contactors.domain.LocalContactorInfo;
import com.solrino.www.uxinott.modules.contactors.presenter.ContactPresenter;
import com.solrino.www.uxinott.modules.friends.domain.AddressBookResult;
import com.solrino.www.uxinott.modules.friends.domain.SearchUserInfor;
import com.solrino.www.uxinott.modules.friends.repository.FriendCommonRepository;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.lang.ref.SoftReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通讯录的Presenter
 */

public class AddressBookPresenter extends BasePresenter {
    private final FriendCommonRepository mFriendRepository;
    private final CommonUserRepository mUserRepository;
    private CommonRoomRepository mMyRoomsRepository;

    /**
     * Repositories are created per presenter; the friend and user ones are final and never
     * replaced.
     */
    public AddressBookPresenter(Context context) {
        super(context);
        mFriendRepository = new FriendCommonRepository();
        mUserRepository = new CommonUserRepository();
        mMyRoomsRepository = new CommonRoomRepository();
    }

    public void getSearchLocalList(String inputStr) {
        // No local filtering happens here; the text is only passed on to whoever listens for
        // search input changes.
        if (mSearchInputChangedListener != null) {
            //用搜索框内输入的文本 通知用户数据已更新
            mSearchInputChangedListener.onSearchInputChangeListener(inputStr);
        }
    }


    public void getAddressBookListFromNet() {
        // One-shot fetch on an IO thread; the source emits a single result and never completes or
        // errors.
        Observable.create(new Observable.OnSubscribe<AddressBookResult>() {
            @Override
            public void call(Subscriber<? super AddressBookResult> subscriber) {
                subscriber.onNext(mFriendRepository.getFromNetAddressBookList());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<AddressBookResult>() {
                    @Override
                    public void call(AddressBookResult result) {
                        // The address book listener only hears about successful responses;
                        // failures leave the current list unchanged.
                        if (result.checkCodeSuccess()) {
                            //更新本地数据
                            if (mOnAddressBookListGetListener != null) {
                                mOnAddressBookListGetListener.onAddressBookListGetListener(result);
                            }
                        }
                    }
                });
    }

    public void uploadContact() {
        Observable.create(new Observable.OnSubscribe<CommonStringResult>() {
            @Override
            public void call(@NonNull Subscriber<? super CommonStringResult> subscriber) {
                // The SoftReference is only held inside this call, and the contact object stays
                // strongly reachable until get() runs just below.
                final SoftReference<LocalContactInfo> contact = new SoftReference<LocalContactInfo>(getPhoneContacts());
                // Reads the device contacts on the IO thread, then uploads them in the same
                // blocking call.
                subscriber.onNext(mUserRepository.sendContactToServer(contact.get()));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<CommonStringResult>() {
                    @Override
                    public void call(@Nullable CommonStringResult s) {
                        // A null result is routed to dealErrorMsg together with server failures.
                        if (s != null && s.isSuccess()) {
                            //电话本上传成功后，需要重新获取列表
                            getAddressBookListFromNet();
                        } else {
                            dealErrorMsg(s);
                        }
                    }
                });
    }

    // 选取电话联系人相关变量
    private static final String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME,
            Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    // 联系人显示名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;

    //获取手机联系人
    @NonNull
    private LocalContactInfo getPhoneContacts() {
        // 请求读取联系人权限以及写入联系人权限
        getActivity().requestPermission(Manifest.permission.READ_CONTACTS);
        // Both permission requests are made before the query is run, on whatever thread calls this
        // method; here that is the IO thread.
        getActivity().requestPermission(Manifest.permission.WRITE_CONTACTS);
        // 得到内容解析器
        ContentResolver resolver = getContext().getContentResolver();
        // 得到电话类型的URI
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        // Always returns a non-null object; when the query yields no cursor or no rows, the
        // contact info is empty.
        LocalContactInfo contactorInfos = new LocalContactInfo();
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                // 得到联系人名称
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                // 得到联系人电话号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows without a phone number are skipped; a name may still be null, and a contact
                // with several numbers gives one entry per number.
                if (!Format.isEmpty(phoneNumber)) {
                    LocalContactorInfo contactor = new LocalContactorInfo(phoneNumber, contactName);
                    contactorInfos.add(contactor);
                }
            }
            // The cursor is closed only after the loop finishes normally.
            phoneCursor.close();
        }
        return contactorInfos;
    }


    //点击和添加好友已存在的会话
    public void openConversation(long uId) {
        // Same flow as the other presenters: the read mark and the room lookup are fired
        // separately and neither waits for the other.
        if (mMyRoomsRepository != null) {
            mMyRoomsRepository.setRoomRead(uId, 0, new CommonRoomRepository.RoomReadResultListener() {
                @Override
                public void OnSuccess(Call<CommonStringResult> call, final Response<CommonStringResult> response) {

                }

                @Override
                public void OnFailure(Call<CommonStringResult> call, Throwable t) {
                }
            });
            mMyRoomsRepository.getRoomInfo(uId, new CommonRoomRepository.RoomInfoResultListener() {
                @Override
                public void OnSuccess(Call<RoomInfo> call, final Response<RoomInfo> response) {
                    if (response != null) {
                        final RoomInfo result = response.body();
                        if (result != null) {
                            // The conversation opens only when the room body is non-null; failures
                            // are ignored in both callbacks.
                            OnConverActivity.startActivityForResult(getActivity(), result);
                        }
                    }
                }

                @Override
                public void OnFailure(Call<RoomInfo> call, Throwable t) {
                }
            });
        }
    }

    //上传一个手机号去服务器，发送邀请
    public void sendContactInviteToServer(final String phone) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                // A failed invite is not surfaced to the user; only success is logged.
                subscriber.onNext(mFriendRepository.postContactFriendInvite(phone));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<BaseDomain>() {
                    @Override
                    public void call(BaseDomain result) {
                        if (result.checkCodeSuccess()) {
                            Log.d("sendContactInvite", "好友邀请已发送");
                        }
                    }
                });
    }


    //上传一个好友申请到服务器
    public void addFriendApplyToServer(final int userToId) {
        Observable.create(new Observable.OnSubscribe<BaseDomain>() {
            @Override
            public void call(Subscriber<? super BaseDomain> subscriber) {
                // Sends the friend request for the given user id; the result is only logged on
                // success.
                subscriber.onNext(mFriendRepository.postAddFiendApply(userToId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<BaseDomain>() {
                    @Override
                    public void call(BaseDomain result) {
                        if (result.checkCodeSuccess()) {
                            Log.d("addFriendApplyToServer", "添加好友申请已发送");
                        }
                    }
                });
    }

    /*
    获取个人信息
     */
    public void getSelfInfo() {
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo result) {
                        // Unlike the other handlers, this one guards against a null result before
                        // checking the code.
                        if (result != null && result.checkCodeSuccess()) {
                            //更新自己的界面信息
                            if (mOnSelfInfoGetListener != null) {
                                // The callback type is the OnSelfInfoGetListener from
                                // ContactPresenter, not the nested interface of the same name
                                // declared in this class.
                                mOnSelfInfoGetListener.onSelfInfoGet(result);
                            }
                        }
                    }
                });
    }

    /*
    显示我的二维码
     */
    public void showMyQrDialog() {
        Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(@NonNull Subscriber<? super UserInfo> subscriber) {
                // This fetches the user info fresh for every dialog instead of reusing the result
                // of getSelfInfo.
                subscriber.onNext(mUserRepository.getSelfInfo());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetResultAction<UserInfo>() {
                    @Override
                    public void call(@Nullable UserInfo userInfo) {
                        if (userInfo == null || !userInfo.checkCodeSuccess()) {
                            return;
                        }
                        // The QR code encodes the Yola id at 241dp converted to pixels; encoding
                        // runs synchronously on the main thread.
                        final Bitmap QRCode = QRCodeEncoder.syncEncodeQRCode(userInfo.getYolaId(), BGAQRCodeUtil.dp2px(getActivity(), 241), UIUtils.getColor(R.color.black_light));
                        QRDialog mQRDialog = new QRDialog(getActivity());
                        // Clicking the dialog dismisses it, and it can also be dismissed with back
                        // or by tapping outside.
                        mQRDialog.setIsCancelable(true).setUserAvatar(userInfo.getAvatar())
                                .setUserNick(userInfo.getUserName())
                                .setUserFrom(userInfo.getCity())
                                .setQRCode(QRCode)
                                .setOnDialogClickListener(new QRDialog.OnDialogClickListener() {
                                    @Override
                                    public void onDialogClick(@NonNull QRDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
    }

    // 搜索相关的变量、观察者监听回调 -------------------------------------------------------------------------------------------------------------------------

    private OnSearchResultListChangeListener mOnSearchResultListChangeListener;
    private OnAddressBookListGetListener mOnAddressBookListGetListener;
    /**
     * Declared with ContactPresenter's listener type to match its setter.
     */
    private ContactPresenter.OnSelfInfoGetListener mOnSelfInfoGetListener;


    public interface OnSearchResultListChangeListener {
        //搜索列表有变化的时候
        void onSearchResultChangerListener(List<SearchUserInfor> mList);
    }

    //搜索结果列表有变化的时候调用
    public void setSearchResultList(List<SearchUserInfor> mList) {
        if (mOnSearchResultListChangeListener != null) {
            mOnSearchResultListChangeListener.onSearchResultChangerListener(mList);
        }
    }


    public interface OnAddressBookListGetListener {
        //通讯录获取成功后的回调
        void onAddressBookListGetListener(AddressBookResult result);
    }


    /**
     * OnSearchInputChangedListener  响应页面中数据被其他活动页面传过来的新数据进行刷新
     */
    public interface OnSearchInputChangedListener {
        void onSearchInputChangeListener(String input);
    }

    /**
     * Public and written only by setSearchInputChangedListener; getSearchLocalList reads it.
     */
    public OnSearchInputChangedListener mSearchInputChangedListener;

    /**
     * This interface is not referenced by any field or setter in this class.
     */
    public interface OnSelfInfoGetListener {
        void onSelfInfoGet(UserInfo user);
    }

    //设置电话本列表发生变化时的回调
    public void setSearchResultListChangerListener(OnSearchResultListChangeListener mListener) {
        this.mOnSearchResultListChangeListener = mListener;
    }

    //设置通讯录获取完之后需要执行的回调
    public void setOnAddressBookListGetListener(OnAddressBookListGetListener mListener) {
        this.mOnAddressBookListGetListener = mListener;
    }


    //设置搜索框输入内容变化时的回调
    public void setSearchInputChangedListener(OnSearchInputChangedListener listener) {
        mSearchInputChangedListener = listener;
    }

    //设置个人信息获取后执行的回调
    public void setOnSelfInfoGetListener(ContactPresenter.OnSelfInfoGetListener listener) {
        // Replaces any earlier listener; a null value stops self info delivery.
        this.mOnSelfInfoGetListener = listener;
    }
}
