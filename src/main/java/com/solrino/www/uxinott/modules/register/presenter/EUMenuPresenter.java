/*
 * Launches the system camera or the image picker for a profile photo, each behind a permission
 * gate. Before the camera opens, a target file is made under the cache root and passed to the
 * registered listener, so the caller knows where the captured image will be written. Results come
 * back to the activity under request code 1001 for the camera and 1002 for the gallery. When
 * permissions are missing they are requested instead and nothing is launched, so the user has to
 * trigger the action again after granting.
 */
package com.solrino.www.uxinott.modules.register.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.config.SystemConfig;
import com.solrino.www.uxinott.base.mvpbase.presenter.BasePresenter;
import com.solrino.www.uxinott.utils.FileUtil;

import java.io.File;

public class EUMenuPresenter extends BasePresenter {

    @Nullable
    private OnPhotoFileListener mOnPhotoFileListener;

    public EUMenuPresenter(Context context) {
        super(context);
    }

    public void openSystemCamera() {
        // The helper returns true when permissions were missing and have just been requested, so
        // the camera starts only when all three were already granted.
        if (!checkNecessaryPremission()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File orisPhotoFile = FileUtil.computeMD5ForFile(FileRootConfig.FileRoot.getRootCachePath() + "/UxinOTT/picture/", SystemConfig.DataEnum.JPEG);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(orisPhotoFile));
            // The listener hears about the file before the camera starts because, with
            // EXTRA_OUTPUT set, the camera writes the image to that file, and the caller needs the
            // path to read the photo later.
            if (mOnPhotoFileListener != null) {
                mOnPhotoFileListener.onPhotoFileSet(orisPhotoFile);
            }
            getActivity().startActivityForResult(intent, 1001);
        }
    }

    public void openSystemGallery() {
        if (!checkNecessaryPremission()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            getActivity().startActivityForResult(intent, 1002);
        }
    }

    // Returns true when permissions are missing and have just been requested
    private boolean checkNecessaryPremission() {
        if (!getActivity().checkPremission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
                ) {
            getActivity().requestPermission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            return true;
        }
        return false;
    }


    /**
     * A null argument is ignored, so this setter cannot clear a listener that is already set.
     */
    public void setOnPhotoFileListener(@Nullable OnPhotoFileListener onPhotoFileListener) {
        if (onPhotoFileListener != null) {
            this.mOnPhotoFileListener = onPhotoFileListener;
        }
    }

    public interface OnPhotoFileListener {
        void onPhotoFileSet(File photoFile);
    }
}
