/*
 * One row of a leave list; being Serializable lets it be passed with Java serialization, for
 * example inside a Bundle or an Intent.
 */
package net.telvonix.ycfd.util.responseBean;

import java.io.Serializable;

public class VacationItemBean implements Serializable {
    /**
     * 单号
     */
    public String vacateno;
    /**
     * 详细说明
     */
    public String detailexplain;
    /**
     * 审批状态：0-草稿，1-审批中，2-审批通过，4-审批拒绝,5-撤回'
     */
    public String status;
    /**
     * 假期详情
     */
    public String vactypename;
    /**
     * 审批日期
     */
    public String appdtm;
}
