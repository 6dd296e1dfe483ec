/*
 * Four public strings, content, time, crwusr and type, all null by default.
 */
package net.telvonix.ycfd.http.entity.response;

/**
 * 运行日志详情明细信息
 */
public class LogInfo {
    public String content;
    public String time;
    public String crwusr;
    public String type;
}
