/*
 * Completion callback passed through KitUtil to kit operations; the exception reports failure.
 */
package cn.leancloud.chatkit.kit;

/**
 * @brief 简单的监听器，成功与失败的回调
 */
public interface SimpleListener {
    public void done(Exception e);
}
