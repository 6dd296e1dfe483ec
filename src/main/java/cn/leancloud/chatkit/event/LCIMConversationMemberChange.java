package cn.leancloud.chatkit.event;

/**
 * Event bus event，推送LCIM成员增加和成员删除信息
 */

public class LCIMConversationMemberChange {
}
