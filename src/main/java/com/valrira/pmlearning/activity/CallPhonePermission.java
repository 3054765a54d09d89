/*
 * Runs the runtime request for the phone-call permission on behalf of AboutCJKTActivity.
 * requestCallPhone reports a grant at once, hands the activity a rationale callback that issues
 * the request later, or issues the system request directly. The activity must pass its permission
 * result to onCallPhonePermissionResult, which turns it into onCallPhoneGranted or
 * onCallPhoneDenied. Request code 0 ties both request sites to the result handling.
 */
package com.valrira.pmlearning.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionCallback;
import permission.PermissionUtils;

final class CallPhonePermission {
    private static final String[] CALL_PHONE_PERMISSIONS = { "android.permission.CALL_PHONE" };

    private CallPhonePermission() {
    }

    static void requestCallPhone(AboutCJKTActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CALL_PHONE_PERMISSIONS)) {
            target.onCallPhoneGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CALL_PHONE_PERMISSIONS)){
            target.showCallPhoneRationale(new PermissionRationaleCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, CALL_PHONE_PERMISSIONS, 0);
        }
    }

    static void onCallPhonePermissionResult(AboutCJKTActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // For a target SDK below M the real permission state is read back instead of
                // trusting grantResults, and a missing permission counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, CALL_PHONE_PERMISSIONS)) {
                    target.onCallPhoneDenied();
                }else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCallPhoneGranted();
                } else {
                    target.onCallPhoneDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly so a pending rationale does not keep it alive; if it has been
     * collected, accepting the rationale does nothing.
     */
    private static final class PermissionRationaleCallback implements PermissionCallback{
        private final WeakReference<AboutCJKTActivity> activityRef;

        private PermissionRationaleCallback(AboutCJKTActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationaleAccepted() {
            AboutCJKTActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, CALL_PHONE_PERMISSIONS, 0);
        }
    }
}
