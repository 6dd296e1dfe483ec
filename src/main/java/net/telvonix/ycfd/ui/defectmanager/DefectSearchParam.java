/*
 * Holds one defect query's criteria plus a quick-query name and save time; it is serializable so
 * it can travel in Intent extras and be stored, and it orders by save time.
 */
package net.telvonix.ycfd.ui.defectmanager;

import java.io.Serializable;

/**
 * 缺陷查询条件，实现Serializable以便通过Intent/Bundle传递
 */
public class DefectSearchParam implements Serializable,Comparable<DefectSearchParam> {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    //设置该查询记录的快捷名称
    public String quickName;

    //区分记录的时间
    public long time;

    //单位编号
    public String orgNo;

    //缺陷编号
    public String limId;

    //缺陷简述
    public String limDsc;


    //缺陷状态
    public String limSta;

    //机组
    public String rmfurnaNo;

    //缺陷类型
    public String limTyp;

    //缺陷发生时间
    public String funDtmBeg;

    //缺陷消除时间
    public String funDtmEnd;

    //检修部门
    public String dutPla;

    //检修班组
    public String dutCrw;

    //设备台帐
    public String sklNo;



    /**
     * Orders newest first: if this.time is 100 and another.time is 200, the result is 1, so this
     * sorts after another; equal times compare as 0.
     */
    @Override
    public int compareTo(DefectSearchParam another) {
        return another.time>time ? 1 : (another.time==time?0:-1);
    }

    @Override
    public String toString() {
        return "DefectSearchParam [orgNo= " + orgNo + ", limId= "
                + limId + ", limDsc=" + limDsc + ", limSta=" + limSta
                + ", rmfurnaNo=" + rmfurnaNo + ", limTyp=" + limTyp
                + ", funDtmBeg=" + funDtmBeg + ", funDtmEnd=" + funDtmEnd
                + ", dutPla=" + dutPla + ", dutCrw=" + dutCrw + "]";
    }



}
