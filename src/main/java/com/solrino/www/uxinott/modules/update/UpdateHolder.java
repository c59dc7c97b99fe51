/*
 * Checks at most once per calendar day whether a newer app version exists, shows a normal or
 * forced update dialog, then installs an APK already on disk or starts a download. checkUpdate
 * creates an UpdatePresenter whose listener receives the result. Each received UpdateInfo is saved
 * as JSON under "UpdateInfo" in the "Yola" preferences, so the public showForceUpdateDialog can
 * show the forced dialog again later without a new check. hasLocalApk decides between install and
 * download by comparing the MD5 of the file at ApkUpgradeUtil.APK_FILE_PATH with the info's md5.
 * onDestroy cancels the presenter's subscriptions through its tag.
 */
package com.solrino.www.uxinott.modules.update;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.base.mvpbase.view.activity.BaseActivity;
import com.solrino.www.uxinott.base.mvpbase.view.holder.BaseHolder;
import com.solrino.www.uxinott.frame.dialog.UpdateDialog;
import com.solrino.www.uxinott.frame.storage.sp.CommonSPManager;
import com.solrino.www.uxinott.modules.update.domain.UpdateInfo;
import com.solrino.www.uxinott.modules.update.presenter.UpdatePresenter;
import com.solrino.www.uxinott.utils.ApkUpgradeUtil;
import com.solrino.www.uxinott.utils.EncryptUtil;
import com.solrino.www.uxinott.utils.LogUtil;
import com.solrino.www.uxinott.utils.RJUnSubHelper;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

public class UpdateHolder extends BaseHolder<UpdateInfo>
{
    /**
     * Set by hasLocalApk right before each dialog is built; true makes the confirm button install
     * instead of download.
     */
    private boolean                mHasLocalApk;
    /**
     * Last update info received or restored from preferences; null until a listener callback or
     * the public showForceUpdateDialog fills it.
     */
    @Nullable private UpdateInfo       mUpdateInfo;
    /**
     * Stays null until initUpdateCheck runs, which is why onDestroy and the forced confirm button
     * test it first.
     */
    @Nullable private UpdatePresenter mUpdatePresenter;

    public UpdateHolder(@NonNull final BaseActivity context)
    {
        super(context);
        // Mode 0 opens the "Yola" file privately; the same file is read back in the public
        // showForceUpdateDialog, and this one editor is shared by every callback.
        sp = context.getSharedPreferences("Yola", 0);
        editor = sp.edit();
    }

    @Nullable
    @Override
    public View initView()
    {
        // No view of its own: all UI this holder produces is the update dialogs.
        return null;
    }

    @Override
    protected void clearAllResource()
    {

    }

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public void checkUpdate()
    {
        //检查下一次更新时间
        long checkTime = CommonSPManager.getLong("UPDATE_CHECK_TIME_MILLIS", 0);
        long currentTime = System.currentTimeMillis();
        // only check again once the day of month has changed since the last check
        Date date = new Date(checkTime);
        // Example: a last check stored at 23:50 on the 5th and a call at 00:10 on the 6th give
        // days 5 and 6, so the check runs even though only twenty minutes passed.
        int lastCheckDay = date.getDate();

        int today = new Date().getDate();


        // A running APK download also blocks the check; initUpdateCheck must come first because it
        // creates the presenter used on the next line.
        if(currentTime > checkTime && today != lastCheckDay && !YolaApplication.Var.isDownloadingApk)
        {
            initUpdateCheck();
            mUpdatePresenter.checkUpdate(UIUtils.getAppVersionName());
        }
    }

    private void initUpdateCheck()
    {
        // Each call builds a new presenter and listener; the "update_holder" tag is what onDestroy
        // later unsubscribes.
        mUpdatePresenter = new UpdatePresenter(context);
        mUpdatePresenter.setSubTag("update_holder");
        mUpdatePresenter.setOnUpdateInfoListener(new UpdatePresenter.OnUpdateInfoListener()
        {
            @Override
            public void onNormalUpdate(@NonNull final UpdateInfo updateInfo)
            {
                mUpdateInfo = updateInfo;

                Gson gson = new Gson();
                String json = gson.toJson(mUpdateInfo);
                // Persisted before the dialog appears, so the info outlives this holder's fields.
                editor.putString("UpdateInfo", json);
                editor.apply();

                mHasLocalApk = hasLocalApk(updateInfo);
                showNormalUpdateDialog(mUpdateInfo, mHasLocalApk);

                // The check time is recorded only here and in onNoUpdate; the forced path never
                // records it, so a later checkUpdate on the same day queries again.
                CommonSPManager
                        .putLong("UPDATE_CHECK_TIME_MILLIS", System.currentTimeMillis());
            }

            @Override
            public void onForceUpdate(@Nullable final UpdateInfo updateInfo)
            {
                if(null != updateInfo)
                {
                    // This global flag is only ever set to true here.
                    YolaApplication.Var.isForceUpdate = true;
                    mUpdateInfo = updateInfo;
                    editor.putString("UpdateInfo", new Gson().toJson(updateInfo));
                    editor.apply();
                    mHasLocalApk = hasLocalApk(updateInfo);
                    showForceUpdateDialog(mUpdateInfo, mHasLocalApk);
                }
            }

            @Override
            public void onNoUpdate()
            {
                CommonSPManager
                        .putLong("UPDATE_CHECK_TIME_MILLIS", System.currentTimeMillis());
            }
        });
    }

    public void onDestroy()
    {
        if(null != mUpdatePresenter)
        {
            RJUnSubHelper.getInstance().unSubcribe(mUpdatePresenter.getSubTag());
        }
    }

    /**
     * Returns true only when the file exists and its MD5 equals the expected hash, compared
     * case-insensitively; otherwise any existing file is deleted before returning.
     */
    private boolean hasLocalApk(@NonNull final UpdateInfo updateInfo)
    {
        boolean hasLocalApk = false;
        final File apkFile = new File(ApkUpgradeUtil.APK_FILE_PATH);
        if(apkFile.exists())
        {
            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(apkFile);
                final String md5 = EncryptUtil.md5Encrypt(fileInputStream, false);
                LogUtil.d("md5=" + md5);
                if(null != md5 && md5.equalsIgnoreCase(updateInfo.getMd5()))
                {
                    hasLocalApk = true;
                }
            }
            catch(final FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The stream is closed in finally, whether hashing succeeded or threw.
                if(null != fileInputStream)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch(final IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Deletion also covers a null hash or a file that could not be opened, since
            // hasLocalApk stays false in those cases.
            if(!hasLocalApk)
            {
                apkFile.delete();
            }
        }
        return hasLocalApk;
    }


    /**
     * Non-cancelable dialog with style 2 and two bottom buttons; the left button only dismisses,
     * and no check time is changed by it.
     */
    private void showNormalUpdateDialog(
            @Nullable final UpdateInfo updateInfo, final boolean hasLocalAPk)
    {
        if(updateInfo != null)
        {
            final String downloadUrl = updateInfo.getDownloadUrl();

            UpdateDialog dialog = new UpdateDialog(context);
            dialog
                    .setIsCancelable(false)
                    .setDialogStyle(2)
                    .setTitle(UIUtils.getString(R.string.update_dialog_title))
                    .setVersion(updateInfo.getVersion())
                    .setContent(updateInfo.getContent())
                    .setBottomLeftBtnText(UIUtils.getString(R.string.update_btn_cancel))
                    .setBottomRightBtnText(UIUtils.getString(R.string.update_btn_ok))
                    .setOnBottomLeftBtnClickListener(new UpdateDialog.OnBottomLeftBtnClickListener()
                    {
                        @Override
                        public void onClick(@NonNull final UpdateDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setOnBottomRightBtnClickListener(new UpdateDialog.OnBottomRightClickListener()
                    {
                        @Override
                        public void onClick(@NonNull final UpdateDialog dialog)
                        {
                            dialog.dismiss();

                            // commit writes synchronously, so "IsUpdate" is false on disk before
                            // the install or download starts.
                            editor.putBoolean("IsUpdate", false);
                            editor.commit();
                            // The flag was captured when the dialog was built; the file is not
                            // re-hashed on click.
                            if(hasLocalAPk)
                            {
                                ApkUpgradeUtil.installApk();
                            }
                            else
                            {
                                UIUtils.showToastSafe(R.string.update_download_tip);

                                mUpdatePresenter.downloadApk(downloadUrl);
                            }
                        }
                    });

            dialog.show();
        }
    }

    /**
     * Forced variant: style 1, non-cancelable, with a top-right button that only dismisses and a
     * single bottom confirm button.
     */
    private void showForceUpdateDialog(
            @Nullable final UpdateInfo updateInfo, final boolean hasLocalAPk)
    {
        if(updateInfo != null)
        {
            final String downloadUrl = updateInfo.getDownloadUrl();

            UpdateDialog dialog = new UpdateDialog(context);
            dialog
                    .setIsCancelable(false)
                    .setDialogStyle(1)
                    .setTitle(UIUtils.getString(R.string.update_dialog_title))
                    .setVersion(updateInfo.getVersion())
                    .setContent(updateInfo.getContent())
                    .setOnTopRightBtnClickListener(new UpdateDialog.OnTopRightBtnClickListener()
                    {
                        @Override
                        public void onClick(@NonNull final UpdateDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setBottomRightBtnText(UIUtils.getString(R.string.update_btn_ok))
                    .setOnBottomRightBtnClickListener(new UpdateDialog.OnBottomRightClickListener()
                    {
                        @Override
                        public void onClick(@NonNull final UpdateDialog dialog)
                        {
                            // Same order as the normal dialog but the preference is written before
                            // dismissing.
                            editor.putBoolean("IsUpdate", false);
                            editor.commit();
                            dialog.dismiss();
                            if(hasLocalAPk)
                            {
                                ApkUpgradeUtil.installApk();
                            }
                            else
                            {
                                UIUtils.showToastSafe(R.string.update_download_tip);

                                // The presenter can be null when this dialog was reached through
                                // the public showForceUpdateDialog after restoring from
                                // preferences, so it is created before downloading.
                                if(null == mUpdatePresenter)
                                {
                                    initUpdateCheck();
                                }
                                mUpdatePresenter.downloadApk(downloadUrl);
                            }
                        }
                    });

            dialog.show();
        }
    }

    /**
     * Re-shows the forced dialog, restoring the info from the saved JSON only if this holder has
     * none; the local APK is re-hashed because the file may have changed or been deleted since the
     * last check.
     */
    public void showForceUpdateDialog()
    {
        if(mUpdateInfo == null)
        {
            Gson gson = new Gson();
            String json = sp.getString("UpdateInfo", "");
            mUpdateInfo = gson.fromJson(json, UpdateInfo.class);
        }
        // Recomputed on each call, which can also delete a stale file before the dialog shows.
        mHasLocalApk = hasLocalApk(mUpdateInfo);
        showForceUpdateDialog(mUpdateInfo, mHasLocalApk);
    }
}
