package net.telvonix.ycfd.service.event;

/**
 * 更新邀请信息
 */
public class InvitationEvent {
}
