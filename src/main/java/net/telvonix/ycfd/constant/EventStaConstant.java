package net.telvonix.ycfd.constant;

/**
 * 任务状态设置类型(setEventSta 的 handletype)
 */
public class EventStaConstant {
    public static final String OVER = "1";   // 完成
    public static final String CANCEL = "2"; // 取消
    public static final String REFUSE = "3"; // 拒绝
}
