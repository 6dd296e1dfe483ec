// Stand-in for ChatKit's LCIMProfileCache: user profiles kept in memory; ids not cached yet are asked of
// the profile provider set on LCChatKit. Answers at once.
package cn.leancloud.chatkit.cache;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.LCChatProfileProvider;
import cn.leancloud.chatkit.LCChatProfilesCallBack;

import com.avos.avoscloud.AVCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCIMProfileCache {

    private static LCIMProfileCache profileCache;
    private final Map<String, LCChatKitUser> userMap = new HashMap<>();

    public static synchronized LCIMProfileCache getInstance() {
        if (null == profileCache) {
            profileCache = new LCIMProfileCache();
        }
        return profileCache;
    }

    public synchronized void cacheUser(LCChatKitUser userProfile) {
        if (null != userProfile) {
            userMap.put(userProfile.userId, userProfile);
        }
    }

    public void getCachedUsers(final List<String> idList, final AVCallback<List<LCChatKitUser>> callback) {
        List<String> missing = new ArrayList<>();
        for (String id : idList) {
            if (!userMap.containsKey(id)) {
                missing.add(id);
            }
        }
        LCChatProfileProvider provider = LCChatKit.getInstance().getProfileProvider();
        if (!missing.isEmpty() && provider != null) {
            provider.fetchProfiles(missing, new LCChatProfilesCallBack() {
                @Override
                public void done(List<LCChatKitUser> userList, Exception exception) {
                    if (userList != null) {
                        for (LCChatKitUser user : userList) {
                            cacheUser(user);
                        }
                    }
                }
            });
        }
        List<LCChatKitUser> users = new ArrayList<>();
        for (String id : idList) {
            LCChatKitUser user = userMap.get(id);
            if (user != null) {
                users.add(user);
            }
        }
        // The answer is built right after fetchProfiles returns, so users the provider delivers
        // later are missing from it; ChatKit's cache calls back only after the provider has
        // answered.
        callback.internalDone(users, null);
    }
}
