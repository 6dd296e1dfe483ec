/*
 * Groups ltyp strings, LogInfo entries and SftCrwInfo entries as three separate lists.
 */
package net.telvonix.ycfd.http.entity.response;

import java.util.List;

/**
 * 运行日志详情明细信息
 */
public class LogListInfo {
    public List<String> ltyp;
    public List<LogInfo> log;
    public List<SftCrwInfo> sftcrw;
}
