package net.telvonix.ycfd.http;

/**
 * Integer status codes: 200 means success, 199 failure, and 99 a program error.
 */
public class HttpConstant {
    /**
     * 成功处理
     */
    public static final int STATUS_OK = 200;
    /**
     * 失败处理
     */
    public static final int STATUS_FAIL = 199;
    /**
     * 程序处理错误
     */
    public static final int STATUS_ERROR = 99;
}
