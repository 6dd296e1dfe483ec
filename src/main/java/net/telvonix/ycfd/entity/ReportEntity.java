package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 描述:汇报实体类
 */
public class ReportEntity implements Serializable {
    /**
     * planno and detailplanno tie the report to a plan and its sub-plan.
     */
    public String planno;//所属营销计划编号
    public String detailplanno;//计划编号
    public String reportname;//汇报人
    public String reportcontent;//汇报内容
    public String time;//时间
}
