package net.telvonix.ycfd.ui.contact;

/**
 * 邀请界面的联系人适配器（ShareNewActivity 只声明未使用）
 */
public class ShareAdapter {
}
