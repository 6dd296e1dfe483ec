// Stand-in for ChatKit's LCChatProfilesCallBack: the answer of LCChatProfileProvider.fetchProfiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfilesCallBack {

    void done(List<LCChatKitUser> userList, Exception exception);
}
