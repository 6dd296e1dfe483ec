/*
 * User-facing message strings for failures to create a conversation or remove members.
 */
package cn.leancloud.chatkit.kit;

/**
 * @brief kit使用的常量
 */
public class KitConstance {
    public static String CREATE_CHAT_FAIL = "创建会话失败";
    public static String KICK_MEMBER_NETWORK_UNSPPORT = "当前网络环境，企信不支持人员删除操作";
}
