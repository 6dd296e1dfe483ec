package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * Serializable list-row summary of a work record. Every field is a String, including commentnum,
 * so callers must parse the count themselves.
 */
public class WorkRecordItem implements Serializable {
    /**
     * 工作记录编号
     */
    public String recordno;
    /**
     * 工作记录内容
     */
    public String recordcontent;
    /**
     * 创建时间
     */
    public String recordtime;
    /**
     * 状态
     */
    public String status;
    /**
     * 评论数
     */
    public String commentnum;
    /**
     * 创建人姓名
     */
    public String recordcreator;
    /**
     * 创建人编号
     */
    public String recordcreatorid;
    /**
     * 绑定CRMno
     */
    public String crmno;
}
