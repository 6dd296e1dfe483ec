// Stand-in for LeanCloud IM's AVIMConversation: id, name, members and attributes kept in memory;
// changes take effect at once and the callbacks answer at once without error.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {

    final AVIMClient client;
    final String conversationId;
    final List<String> members = new ArrayList<>();
    final Map<String, Object> attributes = new HashMap<>();
    private String name;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void updateInfoInBackground(AVIMConversationCallback callback) {
        done(callback);
    }

    public void fetchInfoInBackground(AVIMConversationCallback callback) {
        done(callback);
    }

    public void addMembers(List<String> memberIds, AVIMConversationCallback callback) {
        for (String id : memberIds) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        done(callback);
    }

    public void kickMembers(List<String> memberIds, AVIMConversationCallback callback) {
        members.removeAll(memberIds);
        done(callback);
    }

    public void quit(AVIMConversationCallback callback) {
        members.remove(client.getClientId());
        done(callback);
    }

    /**
     * Every callback gets done(null) on the calling thread before the method returns, whereas the
     * LeanCloud SDK answers only after the server replies.
     */
    private static void done(AVIMConversationCallback callback) {
        if (callback != null) {
            callback.done(null);
        }
    }
}
