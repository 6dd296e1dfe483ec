// Stand-in for ChatKit's LCIMConversationUtils: a conversation's shown name (the name it was created with;
// this app names single chats after the other person).
package cn.leancloud.chatkit.utils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;

public class LCIMConversationUtils {

    public static void getConversationName(AVIMConversation conversation, AVCallback<String> callback) {
        callback.internalDone(conversation.getName(), null);
    }
}
