/*
 * Formats epoch milliseconds as year-month-day and 24-hour time in the default time zone, with US
 * digits.
 */
package com.galrovel.android.sdk.count;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimeFormatter
{

    static String format(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
