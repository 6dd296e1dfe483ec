package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.leancloud.chatkit.cache.LCIMConversationItemCache;

import net.telvonix.ycfd.config.AppConfig;

/**
 * 类描述：角标数量
 */
public class AppShortCutCount {
    public static final String SHORTCUT = "shortcut";
    public static final String SHORTCUT_MSG = "shortcut_message";
    public static final String SHORTCUT_ALL = "shortcut_all";
    public static final String SHORTCUT_HH = "shortcut_leancloud";

    private static AppShortCutCount appShortCutCount = null;
    private SharedPreferences sharepreferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public AppShortCutCount(Context context) {
        this.context = context;
        sharepreferences = context.getSharedPreferences(SHORTCUT, Context.MODE_PRIVATE);
        editor = sharepreferences.edit();
    }

    public static synchronized AppShortCutCount getInstance(Context context) {
        if (appShortCutCount == null) {
            appShortCutCount = new AppShortCutCount(context);
        }
        return appShortCutCount;
    }

    /**
     * 通过key值获取对应的角标数量
     * @param keyname
     * @return
     */
    public int getShortcutNumByKey(String keyname) {
        if (!AppConfig.leancloud && keyname.equals(SHORTCUT_HH)){
            return 0;
        }
        if (keyname.equals(SHORTCUT_HH)){
            updateAVShortcut();
        }
        return sharepreferences.getInt(keyname, 0);
    }

    /**
     * 获取最新的角标数量
     * @return
     */
    public int getShortcutNum() {
        setShortcutNum();
        Log.i("AppShortCutCount", "getShortcutNum: " + sharepreferences.getInt(SHORTCUT_ALL, 0));
        return getShortcutNumByKey(SHORTCUT_ALL);
    }

    /**
     * 更新角标对应的类型静态数量
     * @param keyname
     * @param newvalue
     */
    public void updateShortcut(String keyname, int newvalue) {
        editor.putInt(keyname, newvalue);
        editor.commit();
    }

    /**
     * 设置总消息数
     */
    public void setShortcutNum() {
        int chatCount = getShortcutNumByKey(SHORTCUT_HH);
        int messageCount = getShortcutNumByKey(SHORTCUT_MSG);
        editor.putInt(SHORTCUT_ALL, chatCount + messageCount);
        editor.commit();
    }

    /**
     * 角标数量加1
     */
    public int incrementShortcut() {
        Log.i("AppShortCutCount", "incrementShortcut: " + sharepreferences.getInt(SHORTCUT_ALL, 0));
        editor.putInt(SHORTCUT_ALL, getShortcutNum() + 1);
        editor.commit();
        return getShortcutNum();
    }

    /**
     * 更新会话未读消息数
     */
    public void updateAVShortcut() {
        try {
            int unread = LCIMConversationItemCache.getInstance().getUnreadCount();
            updateShortcut(SHORTCUT_HH, unread);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
