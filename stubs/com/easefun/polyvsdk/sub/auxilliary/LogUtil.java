// Stand-in for the Polyv SDK's LogUtil (not served here): logs through android.util.Log.
package com.easefun.polyvsdk.sub.auxilliary;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
