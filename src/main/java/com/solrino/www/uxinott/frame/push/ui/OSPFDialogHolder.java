/*
 * Shows a short in-app banner for one pushed message, with the sender's avatar and text, that
 * slides in from the right edge and closes by itself after four seconds. The constructor runs the
 * base setup and starts the timer, so the four seconds count from construction. Showing and
 * closing are both animations: the view is added to mParentsView when the show animation starts
 * and removed when the close animation ends. Tapping the banner closes it and, depending on the
 * action type given at construction, may finish the current screen and open the conversation for
 * the message in data.
 */
package com.solrino.www.uxinott.frame.push.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseDialogHolder;
import com.solrino.www.uxinott.frame.glide.ImageLoader;
import com.solrino.www.uxinott.frame.message.MyRunnable;
import com.solrino.www.uxinott.frame.push.core_domain.PushInfo;
import com.solrino.www.uxinott.frame.push.utils.NotificationUtil;
import com.solrino.www.uxinott.modules.talkpage.activity.OnConverActivity;
import com.solrino.www.uxinott.modules.talkpage.activity.StrangerChatActivity;
import com.solrino.www.uxinott.utils.Format;
import com.solrino.www.uxinott.utils.UIUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description:  一句话新消息弹出框 OSPF: One Sentence : prompt of a Friends message
 */
public class OSPFDialogHolder extends BaseDialogHolder<PushInfo> implements View.OnClickListener {

    /**
     * The broadcast action this banner was created for; it decides what a tap on the message body
     * does.
     */
    private final String mActionType;

    private ImageView mIvUsersIcon;
    private ImageView mIvCancelBtn;
    private TextView mMsgsContent;
    private View mMessageCont;

    public OSPFDialogHolder(BaseActivity context, String actionType) {
        super(context);
        this.mActionType = actionType;
        initWhenConstruct();
        // The auto-close is scheduled here rather than in showDialog, so a late showDialog leaves
        // less time on screen.
        countDown();
    }

    @Override
    protected View initDialogView() {
        // Inflated without a parent; the show animation attaches it to mParentsView later.
        View dialogView = View.inflate(context, R.layout.dialog_ospf_push_message, null);
        initDialogsView(dialogView);
        return dialogView;
    }

    private void initDialogsView(@NonNull View dialogView) {
        mMessageCont = dialogView.findViewById(R.id.message_1);
        mIvUsersIcon = (ImageView) dialogView.findViewById(R.id.iv_avater);
        mIvCancelBtn = (ImageView) dialogView.findViewById(R.id.iv_close_btn);
        mMsgsContent = (TextView) dialogView.findViewById(R.id.tv_msg_text);
        // The close icon and the message body both route to onClick, which tells them apart by
        // view id.
        mIvCancelBtn.setOnClickListener(this);
        mMessageCont.setOnClickListener(this);
    }

    private void resetMenuLocate() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mMessageCont
                .getLayoutParams();
        param.topMargin = UIUtils.getStatusBarHeight();
        mMessageCont.setLayoutParams(param);
    }

    private void countDown() {
        // Each dialog makes its own one-thread pool, shut down once the delayed task has run.
        // closeDialog runs after 4 seconds even if the user has already closed it.
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
        timer.schedule(new MyRunnable() {
            @Override
            public void run() {
                // The delayed task runs on the pool thread, and closeDialog animates views, so it
                // is posted to the main thread.
                UIUtils.runInMainThread(new MyRunnable() {
                    @Override
                    public void run() {
                        closeDialog();
                    }
                });
            }
        }, 4, TimeUnit.SECONDS);
        timer.shutdown();
    }

    @Override
    public void refreshView() {
        // With no data, the text and image from the layout stay as they are.
        if (data != null){
            loadMsgIcon();
            loadMessage();
        }
    }

    /**
     * Sets the message text; null content or content that Format.isEmpty reports as empty leaves
     * the existing text.
     */
    private void loadMsgIcon() {
        String msgTemp = data.getContent();
        if(msgTemp != null && !Format.isEmpty(msgTemp)){
            mMsgsContent.setText(msgTemp);
        }
    }

    /**
     * Loads the avatar image from data through ImageLoader; null or empty values skip loading.
     */
    private void loadMessage() {
        String avatar = data.getAvatar();
        if(avatar != null && !Format.isEmpty(avatar)){
            ImageLoader.loadImage(context,avatar,mIvUsersIcon);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.message_1:
                // closeDialog only starts the hide animation, so the navigation below proceeds
                // while the banner slides out.
                closeDialog();
                doCastAction();
                break;
            case R.id.iv_close_btn:
                closeDialog();
                break;
        }
    }

    private void doCastAction() {
        // mActionType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (mActionType) {
            case "new_multi_chat_arrive":
            case "new_chatmsg_arrive":
            case "receive_stranger_new_message":
                // When the host is already a chat screen it is finished before the conversation
                // page for data is opened.
                if (context instanceof OnConverActivity || context instanceof StrangerChatActivity) {
                    context.finish();
                }
                NotificationUtil.jump2ConverPage(context, data);
                break;
            case "release_this_moment":
            case "browse_count_of_moment":
                // For moment actions only an OnConverActivity host is finished, and nothing new is
                // opened.
                if (context instanceof OnConverActivity) {
                    context.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        doAnimator(true);
    }

    @Override
    public void closeDialog() {
        doAnimator(false);
    }

    private void doAnimator(final boolean show) {
        // An offset of the full screen width places the banner just off the right edge: show moves
        // it from that width to 0, and close moves it from 0 back to that width.
        int transX = UIUtils.getScreenWidth();

        ObjectAnimator menuAnim1 = ObjectAnimator.ofFloat(mMessageCont, "TranslationX",
                show ? transX : 0f, show ? 0f : transX)
                .setDuration(300);
        // The body fades from 0.2 to 1 on show and from 1 to 0.2 on close, alongside the slide.
        ObjectAnimator menuAnim2 = ObjectAnimator.ofFloat(mMessageCont, "Alpha",
                show ? 0.2f : 1f, show ? 1f : 0.2f)
                .setDuration(300);
        // The avatar fades fully, from 0 to 1 on show and from 1 to 0 on close, and does so in 250
        // ms, finishing 50 ms before the 300 ms slide.
        ObjectAnimator shaderAnim = ObjectAnimator.ofFloat(mIvUsersIcon, "Alpha",
                show ? 0f : 1f, !show ? 0f : 1f)
                .setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators start together as a single set.
        animatorSet.play(shaderAnim).with(menuAnim1).with(menuAnim2);
        if (show) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The view is attached at the start, so it is visible during the slide in;
                    // with a null mParentsView nothing appears.
                    if (mParentsView != null) {
                        mParentsView.addView(mDialogView);
                    }
                }
            });
        } else {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mParentsView != null) {
                        // Removal waits for the end of the animation so that the slide out stays
                        // visible.
                        mParentsView.removeView(mDialogView);
                    }
                }
            });
        }
        animatorSet.start();
    }

}
