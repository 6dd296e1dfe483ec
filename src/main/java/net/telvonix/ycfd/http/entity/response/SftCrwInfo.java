package net.telvonix.ycfd.http.entity.response;

public class SftCrwInfo {
    public String sft;  //班次
    /**
     * A String, so compare its text rather than treating it as a boolean.
     */
    public String flag;  //是否是当前记录
    public String logdate; //日志时间
    public String crw;  //班组
}
