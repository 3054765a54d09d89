/*
 * Classifies a device as a tablet from its screen size class.
 */
package com.valrira.pmlearning.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /** 屏幕尺寸为 large 及以上视为平板 */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so LARGE and XLARGE both pass the check below.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
