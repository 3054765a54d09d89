/*
 * Checks whether a package is installed by asking PackageManager for it.
 */
package com.valrira.pmlearning.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    /** 判断某个应用是否已安装 */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra detail; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
