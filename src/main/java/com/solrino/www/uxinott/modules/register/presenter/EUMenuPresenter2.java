package com.solrino.www.uxinott.modules.register.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.utils.FileUtil;

import java.io.File;

/**
 * Presenter of the avatar source menu inside the sign-in dialogs, whose host may be any activity:
 * opens the camera (request 1001) or the gallery (request 1002) once the camera and storage
 * permissions are granted; without them it asks and the user taps again.
 */
public class EUMenuPresenter2 extends BasePresenter {
    /**
     * All three are checked and requested together. One missing permission makes either open call
     * ask for all of them and open nothing this time.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Nullable
    private EUMenuPresenter.OnPhotoFileListener mOnPhotoFileListener;

    public EUMenuPresenter2(Context context) {
        super(context);
    }

    public void openSystemCamera() {
        Activity activity = host();
        // A context that is not an Activity silently does nothing, because startActivityForResult
        // needs an activity.
        if (activity != null && hasPermissions(activity)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target file is known before the camera starts, so the photo lands there for
            // result 1001.
            File orisPhotoFile = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/", SystemConfig.DataEnum.JPEG);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(orisPhotoFile));
            // The listener is told before the camera opens, so it already holds the file when the
            // host's onActivityResult gets 1001.
            if (mOnPhotoFileListener != null) {
                mOnPhotoFileListener.onPhotoFileSet(orisPhotoFile);
            }
            activity.startActivityForResult(intent, 1001);
        }
    }

    public void openSystemGallery() {
        Activity activity = host();
        if (activity != null && hasPermissions(activity)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Null is ignored, so an earlier listener stays set and cannot be cleared here.
     */
    public void setOnPhotoFileListener(@Nullable EUMenuPresenter.OnPhotoFileListener onPhotoFileListener) {
        if (onPhotoFileListener != null) {
            mOnPhotoFileListener = onPhotoFileListener;
        }
    }

    @Nullable
    private Activity host() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /**
     * True when all are granted; otherwise they are requested and false returned.
     */
    private boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1. The answer is not awaited; after granting, the user has to tap
                // again.
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                return false;
            }
        }
        return true;
    }
}
