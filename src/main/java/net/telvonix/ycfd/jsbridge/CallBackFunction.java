/*
 * Receives the single string reply of a bridge call.
 */
package net.telvonix.ycfd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);

}
