/*
 * Compile-time constants: switches that decide whether each log level reaches the Android log,
 * plus network timeouts and the default character set.
 */
package com.galrovel.android.sdk.count;

class APPConfig
{

    public static final class LogConfig
    {

        /**
         * Every flag is a constant true, so each check on it in LogUtils always passes.
         */
        public static final boolean isDVisible = true;
        public static final boolean isEVisible = true;
        public static final boolean isIVisible = true;
        public static final boolean isVVisible = true;
        public static final boolean isWVisible = true;
    }

    public static final class NetConfig
    {

        public static final int CONNECT_TIME_OUT = 50000;
        public static final String DEFAULT_CHAR_SET = "utf-8";
        public static final int READ_TIME_OUT = 60000;
    }
}
