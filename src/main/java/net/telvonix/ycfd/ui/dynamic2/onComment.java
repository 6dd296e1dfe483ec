/*
 * Callback carrying a success flag, a message and the raw JSON reply.
 */
package net.telvonix.ycfd.ui.dynamic2;

public interface onComment {
    void doResult(boolean issuccess,String message,String json);
}
