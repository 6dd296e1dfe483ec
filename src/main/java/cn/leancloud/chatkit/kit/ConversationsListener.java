/*
 * Callback that receives a list of conversations, or an exception when fetching them failed.
 */
package cn.leancloud.chatkit.kit;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

/**
 * @brief 获取conversations（列表）错误回调的接口
 */
public interface ConversationsListener {
    public void done(List<AVIMConversation> avimConversations, Exception e);
}
