package cn.leancloud.chatkit.event;

/**
 * Event bus event，推送LCIM成员变化信息
 */

public class LCIMGroupChangeEvent {
}
