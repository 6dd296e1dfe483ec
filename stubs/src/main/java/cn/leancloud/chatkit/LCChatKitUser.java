// Stand-in for ChatKit's LCChatKitUser as this app's customised ChatKit has it: public id, name, avatar
// and the isCheck mark the member pickers use.
package cn.leancloud.chatkit;

public class LCChatKitUser {

    public String userId;
    public String name;
    public String avatarUrl;
    public boolean isCheck;

    public LCChatKitUser(String userId, String name, String avatarUrl) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }
}
