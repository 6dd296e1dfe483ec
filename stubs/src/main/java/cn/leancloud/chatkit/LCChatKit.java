// Stand-in for ChatKit's LCChatKit as this app's customised ChatKit has it: no LeanCloud server here, so
// open() connects at once, conversations and their members and names are kept in memory (AVIMClient
// stand-in) and every listener answers at once. There is no chat screen: chatByConversation only makes the
// conversation the last one (the one LCIMConversationOptActivity shows); messages are not kept.
package cn.leancloud.chatkit;

import android.content.Context;

import cn.leancloud.chatkit.handler.LCIMClientEventHandler;
import cn.leancloud.chatkit.kit.ConversationListener;
import cn.leancloud.chatkit.kit.ConversationsListener;
import cn.leancloud.chatkit.kit.SimpleListener;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LCChatKit {

    private static LCChatKit lcChatKit;
    private LCChatProfileProvider profileProvider;
    private String currentUserId;
    private AVIMConversation lastConversation;

    private LCChatKit() {
    }

    public static synchronized LCChatKit getInstance() {
        if (null == lcChatKit) {
            lcChatKit = new LCChatKit();
        }
        return lcChatKit;
    }

    /**
     * Ignores context, appId and appKey and does nothing, whereas ChatKit's init initialises the
     * LeanCloud SDK with that app id and key.
     */
    public void init(Context context, String appId, String appKey) {
    }

    public void setProfileProvider(LCChatProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    public void open(String userId, SimpleListener simpleListener) {
        currentUserId = userId;
        LCIMClientEventHandler.getInstance().setConnectAndNotify(true);
        simpleListener.done(null);
    }

    public void loginOut(Context context, SimpleListener simpleListener) {
        currentUserId = null;
        lastConversation = null;
        LCIMClientEventHandler.getInstance().setConnectAndNotify(false);
        simpleListener.done(null);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public AVIMClient getClient() {
        return AVIMClient.getInstance(currentUserId);
    }

    public AVIMConversation getLastConversation() {
        return lastConversation;
    }

    // 创建会话（成员含自己），single 为单聊
    public void createConverSavation(Context context, List<String> ids, String name, Map<String, Object> attrs,
                                     boolean single, boolean isUnique, final ConversationListener conversationListener) {
        getClient().createConversation(ids, name, attrs, false, isUnique, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                conversationListener.done(conversation, e);
            }
        });
    }

    public void chatByConversation(Context context, AVIMConversation conversation) {
        lastConversation = conversation;
    }

    public void chatByConversation(Context context, String convId) {
        lastConversation = getClient().getConversation(convId);
    }

    public void findConversationsByConversationIds(List<String> ids, ConversationsListener conversationsListener) {
        List<AVIMConversation> conversations = new ArrayList<>();
        for (String id : ids) {
            conversations.add(getClient().getConversation(id));
        }
        conversationsListener.done(conversations, null);
    }

    // 含此成员的群会话（attribute type 为 1）
    public void findGroupConversationIncludeMe(String name, ConversationsListener conversationsListener) {
        List<AVIMConversation> conversations = new ArrayList<>();
        for (AVIMConversation conversation : AVIMClient.getInstance(name).getConversations()) {
            if (Integer.valueOf(1).equals(conversation.getAttribute("type"))) {
                conversations.add(conversation);
            }
        }
        conversationsListener.done(conversations, null);
    }

    public List<String> getMembers(AVIMConversation conversation) {
        return conversation.getMembers();
    }

    public void addMembers(AVIMConversation conversation, List<String> ids, SimpleListener simpleListener) {
        conversation.addMembers(ids, callback(simpleListener));
    }

    public void kickMembers(AVIMConversation conversation, List<String> ids, SimpleListener simpleListener) {
        conversation.kickMembers(ids, callback(simpleListener));
    }

    public void updateGroupName(AVIMConversation conversation, String newGroupName, SimpleListener simpleListener) {
        conversation.setName(newGroupName);
        conversation.updateInfoInBackground(callback(simpleListener));
    }

    public void quitGroup(AVIMConversation conversation, SimpleListener simpleListener) {
        conversation.quit(callback(simpleListener));
    }

    // 缓存全部用户：用户由 CustomUserProvider 提供，此处无服务器可取
    public void getAllUsers() {
    }

    public void sendTextMessage(AVIMConversation conversation, String text, SimpleListener simpleListener) {
        if (simpleListener != null) {
            simpleListener.done(null);
        }
    }

    private static AVIMConversationCallback callback(final SimpleListener simpleListener) {
        return new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (simpleListener != null) {
                    simpleListener.done(e);
                }
            }
        };
    }
}
