// Stand-in for ChatKit's LCIMClientEventHandler: only whether the IM client is connected
// (LCChatKit.open connects, loginOut disconnects).
package cn.leancloud.chatkit.handler;

public class LCIMClientEventHandler {

    private static LCIMClientEventHandler eventHandler;
    private volatile boolean connect = false;

    public static synchronized LCIMClientEventHandler getInstance() {
        if (null == eventHandler) {
            eventHandler = new LCIMClientEventHandler();
        }
        return eventHandler;
    }

    public boolean isConnect() {
        return connect;
    }

    /**
     * Unlike ChatKit, this posts no connection-change event.
     */
    public void setConnectAndNotify(boolean isConnect) {
        connect = isConnect;
    }
}
