/*
 * Builds an intent that opens the given APK file with the package-archive MIME type, adding
 * FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 常用Intent
 */
public class IntentUtils {

    // 安装apk
    public static Intent getInstallAppIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
