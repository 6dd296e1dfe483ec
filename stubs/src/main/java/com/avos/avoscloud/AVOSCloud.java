// Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud): no cloud service here, the debug-log switch is kept only.
package com.avos.avoscloud;

public class AVOSCloud {

    private static boolean debugLogEnabled;

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }
}
