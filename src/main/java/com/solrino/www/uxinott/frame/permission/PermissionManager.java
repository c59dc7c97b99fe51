package com.solrino.www.uxinott.frame.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions on behalf of a screen: with(activity), then the request
 * code, the permissions and a listener, then request(). The screen hands the system's answer back
 * through onPermissionResult, which tells the listener.
 */
public class PermissionManager {
    /**
     * The context is also the Activity used for prompts. With any other Context nothing can be
     * asked, and a missing permission is reported as denied.
     */
    private final Context mContext;
    private int mRequestCode;
    private boolean mIfRationale;
    /**
     * With no permissions set, request() reports onGranted at once.
     */
    private String[] mPermissions = new String[0];
    @Nullable
    private PermissionListener mListener;

    private PermissionManager(Context context) {
        mContext = context;
    }

    public static PermissionManager with(@NonNull Context context) {
        return new PermissionManager(context);
    }

    /**
     * Passed to requestPermissions; the screen gets it back with the result.
     */
    public PermissionManager addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * When true, permissions the user refused before are reported to onShowRationale instead of
     * being asked for again.
     */
    public PermissionManager setIfRationale(boolean ifRationale) {
        mIfRationale = ifRationale;
        return this;
    }

    public PermissionManager permissions(@NonNull String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionManager setPermissionsListener(@Nullable PermissionListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * True when the package holds every one of the permissions.
     */
    public boolean checkPremission(@NonNull String packageName, @NonNull String... permissions) {
        // Checks by package name through PackageManager, so any installed package can be tested,
        // not only this app.
        PackageManager pm = mContext.getPackageManager();
        for (String permission : permissions) {
            if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not granted yet; with all granted the listener hears onGranted at
     * once.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        for (String permission : mPermissions) {
            if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // shouldShowRequestPermissionRationale needs an Activity. It is true for
                // permissions the user refused before without choosing not to be asked again.
                if (mContext instanceof Activity
                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                    rationale.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (mListener != null) {
                mListener.onGranted();
            }
        } else if (mIfRationale && !rationale.isEmpty()) {
            if (mListener != null) {
                mListener.onShowRationale(rationale.toArray(new String[0]));
            }
        } else if (mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext, missing.toArray(new String[0]), mRequestCode);
        } else if (mListener != null) {
            mListener.onDenied();
        }
    }

    /**
     * The system's answer to request(): onGranted when every permission was granted, else
     * onDenied.
     */
    public void onPermissionResult(String[] permissions, int[] grantResults) {
        // A null or empty result counts as denied; the system gives an empty one when the request
        // was interrupted. One refusal denies the whole set. The permissions argument is not read.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (mListener != null) {
            if (granted) {
                mListener.onGranted();
            } else {
                mListener.onDenied();
            }
        }
    }
}
