package net.telvonix.ycfd.entity;

/**
 * @description 出差申请Entity实体类
 */
public class Evection {
    /**
     * 出差编号
     */
    public String evectionno;
    /**
     * 出差事由
     */
    public String evectionreason;
    /**
     * 出差时程
     */
    public String evectiontime;
    /**
     * 出差地点
     */
    public String evectionplace;
    /**
     * 交通工具
     */
    public String evectionway;
    /**
     * 审批节点
     */
    public String approvenode;
}
