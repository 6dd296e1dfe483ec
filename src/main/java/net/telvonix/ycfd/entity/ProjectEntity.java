package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 描述:营销项目实体
 */
public class ProjectEntity implements Serializable {

    public String projectno;//项目编号
    public String projecttitle;//项目名称
    public String projectcontent;//项目概述
    public String responsorid;//负责人ID
    public String responsorname;//负责人名称
    public String startdate;//开始时间
    public String enddate;//工作量安排完成时间
    public String participants;//参与人员
    public String cstname;//客户名
    public String cstno;//客户编号
    public String progress;//进度
    public String totalcount;//总任务数量
    public String todocount;//待办数量
    public String projecttype;//项目类型
    public String budget;//项目预算
    public String projectstatus;//合同状态
    /**
     * The only field with a non-null default. ProjectItem.toProjectEntity leaves it at "" while
     * copying six other fields.
     */
    public String summary = "";//项目摘要
    public String remain;//wbs

}
