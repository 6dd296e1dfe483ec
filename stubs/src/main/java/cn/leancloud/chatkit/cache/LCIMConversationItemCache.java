// Stand-in for ChatKit's LCIMConversationItemCache (this app's customised one): the state of each
// conversation item kept in memory. No messages arrive here, so nothing is ever unread.
package cn.leancloud.chatkit.cache;

import java.util.HashMap;
import java.util.Map;

public class LCIMConversationItemCache {

    private static LCIMConversationItemCache conversationItemCache;
    private final Map<String, Boolean> deletedMap = new HashMap<>();

    public static synchronized LCIMConversationItemCache getInstance() {
        if (null == conversationItemCache) {
            conversationItemCache = new LCIMConversationItemCache();
        }
        return conversationItemCache;
    }

    public synchronized void setConversationItemState(String convId, boolean deleted) {
        deletedMap.put(convId, deleted);
    }

    public synchronized void deleteConversation(String convId) {
        deletedMap.remove(convId);
    }

    public int getUnreadCount() {
        return 0;
    }
}
