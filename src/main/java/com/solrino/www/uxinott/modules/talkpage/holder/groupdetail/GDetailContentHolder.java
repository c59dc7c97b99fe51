/*
 * Shows a group's details (cover, editable name, do-not-disturb switch, member grid and exit
 * button) and passes user actions to GDetailPresenter. refreshView copies the bound RoomInfo into
 * the views and fills the grid on the main thread. The name field stays read-only until the user
 * taps it or its edit icon. A global layout listener ends editing when the keyboard height drops
 * to zero while the field has focus. A changed, non-empty name then goes to the presenter, and the
 * name it confirms becomes the comparison base and the value getGroupName returns.
 */
package com.solrino.www.uxinott.modules.talkpage.holder.groupdetail;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.model.repository.common.domain.UserInfo;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.base.selfdefined.gridview.WrapContentGridView;
import com.solrino.www.uxinott.frame.dialog.CommonDialog;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.modules.homepage.domain.rooms.RoomInfo;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder.GMemberAddsHolder;
import com.solrino.www.uxinott.modules.talkpage.holder.groupdetail.itemholder.GMemberItemHolder;
import com.solrino.www.uxinott.modules.talkpage.presenter.conver.GDetailPresenter;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.List;

public class GDetailContentHolder extends BaseHolder<RoomInfo>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final int NICK_LIMIT = 15;

    private final int BTN_IN_LIST = 1;

    private List<UserInfo> mMemberList;
    @Nullable
    private WrapContentGridView mGvMemberGrid;
    @Nullable
    private View mBtnExitGroup;
    private ImageView mIvGroupThumb;
    private EditText mEtGroupsNick;
    private GDetailPresenter mPresenter;
    private ImageView mBtnEditsNick;
    private ImageView mBtnDonesEdit;
    private Rect mViewVisibleRect;
    private int sKeyboardHeight = 0;       // 系统键盘高度
    @Nullable
    private OnKbdChangeListener mKbdListener;
    private CheckBox mCbOnDisturbs;
    private MemberAdapter mMGridAdapter;
    @Nullable
    private CommonDialog mQuitConfirmDialog;
    private String mOriginGroupName;
    private String mLatestGroupName;

    public GDetailContentHolder(BaseActivity context, GDetailPresenter presenter) {
        super(context);
        this.mPresenter = presenter;
        initWhenConstruct();
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.holder_group_detail, null);
        mGvMemberGrid = (WrapContentGridView) view.findViewById(R.id.gv_mumber_grid);
        mBtnExitGroup = view.findViewById(R.id.btn_exit_group);
        mIvGroupThumb = (ImageView) view.findViewById(R.id.iv_group_thumb);
        mEtGroupsNick = (EditText) view.findViewById(R.id.et_group_nick);
        mBtnEditsNick = (ImageView) view.findViewById(R.id.iv_edit_group_nick);
        mBtnDonesEdit = (ImageView) view.findViewById(R.id.iv_close_group_nick);
        mCbOnDisturbs = (CheckBox) view.findViewById(R.id.cb_disturb);
        mBtnExitGroup.setOnClickListener(this);
        mIvGroupThumb.setOnClickListener(this);
        mBtnEditsNick.setOnClickListener(this);
        mBtnDonesEdit.setOnClickListener(this);
        mCbOnDisturbs.setOnCheckedChangeListener(this);
        mEtGroupsNick.setOnClickListener(this);
        // The filter keeps the group name at most NICK_LIMIT characters and shows a toast whenever
        // input is cut.
        mEtGroupsNick.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(NICK_LIMIT) {
                    @NonNull
                    @Override
                    public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
                        // The combined length of the kept existing text and the new input is
                        // compared with the limit; the replaced range dstart..dend is
                        // subtracted.
                        int destLength = dest.length() - (dend - dstart);
                        int sourceLength = source.length();
                        if ((destLength + sourceLength) > NICK_LIMIT) {
                            UIUtils.showToastSafe(R.string.toast_nick_too_long);
                            // Only the part that fits is kept: with 12 kept characters and a
                            // 4-character paste, 12 + 4 = 16 > 15, so the paste is cut to its
                            // first 15 - 12 = 3 characters.
                            source = source.subSequence(0, NICK_LIMIT - destLength);
                        }
                        return source;
                    }
                }
        });
        // The listener added here is removed again in clearAllResource.
        registerKeyboardListner(view);
        return view;
    }

    @Override
    public void refreshView() {
        // With no bound RoomInfo nothing is loaded, and the views keep their previous content.
        if (data != null) {
            mMemberList = data.getPersons();
            loadRoomSetting();
            loadDisturbState();
            safeFullAdapter();
        }
    }

    private void loadRoomSetting() {
        ImageLoader.loadImage(
                context,
                data.getCoverUrl(),
                mIvGroupThumb);
        String groupName = data.getName();
        mEtGroupsNick.setText(groupName);
        // This is the base that doNickEditFinish compares edits against, and the text it restores
        // when an edit is empty or unchanged.
        mOriginGroupName = groupName;
    }

    private void loadDisturbState() {
        // Only a value of 1 counts as muted; any other value leaves the box unchecked. setChecked
        // notifies onCheckedChanged only when the checked state changes.
        if (data.getNoDisturb() == 1) {
            mCbOnDisturbs.setChecked(true);
        } else {
            mCbOnDisturbs.setChecked(false);
        }
    }

    private void safeFullAdapter() {
        // Adapter and grid calls are done on the main thread: the call runs at once when already
        // there and is posted otherwise.
        if (UIUtils.isRunInMainThread()) {
            fullAdapter();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    fullAdapter();
                }
            });
        }
    }

    private void fullAdapter() {
        // The first fill creates and sets the adapter, and later fills only notify it. The adapter
        // reads mMemberList each time, so the list replaced in refreshView is picked up.
        if (mMGridAdapter == null) {
            mMGridAdapter = new MemberAdapter();
            mGvMemberGrid.setAdapter(mMGridAdapter);
        } else {
            mMGridAdapter.notifyDataSetChanged();
        }
    }

    private void onItemClick(GMemberItemHolder gMemberItemHolder, int position) {
        mPresenter.goUserPage(mMemberList.get(position));
    }

    @Override
    protected void clearAllResource() {
        unregisterKeyboardListener();
        // The grid and exit button are nulled after the listener is removed.
        mBtnExitGroup = null;
        mGvMemberGrid = null;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_exit_group: {
                showQuitConfirmDialog();
                break;
            }
            case R.id.iv_group_thumb: {
                mPresenter.openCoverPage();
                break;
            }
            case R.id.iv_edit_group_nick:
            case R.id.et_group_nick: {
                toggleNickInput(true);
                break;
            }
            case R.id.iv_close_group_nick: {
                // Clearing the text does not end editing: the field keeps focus, and the edit ends
                // only when the keyboard closes.
                mEtGroupsNick.setText("");
                mEtGroupsNick.requestFocus();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_disturb: {
                mPresenter.switchDisturb(isChecked);
                break;
            }
            default:
                break;
        }
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell follows the members for the add button: with 3 members the count is
            // 4, positions 0-2 show members and position 3 shows the add cell.
            return mMemberList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return mMemberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @Nullable
        public View getView(final int position, View convertView, ViewGroup parent) {
            return position != mMemberList.size() ? getMemberItem(position, convertView) : getMemberAdds();
        }

        private View getMemberAdds() {
            // The add cell is built anew on each call and ignores convertView.
            return new GMemberAddsHolder(context, mPresenter).getRootView();
        }

        @Nullable
        private View getMemberItem(final int position, @Nullable View convertView) {
            // A recycled view is reused only if it carries a member holder in its tag; otherwise a
            // new holder is made.
            GMemberItemHolder holder = ( (convertView != null) &&  (convertView.getTag() != null) )?
                    (GMemberItemHolder) convertView.getTag() :
                    new GMemberItemHolder(context, mPresenter);
            final GMemberItemHolder itemHolder = holder;
            if (holder != null && mMemberList != null) {
                holder.setData(mMemberList.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(itemHolder, position);
                    }
                });
                // The holder's root is returned and tagged with it, so later recycling finds the
                // holder.
                convertView = holder.getRootView();
                convertView.setTag(holder);
            }
            return convertView;
        }
    }

    private void toggleNickInput(boolean input) {
        if (input) {
            mEtGroupsNick.setFocusable(true);
            mEtGroupsNick.setFocusableInTouchMode(true);
            // Edit mode makes the field focusable and typeable again, opens the keyboard and puts
            // the cursor after the last character.
            mEtGroupsNick.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            mEtGroupsNick.requestFocus();
            UIUtils.showIME(mEtGroupsNick);
            mEtGroupsNick.setSelection(mEtGroupsNick.getText().length());
            mBtnEditsNick.setVisibility(View.GONE);
            mBtnDonesEdit.setVisibility(View.VISIBLE);
        } else {
            UIUtils.hideIME(mEtGroupsNick);
            // Leaving edit mode removes focusability and sets TYPE_NULL, so taps no longer open
            // the keyboard and only reach onClick.
            mEtGroupsNick.setFocusable(false);
            mEtGroupsNick.setFocusableInTouchMode(false);
            mEtGroupsNick.setInputType(InputType.TYPE_NULL);
            mBtnEditsNick.setVisibility(View.VISIBLE);
            mBtnDonesEdit.setVisibility(View.GONE);
        }
    }

    private void showQuitConfirmDialog() {
        // The dialog cannot be cancelled by back or outside touch, so it closes only through one
        // of its two buttons. Its content uses data.getName(), which needs a bound RoomInfo.
        mQuitConfirmDialog = new CommonDialog(context)
                .setIsCancelable(false)
                .setDialogStyle(1)
                .setTitle(UIUtils.getString(R.string.group_dialog_quit_title))
                .setContent(UIUtils.getString(R.string.group_dialog_quit_content, data.getName()))
                .setBottomLeftBtnText(UIUtils.getString(R.string.canceld_btn))
                .setBottomRightBtnText(UIUtils.getString(R.string.confirm_btn))
                .setOnBottomLeftBtnClickListener(new CommonDialog.OnBottomLeftBtnClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnBottomRightBtnClickListener(new CommonDialog.OnBottomRightClickListener() {
                    @Override
                    public void onClick(@NonNull CommonDialog dialog) {
                        dialog.dismiss();
                        // The exit request is sent only from the confirm button, after the dialog
                        // is dismissed.
                        mQuitConfirmDialog = null;
                        mPresenter.doExitGroup();
                    }
                });
        mQuitConfirmDialog.show();
    }

    /**
     * 设置群组名
     */
    private void doNickEditFinish() {
        String groupNick = mEtGroupsNick.getText().toString().trim();
        // A name that is empty after trimming, or equal to the current one, is not sent; the field
        // is reset to the current name instead.
        if (!Format.isEmpty(groupNick) && !groupNick.equals(mOriginGroupName)) {
            mPresenter.setGroupNick(groupNick, new GDetailPresenter.OnGroupNameUpdateListener() {
                @Override
                public void onGroupNameUpdate(String groupName) {
                    // Both names change only when the presenter reports the update, so
                    // getGroupName stays null until a rename succeeds.
                    mOriginGroupName = groupName;
                    mLatestGroupName = groupName;
                }
            });
        } else {
            mEtGroupsNick.setText(mOriginGroupName);
        }
        // Edit mode ends whether or not a request was sent.
        toggleNickInput(false);
    }

    private void registerKeyboardListner(@NonNull View view) {
        if (mKbdListener == null) {
            // An existing listener is reused; unregisterKeyboardListener nulls it, so the next
            // registration creates a new one.
            mKbdListener = new OnKbdChangeListener();
        }
        mViewVisibleRect = new Rect();
        view.getViewTreeObserver().addOnGlobalLayoutListener(mKbdListener);
    }

    private void unregisterKeyboardListener() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mKbdListener);
        mKbdListener = null;
    }

    private class OnKbdChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            view.getWindowVisibleDisplayFrame(mViewVisibleRect);
            int screenHeight = UIUtils.getScreenHeight();
            // The gap between the screen's height and the visible frame's bottom is read as the
            // keyboard height.
            int keyboardHeight = screenHeight - mViewVisibleRect.bottom; // 输入法的高度
            // Only a change in the measured height is handled, so repeated layouts with the
            // keyboard hidden do not finish the edit twice.
            if (sKeyboardHeight != keyboardHeight) {
                sKeyboardHeight = keyboardHeight;
                // A height of zero or less means the keyboard closed: for example, with a
                // 1920-pixel screen the height goes from 1920 - 1200 = 720 to 1920 - 1920 = 0, and
                // if the name field still has focus the edit is finished.
                if (sKeyboardHeight <= 0) {
                    if (mEtGroupsNick.isFocused()) {
                        doNickEditFinish();
                    }
                }
            }
        }
    }

    /**
     * 该方法至用于用户打开界面第一次进行初始化
     */
    public void firstInitData() {
        mPresenter.firstInitSelfInfo();
    }

    public String getGroupName() {
        // Null until a rename has been confirmed through the callback in doNickEditFinish.
        return mLatestGroupName;
    }

}
