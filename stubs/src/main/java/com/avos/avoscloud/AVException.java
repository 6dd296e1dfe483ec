// Stand-in for LeanCloud's AVException: an exception with LeanCloud's error code.
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(int code, String message) {
        super(code + ": " + message);
    }
}
