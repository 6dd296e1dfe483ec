/*
 * Declares a single no-argument refresh callback for implementers.
 */
package net.telvonix.ycfd.util;

// 接口：抽象刷新
public interface Refreshable {
    public void refresh();
}
