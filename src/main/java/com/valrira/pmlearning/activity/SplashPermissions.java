/*
 * Requests storage-read, camera and phone-state permissions for SplashActivity with request code
 * 1. requestSplashPermissions reports a grant when hasSelfPermissions accepts the whole set.
 * Otherwise it shows a rationale whose callback issues the request, or it requests at once.
 * SplashActivity must forward its result to onSplashPermissionResult, which chooses between the
 * granted, denied and never-ask-again callbacks.
 */
package com.valrira.pmlearning.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionCallback;
import permission.PermissionUtils;

final class SplashPermissions {
    private static final String[] STORAGE_CAMERA_PHONE_PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE" };

    private SplashPermissions() {
    }

    static void requestSplashPermissions(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_CAMERA_PHONE_PERMISSIONS)) {
            target.onPermissionsGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_CAMERA_PHONE_PERMISSIONS)){
            target.showPermissionsRationale(new PermissionRationaleCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_CAMERA_PHONE_PERMISSIONS, 1);
        }
    }

    static void onSplashPermissionResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 1:
                // Below target SDK M the granted state is read back directly, and anything missing
                // means denied regardless of grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, STORAGE_CAMERA_PHONE_PERMISSIONS)) {
                    target.onPermissionsDenied();
                }else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionsGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_CAMERA_PHONE_PERMISSIONS)){
                    target.onPermissionsNeverAskAgain();
                } else {
                    target.onPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only a weak reference; a collected activity makes accepting the rationale a no-op.
     */
    private static final class PermissionRationaleCallback implements PermissionCallback{
        private final WeakReference<SplashActivity> activityRef;

        private PermissionRationaleCallback(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationaleAccepted() {
            SplashActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_CAMERA_PHONE_PERMISSIONS, 1);
        }
    }
}
