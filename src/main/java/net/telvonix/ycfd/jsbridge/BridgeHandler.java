/*
 * Handles a string message and replies through the given CallBackFunction.
 */
package net.telvonix.ycfd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
