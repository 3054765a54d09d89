/*
 * Delegates the permission request and its result to SplashPermissions. The methods below handle
 * the outcomes, and the granted, denied and never-ask-again handlers all end by opening
 * MainActivity.
 */
package com.valrira.pmlearning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import permission.PermissionCallback;

/**
 * 启动页：申请存储、相机、电话权限，允许后进入主界面
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashPermissions.requestSplashPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results, together with this activity, on to
        // SplashPermissions.
        SplashPermissions.onSplashPermissionResult(this, requestCode, grantResults);
    }

    void onPermissionsGranted() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen from the back stack, so pressing Back on the main
        // screen does not return here.
        finish();
    }

    void showPermissionsRationale(final PermissionCallback callback) {
        // Not cancelable, so the only way out is the 允许 button, which hands control back through
        // callback.onRationaleAccepted.
        new AlertDialog.Builder(this)
                .setMessage("需要存储、相机和电话权限才能正常使用，请允许")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRationaleAccepted();
                    }
                })
                .show();
    }

    void onPermissionsDenied() {
        Toast.makeText(this, "未获得所需权限，部分功能无法使用", Toast.LENGTH_SHORT).show();
        // Denial only shows a toast; the app still continues to the main screen.
        onPermissionsGranted();
    }

    void onPermissionsNeverAskAgain() {
        new AlertDialog.Builder(this)
                .setMessage("所需权限已被禁止，请在设置中打开")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, addressed by a package: URI built
                        // from its own package name.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Fires however the dialog closes, whether through either button or Back, so
                    // the main screen opens afterwards in each case.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onPermissionsGranted();
                    }
                })
                .show();
    }
}
