// Stand-in for LeanCloud IM's AVIMClient: no IM server here; every conversation is kept in memory in this
// process (shared by all clients, as the server would), and callbacks answer at once.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static final Map<String, AVIMClient> clients = new HashMap<>();
    static final Map<String, AVIMConversation> conversations = new LinkedHashMap<>();
    private static int lastId;

    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    // 如真实SDK：已知的会话返回它，未知的id得到一个只有id的会话
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new AVIMConversation(this, conversationId);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    // 创建会话，成员含自己；isUnique 时成员相同的已有会话直接返回
    public void createConversation(List<String> conversationMembers, String name, Map<String, Object> attributes,
                                   boolean isTransient, boolean isUnique, AVIMConversationCreatedCallback callback) {
        List<String> members = new ArrayList<>(conversationMembers);
        if (clientId != null && !members.contains(clientId)) {
            members.add(clientId);
        }
        AVIMConversation conversation = null;
        synchronized (conversations) {
            if (isUnique) {
                for (AVIMConversation c : conversations.values()) {
                    if (new HashSet<>(c.members).equals(new HashSet<>(members))) {
                        conversation = c;
                        break;
                    }
                }
            }
            if (conversation == null) {
                // The isTransient argument is never read in this stub, unlike the LeanCloud SDK,
                // where it creates a transient conversation (a chat room).
                conversation = getConversation(String.format("%024x", ++lastId));
                conversation.members.addAll(members);
                conversation.setName(name);
                if (attributes != null) {
                    conversation.attributes.putAll(attributes);
                }
            }
        }
        callback.done(conversation, null);
    }

    // 替代真实SDK的会话查询：本进程中含此客户端的全部会话
    public List<AVIMConversation> getConversations() {
        List<AVIMConversation> result = new ArrayList<>();
        synchronized (conversations) {
            for (AVIMConversation c : conversations.values()) {
                if (c.members.contains(clientId)) {
                    result.add(c);
                }
            }
        }
        return result;
    }
}
