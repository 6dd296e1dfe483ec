// Stand-in for leanchatlib's LogUtils: logs an exception with its stack trace.
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

public class LogUtils {

    public static final String LOGTAG = "leanchatlib";

    public static void logException(Throwable tr) {
        Log.e(LOGTAG, "logException", tr);
    }
}
