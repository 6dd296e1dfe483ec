/*
 * Lets the host open another module's screen for a notice message item.
 */
package cn.leancloud.chatkit.kit;

import android.content.Context;

/**
 * @brief 模块之间跳转
 */
public interface ModuleJumpInterface {
    public void startActivityWithModuleid(Context context, NoticeMsgItem msgItem);
}
