/*
 * A plain data holder for one plan detail entry while it is being edited, with no behaviour of its
 * own. It carries the plan's text fields, time range, location, project and meeting data, the
 * selected users and a map of plan lists keyed by string.
 */
package net.telvonix.ycfd.ui.plan_management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.ycfd.entity.PlanEntity;

public class PlanDetail {

    public String name;
    public String username;
    public String userid;

    public String comments;
    public String executions;

    public int plannum;

    public String content;

    public String detailplannoid;
    public String detailstatus;

    public String plancontent;//计划内容
    public String participants;//参与人
    public String planstarttime; //开始时间
    public String planendtime;//结束时间
    public String planno;//计划中对应的计划编号
    public String planlocation;//计划地点

    public String meetingtime; //周期会议的时间范围

    public String events;

    public String planprojectid; //项目名称 工程类用
    public String planprojectname;
    public String planprojecttypesid;  //项目类型
    public String planprojecttypes;
    public String planprojectstateid; //项目状态
    public String planprojectstate ;

    public String meeting;//会议计划

    /**
     * Ids and names sit in two separate lists, and nothing in this class keeps them the same
     * length or index-aligned.
     */
    public ArrayList<String> selectuserid = new ArrayList<>();//日程选中人员
    public ArrayList<String> selectusername=new ArrayList<>();//日程选中人员名字

    /**
     * This default of "0" is the only field default that differs from PlanDetailChange, which
     * starts at "2".
     */
    public String editstatus="0";//编辑状态
    public String detailplanno = "";
    public String planagendatype = "";
    public boolean ck = false;
    public boolean ismeeting = false;
    /**
     * Starts as an empty map, so it is non-null until some caller reassigns this public field.
     */
    public HashMap<String,List<PlanEntity>> userPlans=new HashMap<>();
}
