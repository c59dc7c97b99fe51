/*
 * Serializable holder for the settings of one message dialog. It stores a type code, icon, title
 * and message, and three buttons (OK, cancel and backup), each with an enable flag, an action and
 * a label. It also stores a screen-lock flag, a time limit and the host activity. Its accessors
 * store and return values without any checks. The type constants are the codes MessageManager
 * passes as the type argument, such as PROGRESS for progress dialogs.
 */
package com.solrino.www.uxinott.frame.message;

import android.app.Activity;

import java.io.Serializable;

public class MessageParams implements Serializable {
    /**
     * Distinct codes for the type field: 1, 2 and 3. MessageManager's progress overloads pass
     * PROGRESS.
     */
    public static final int DIALOG=1;
    public static final int PROGRESS=2;
    public static final int SINGLE_MESSAGE=3;

    /**
     * Meant to hold one of the codes above, but setType accepts any int.
     */
    private int type;
    /**
     * MessageManager passes 0 here for progress dialogs.
     */
    private int icon;
    private String title;
    private String message;

    /**
     * Each button is described by three fields: an enable flag, the action to run, and the button
     * label.
     */
    private boolean enableOK;
    private MyRunnable okAction;
    private String okBtnValue;

    private boolean enableCancle;
    private MyRunnable cancleAction;
    private String cancleBtnValue;

    /**
     * The backup button fields; MessageManager.showDialog always passes false, null and null for
     * this button.
     */
    private boolean enableBackup;
    private MyRunnable backupAction;
    private String backupBtnValue;

    /**
     * Passed by the showProgressDialog overloads as true or false depending on the overload.
     */
    private boolean lockScreen;
    /**
     * The progress paths in MessageManager pass 0 for this value.
     */
    private long limitTiem;

    private Activity activity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEnableOK() {
        return enableOK;
    }

    public void setEnableOK(boolean enableOK) {
        this.enableOK = enableOK;
    }

    public MyRunnable getOkAction() {
        return okAction;
    }

    public void setOkAction(MyRunnable okAction) {
        this.okAction = okAction;
    }

    public String getOkBtnValue() {
        return okBtnValue;
    }

    public void setOkBtnValue(String okBtnValue) {
        this.okBtnValue = okBtnValue;
    }

    public boolean isEnableCancle() {
        return enableCancle;
    }

    public void setEnableCancle(boolean enableCancle) {
        this.enableCancle = enableCancle;
    }

    public MyRunnable getCancleAction() {
        return cancleAction;
    }

    public void setCancleAction(MyRunnable cancleAction) {
        this.cancleAction = cancleAction;
    }

    public String getCancleBtnValue() {
        return cancleBtnValue;
    }

    public void setCancleBtnValue(String cancleBtnValue) {
        this.cancleBtnValue = cancleBtnValue;
    }

    public boolean isLockScreen() {
        return lockScreen;
    }

    public void setLockScreen(boolean lockScreen) {
        this.lockScreen = lockScreen;
    }

    public long getLimitTiem() {
        return limitTiem;
    }

    public void setLimitTiem(long limitTiem) {
        this.limitTiem = limitTiem;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public MyRunnable getBackupAction() {
        return backupAction;
    }

    public void setBackupAction(MyRunnable backupAction) {
        this.backupAction = backupAction;
    }

    public String getBackupBtnValue() {
        return backupBtnValue;
    }

    public void setBackupBtnValue(String backupBtnValue) {
        this.backupBtnValue = backupBtnValue;
    }

    public boolean isEnableBackup() {
        return enableBackup;
    }

    public void setEnableBackup(boolean enableBackup) {
        this.enableBackup = enableBackup;
    }
}
