// Stand-in for ChatKit's LCChatProfileProvider: the app hands ChatKit its users' profiles.
package cn.leancloud.chatkit;

import java.util.List;

public interface LCChatProfileProvider {

    void fetchProfiles(List<String> userIdList, LCChatProfilesCallBack profilesCallBack);
}
