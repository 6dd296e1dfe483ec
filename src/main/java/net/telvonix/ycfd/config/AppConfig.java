/*
 * Global feature switches held in mutable static fields, so code anywhere can read or reassign
 * them at run time; the values written here are only their starting state.
 */
package net.telvonix.ycfd.config;

/**
 * 应用功能开关(默认值同 ConfigUtils.initConfigs)
 */
public class AppConfig {
    public static boolean autostart = true;       // 自动登录
    public static boolean multiCompany = true;    // 多单位选择
    public static boolean inoutnet = true;        // 内外网切换
    public static boolean leancloud = true;       // 即时通讯
    public static boolean contact = true;         // 通讯录
    public static boolean myspace = true;         // 我的空间
    public static boolean module_net = true;      // 模块列表由服务器下发
    public static boolean module_net_local = false; // 服务器模块之外加入本地模块
    public static boolean safeparam = false;      // 请求加签名
    public static boolean pushable = false;       // 消息推送
    public static boolean myset = false;          // 首页设置按钮
    public static boolean message = false;        // 首页消息按钮

    // 本地配置的模块id
    public static String[] modules_local = {};
}
