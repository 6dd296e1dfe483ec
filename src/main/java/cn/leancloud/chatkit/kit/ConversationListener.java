/*
 * Callback that receives one conversation, or an exception when getting it failed.
 */
package cn.leancloud.chatkit.kit;

import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * @brief 获取conversation成功与失败回调接口
 */
public interface ConversationListener{
    public void done(AVIMConversation avimConversation, Exception e);
}
