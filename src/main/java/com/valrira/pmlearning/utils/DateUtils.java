/*
 * Packs today's date into one int.
 */
package com.valrira.pmlearning.utils;

import java.util.Calendar;

public class DateUtils {

    /** 今天的日期，形如 20240131 */
    public static int getToday() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the factors give the YYYYMMDD digit positions.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
