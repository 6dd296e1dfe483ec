/*
 * A plan-list row that mixes task fields with split-out plan fields and converts itself into
 * either detail type. Each conversion copies only the fields that the target shares with this row.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 描述:计划列表
 */
public class PlanItem implements Serializable {

    public String type;
    public String todolistno;//营销计划编号或日志编号
    public String tasktitle;//营销计划或日志标题
    public String taskno;//计划编号
    public String taskcreatorid;//计划创建人编号
    public String taskcreator;//创建人名称
    public String todocount;//日志数量
    public String taskprogress;//计划进度
    public String taskapprovestatus;//审批状态
    public String taskplanstarttime;//计划开始日期
    public String taskplanendtime;//计划结束日期
    public String projectno;//拆分出来的合同编号
    public String wbsno;//拆分出来的计划编号
    public String wbstitle;//拆分出来的计划名称
    public String progress;//拆分出来的计划进度
    public String totalcount;//拆分出来的本计划下任务数量
    public String startdate;//拆分出来的计划开始日期
    public String enddate;//拆分出来的计划预期完成时间
    public String leafage;//拆分出来的计划层级
    public String ptkuid;//拆分出来的保存得的计划编号
    public String groupid;
    public boolean ck = false;

    public TaskEntity toTaskEntity(){
        TaskEntity entity = new TaskEntity();
        entity.taskno = taskno;
        entity.tasktitle = tasktitle;
        // Fields this row does not carry (content, executor, degree, status, executor id) are set
        // to empty strings rather than left null.
        entity.taskcontent = "";
        entity.taskplanstarttime = taskplanstarttime;
        entity.taskplanendtime = taskplanendtime;
        entity.taskcreator = taskcreator;
        entity.taskexecutor = "";
        entity.taskdegree = "";
        entity.taskprogress = taskprogress;
        entity.taskstatus = "";
        entity.groupid = groupid;
        entity.taskcreatorid = taskcreatorid;
        entity.taskexecutorid = "";
        entity.taskapprovestatus = taskapprovestatus;
        entity.todolistno = todolistno;
        return entity;
    }

    /**
     * Copies ten plan fields. PlanEntity2 fields with no counterpart here, such as projecttitle
     * and the actual-time fields, stay null.
     */
    public PlanEntity2 toPlanEntity(){
        PlanEntity2 entity = new PlanEntity2();
        entity.ptkuid = ptkuid;
        entity.projectno = projectno;
        entity.wbsno = wbsno;
        entity.wbstitle = wbstitle;
        entity.progress = progress;
        entity.totalcount = totalcount;
        entity.todocount = todocount;
        entity.startdate = startdate;
        entity.enddate = enddate;
        entity.leafage = leafage;
        return entity;
    }
}
