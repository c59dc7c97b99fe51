package com.solrino.www.uxinott.base.mvpbase.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.frame.push.ui.OSPFDialogHolder;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. onCreate runs init() and then initView(); holders register
 * OnUnbindListeners that run when the screen is destroyed. It also offers the permission helpers,
 * the full-screen switch, hiding the keyboard on a tap outside the input, and hands pushed
 * messages to the screen in front through onMessageReceived.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Actions of the broadcasts PushReceiveService sends for pushed messages.
     */
    private static final String[] PUSH_ACTIONS = {"new_chatmsg_arrive", "update_cover_page",
            "update_group_nick", "be_moved_by_admin", "join_in_one_group", "leaving_the_group",
            "other_be_moved_by_admin", "new_friend_arrive", "new _update_available",
            "not_read_room_num_change", "new_multi_chat_arrive", "del_chatmsg_from_room",
            "release_this_moment", "browse_count_of_moment", "count_down_end",
            "receive_stranger_new_message", "new_friend_apply", "other_agree_friend_apply",
            "delete_friend"};

    /**
     * Local broadcast that shows or hides the home page's new-message dot; the extra
     * "show_message" tells which.
     */
    private static final String MESSAGE_TIP_ACTION = "com.solrino.update.message.tip";

    /**
     * One code for every request, and onRequestPermissionsResult does not check it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Rooms with pushed messages not yet seen. Shared by all screens: a chat screen removes its
     * room when it opens it.
     */
    protected static final List<Long> roomIdList = new ArrayList<>();

    /**
     * Set by onMessageReceived for a chat message, so the in-app message popup (OSPFDialogHolder)
     * shows; a chat screen clears it again for a message of its own room.
     */
    protected boolean showNewMsgDialog;

    /**
     * Null until the first listener is added. It is cleared after onDestroy runs the listeners, so
     * each runs once.
     */
    @Nullable
    private ArrayList<OnUnbindListener> mUnbindList;

    /**
     * Hears the answer to the permission request made last with it, e.g. by a holder.
     */
    @Nullable
    private ActivityCompat.OnRequestPermissionsResultCallback mPermissionsCallback;

    private boolean mAutoIMEControl = true;

    /**
     * Registered in onResume and unregistered in onPause, so only the screen in front hears
     * pushes.
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action or without a "push_info" extra is ignored.
            PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
            if (intent.getAction() != null && pushInfo != null) {
                // Reset before each message so a true left over from the last one cannot show a
                // popup. onMessageReceived decides afresh.
                showNewMsgDialog = false;
                onMessageReceived(intent.getAction(), pushInfo);
                if (showNewMsgDialog) {
                    // A new popup for each message.
                    OSPFDialogHolder popup = new OSPFDialogHolder(BaseActivity.this, intent.getAction());
                    popup.setData(pushInfo);
                    popup.showDialog();
                }
            }
        }
    };

    /**
     * Builds what the screen needs before its views: presenters, intent extras.
     */
    protected abstract void init();

    /**
     * Builds the views and sets the content view.
     */
    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() runs first, so presenters and extras are ready when initView() builds the views.
        init();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registration and the unregisterReceiver in onPause must stay paired. Unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        for (String action : PUSH_ACTIONS) {
            filter.addAction(action);
        }
        registerReceiver(mPushReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mPushReceiver);
    }

    @Override
    protected void onDestroy() {
        // Listeners run in the order they were added, after the framework's own onDestroy.
        super.onDestroy();
        if (mUnbindList != null) {
            for (OnUnbindListener listener : mUnbindList) {
                listener.unbind();
            }
            mUnbindList = null;
        }
    }

    /**
     * Called on the screen in front for each pushed message. A chat message marks its room
     * unread, shows the home page's message dot and asks for the popup; subclasses add their own
     * handling after calling this, and a chat screen sets showNewMsgDialog for its own room.
     */
    protected void onMessageReceived(String action, PushInfo pushInfo) {
        // Other actions do nothing here; subclasses handle them.
        switch (action) {
            case "new_chatmsg_arrive":
            case "new_multi_chat_arrive":
            case "receive_stranger_new_message":
                // Each room appears once, however many of its messages arrive.
                if (!roomIdList.contains(pushInfo.getRoomId())) {
                    roomIdList.add(pushInfo.getRoomId());
                }
                sendLocalMsgTipBroadcast(true);
                showNewMsgDialog = true;
                break;
        }
    }

    /**
     * Shows or hides the home page's new-message dot.
     */
    protected void sendLocalMsgTipBroadcast(boolean show) {
        // A local broadcast, so only receivers in this process hear it.
        Intent intent = new Intent(MESSAGE_TIP_ACTION);
        intent.putExtra("show_message", show);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A null listener is ignored.
     */
    public void addOnUnbindListener(@Nullable OnUnbindListener listener) {
        if (listener != null) {
            if (mUnbindList == null) {
                mUnbindList = new ArrayList<>();
            }
            mUnbindList.add(listener);
        }
    }

    /**
     * Lets a holder drop its references when the screen is destroyed.
     */
    public interface OnUnbindListener {
        void unbind();
    }

    //=========================================permission===========================================

    /**
     * True when every one of the permissions is granted.
     */
    public boolean checkPremission(@NonNull String... permissions) {
        // With no permissions given the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(@NonNull String... permissions) {
        requestPermission(null, permissions);
    }

    /**
     * Like requestPermission, and the callback hears the answer.
     */
    public void requestPermission(@Nullable ActivityCompat.OnRequestPermissionsResultCallback callback,
                                  @NonNull String... permissions) {
        // Replaces any earlier callback. The plain requestPermission passes null and so clears it.
        mPermissionsCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback hears the answer first, then grantedResultDeal runs once per permission.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Stops at the shorter array. An interrupted request comes back with both arrays empty, so
        // grantedResultDeal is not called at all.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            grantedResultDeal(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Called once for each permission of a request, with whether the user granted it.
     */
    protected void grantedResultDeal(@NonNull String premission, boolean mGranted) {
    }

    //=========================================window===============================================

    public void fullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //=========================================keyboard=============================================

    /**
     * With auto control on (the default), a tap outside the focused input hides the keyboard and
     * calls OnHideKeyBoard().
     */
    public void useAutoIMEControl(boolean use) {
        mAutoIMEControl = use;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, once per gesture. The event is always passed on, so the tap
        // still reaches what it hit.
        if (mAutoIMEControl && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (isShouldHideInput(focus, ev)) {
                // The keyboard is hidden before the subclass hook runs.
                UIUtils.hideIME(focus);
                OnHideKeyBoard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called after a tap outside the input hid the keyboard.
     */
    protected void OnHideKeyBoard() {
    }

    /**
     * True when v is an input and the touch falls outside it.
     */
    protected boolean isShouldHideInput(@Nullable View v, @NonNull MotionEvent event) {
        // No focus, or a focused view that is not an EditText, never hides the keyboard.
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        // Window coordinates, the same frame as the activity's touch events.
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        // Strict comparisons, so a tap exactly on an edge counts as outside. Example: an input at
        // left 100, width 200, is hit for x from 101 to 299.
        return !(event.getX() > left && event.getX() < left + v.getWidth()
                && event.getY() > top && event.getY() < top + v.getHeight());
    }
}
