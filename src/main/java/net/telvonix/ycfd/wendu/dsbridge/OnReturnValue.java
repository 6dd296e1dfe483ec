/*
 * Callback that receives a single typed return value through onValue.
 */
package net.telvonix.ycfd.wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
