/*
 * Supplies chat-kit user profiles from an in-memory list that the host app fills through
 * setPartUsers. Lookups are answered synchronously from that list, and each stored user is also
 * put into the profile cache. The list is static, so every caller shares one copy. Avatars are
 * loaded by calling a host-app class through reflection, with a bundled image as the fallback.
 */
package cn.leancloud.chatkit.kit;

import android.content.Context;
import android.widget.ImageView;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 实现LCUersProvider接口，内部缓存全部用户数据（以便于后期转换）
 */
public class CustomUserProvider implements LCChatProfileProvider {
    //数据
    private static List<LCChatKitUser> partUsers = new ArrayList<>();
    /**
     * 单例相关
     */
    private static CustomUserProvider customUserProvider;

    /**
     * Lazy singleton. It is synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CustomUserProvider getInstance() {
        if (null == customUserProvider) {
            customUserProvider = new CustomUserProvider();
        }
        return customUserProvider;
    }

    private CustomUserProvider() {
    }

    /**
     * 实现了读取缓存功能
     *
     * @param userIds
     * @param callback
     */
    @Override
    public void fetchProfiles(final List<String> userIds, final LCChatProfilesCallBack callback) {
        // Results follow the order of userIds. Ids with no match are skipped, and a repeated id
        // yields the same user twice. The lookup is a nested scan, so its cost grows with ids
        // times users.
        List<LCChatKitUser> lcKitUsers = new ArrayList<>();
        for (String id : userIds) {
            for (LCChatKitUser u : partUsers) {
                if (u.userId.equals(id)) {
                    lcKitUsers.add(u);
                    break;
                }
            }
        }
        // The callback runs before this method returns, always with a null error.
        callback.done(lcKitUsers, null);
    }

    /**
     * @param lcKitUsers
     * @brief 设置用户数据
     */
    public void setPartUsers(List<LCChatKitUser> lcKitUsers) {
        // Clears first, so the list is replaced rather than merged. Passing null just empties it.
        partUsers.clear();
        if (null != lcKitUsers) {
            for (LCChatKitUser u : lcKitUsers) {
                partUsers.add(u);
                LCIMProfileCache.getInstance().cacheUser(u);
            }
        }
    }

    public List<LCChatKitUser> getAllUsers() {
        // Returns the shared list itself, so a caller's changes affect later lookups.
        return partUsers;
    }


    /**
     * @param context
     * @param userId
     * @param avatar
     * @brief 通过反射调用宿主应用加载头像，失败时显示默认头像
     */
    public void setAvatar(Context context, String userId, ImageView avatar) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass("net.telvonix.ycfd.util.UploadDownloadUtil");
            Method method = clazz.getMethod("loadAvatar", new Class[]{Context.class, ImageView.class, String.class});
            method.invoke(null, new Object[]{context, avatar, userId});
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection failure, such as a missing class or method, shows the default avatar.
            avatar.setImageResource(R.drawable.avator);
        }
    }
}
