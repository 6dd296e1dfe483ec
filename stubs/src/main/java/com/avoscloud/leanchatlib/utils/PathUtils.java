// Stand-in for leanchatlib's PathUtils: the app's external cache dir when external storage is
// writable, else its internal cache dir.
package com.avoscloud.leanchatlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    public static File getAvailableCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }
}
