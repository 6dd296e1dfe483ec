/*
 * Cancels all notifications this app has posted, through the system NotificationManager.
 */
package net.telvonix.ycfd.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏消息
 */
public class AppShortCutUtil {

    // 进入应用后清除通知栏中的本应用消息
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
