package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 描述:晚报4：8计划
 */
public class PlanEntity2 implements Serializable{

    /**
     * Counts, days and hours are all held as strings, and callers parse them. This class travels
     * only by Java serialization, not as a Parcel.
     */
    public String todocount;//日志数量
    public String ptkuid;//计划编号
    public String projectno;//项目编号
    public String projecttitle;//项目名称
    public String wbsno;//wbs编号
    public String wbstitle;//wbs名称
    public String progress;//进度
    public String totalcount;//任务数量
    public String startdate;//计划开始时间
    public String enddate;//计划结束时间
    public String leafage;//层级
    public String plandays;//计划天数
    public String planhours;//计划工时
    public String actualstartdate;//实际开始时间
    public String actualenddate;//实际结束时间
    public String actualdays;//实际天数
    public String actualhours;//实际工时
    public String responsorid;//负责人编号
    public String projectstatus;//合同状态
    public String parentwbs;//父计划名称
    public String parentwbsno;//父计划编号

}
