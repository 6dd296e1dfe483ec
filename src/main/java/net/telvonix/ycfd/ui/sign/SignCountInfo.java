package net.telvonix.ycfd.ui.sign;

/**
 * 某一统计类型下的一条签到记录
 */
public class SignCountInfo {
    public String title;//日期，同一天的后续条目为"-1"
    public String time;//签到时间
    public String place;//签到地点
    public String shouldtime;//应签时间
    public String content;//说明
    public String bsno;//出差单/请假单号
}
