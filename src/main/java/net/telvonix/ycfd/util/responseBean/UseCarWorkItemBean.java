package net.telvonix.ycfd.util.responseBean;

/**
 * 存放用车进程的时间轴的实体类
 */
public class UseCarWorkItemBean {
    /**
     * 总共有多少条数据
     */
    public String total;
    /**
     * 用车申请单号
     */
    public String carordeNo;
    /**
     * 申请人ID
     */
    public String orderempId;
    /**
     * 到达地点
     */
    public String arriveplaceSht;
    /**
     * 申请事由
     */
    public String reasonSht;
    /**
     * 流程号
     */
    public String pgmId;
    /**
     * 待办号
     */
    public String todoNo;
    /**
     * 表名
     */
    public String tblNam;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户姓名
     */
    public String userName;
    /**
     * 填单日期
     */
    public String fstusrDtm;
    /**
     * 审批状态Z返回的状态及其对应的意思： {"0": "通过", "Z": "待审批", "1": "出差申请单编辑", "4": "出差申请单驳回"，"5":"出差申请单撤销"}
     */
    public String status;
    /**
     * 状态类型（来源与接口返回的状态）
     */
    public String staTYP;
    /**
     * 机构码
     */
    public String instNo;
}
