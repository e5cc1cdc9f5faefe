/*
 * Logs tagged messages to the Android log and always passes them on to LogSaver as well.
 */
package com.galrovel.android.sdk.count;

import android.util.Log;

class LogUtils
{

    LogUtils()
    {
    }

    public static void v(String tag, String pLog)
    {
        if (APPConfig.LogConfig.isVVisible)
            Log.v(tag, pLog);
        // Verbose messages are saved with the formatted current time and a slash in front, while
        // info messages are saved unchanged.
        LogSaver.saveLog(tag, TimeFormatter.format(System.currentTimeMillis()) + "/" + pLog);
    }

    public static void i(String tag, String pLog)
    {
        if (APPConfig.LogConfig.isIVisible)
            Log.i(tag, pLog);
        LogSaver.saveLog(tag, pLog);
    }
}
