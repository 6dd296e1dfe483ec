/*
 * Single-method callback that takes an untyped payload; KitUtil.methodPoint holds one.
 */
package cn.leancloud.chatkit.kit;

/**
 * @brief 通用回调接口，参数为Object
 */
public interface MethodPoint {
    public void done(Object object);
}
