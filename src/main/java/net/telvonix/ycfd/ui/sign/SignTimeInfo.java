package net.telvonix.ycfd.ui.sign;

/**
 * One sign record as shown in the sign lists. Flag fields use "1" for yes.
 */
public class SignTimeInfo {
    // 单个考勤信息
    public String signnode; // 考勤节点 设备管理员
    public String signno; // 考勤编号
    public String signnam; // 考勤名称
    public String signdtm; // 考勤时间 2017-01-01 10:00:00
    public String signresult; // 考勤结果 正常
    public String isnormal; // 是否正常 1(正常)
    public String signplace; // 考勤地址 **公司
    public String latitude;
    public String longitude;
    public String signsta; // 是否有描述 1（有）
    public String signnot; // 描述内容
    public String signbz; // 描述提示
    public String issign; // 是否可以补卡 1（补卡按钮）

    // 此处为了显示区分
    public String getSignplace() {
        String temp = signplace;
        if (signplace == null || "".equals(signplace.trim())) {
            temp = "未" + signnam + "，无地址";
        }
        return temp;
    }
}
