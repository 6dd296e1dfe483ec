// Stand-in for ChatKit's LCIMLogUtils: logs an exception.
package cn.leancloud.chatkit.utils;

import android.util.Log;

public class LCIMLogUtils {

    public static void logException(Throwable tr) {
        Log.e("LCIM", "", tr);
    }
}
