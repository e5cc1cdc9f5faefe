/*
 * Logs session starts, session lengths and events through LogUtils under one tag; the shared
 * sessionStart ties each end to the latest start.
 */
package com.galrovel.android.sdk.count;

import android.content.Context;

public class GalrovelCountAgent
{

    private static final String TAG = "GalrovelCountAgent";
    /**
     * Stays 0 until onStartSession runs, so an earlier onEndSession reports the full epoch
     * milliseconds as the length.
     */
    private static long sessionStart = 0;

    public static void onStartSession(Context context)
    {
        sessionStart = System.currentTimeMillis();
        LogUtils.v(TAG, "session start " + context.getPackageName());
    }

    public static void onEndSession(Context context)
    {
        long length = System.currentTimeMillis() - sessionStart;
        LogUtils.v(TAG, "session end " + context.getPackageName() + " " + length + "ms");
    }

    public static void onEvent(String message, int type)
    {
        LogUtils.v(TAG, "event " + type + " " + message);
    }
}
