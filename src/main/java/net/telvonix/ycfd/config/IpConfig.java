/*
 * Default server hosts and ports; App.getUrlPath falls back to the outer pair when no ip or port
 * is saved.
 */
package net.telvonix.ycfd.config;

/**
 * 服务器默认地址(外网/内网)
 */
public class IpConfig {
    public static String ipStr_out = "127.0.0.1";
    public static String portStr_out = "8080";
    public static String ipStr_inner = "127.0.0.1";
    public static String portStr_inner = "8080";
}
