package net.telvonix.ycfd.service.event;

/**
 * 通讯录刷新通知
 */
public class ContactRefreshEvent {
}
