package net.telvonix.ycfd.util.responseBean;

/**
 * Every field is a string, dates and status included; status holds codes such as "2", as text.
 */
public class EvectionDetailBean {
	/**
	 * 出差申请单号
	 */
	public String evectionid;
	/**
	 * 单号
	 */
	public String evectionno;
	/**
	 * 人员
	 */
	public String ownernam;
	/**
	 * 交通工具
	 */
	public String evectionway;
	/**
	 * 出差地点
	 */
	public String evectionplace;
	/**
	 * 出差目标
	 */
	public String evectiongoal;
	/**
	 * 出差开始日期
	 */
	public String evectionstarttime;
	/**
	 * 出差结束日期
	 */
	public String evectionendtime;
	/**
	 * 出差事由
	 */
	public String evectionreason;
	/**
	 * 出差类型
	 */
	public String evectiontype;
	/**
	 * 客户名
	 */
	public String ownercstnam;
	/**
	 * 参与者
	 */
	public String participant;
	/**
	 * 审批状态：0-草稿，1-审批中，2-审批通过，4-审批拒绝,5-撤回'
	 */
	public String status;
	/**
	 * 处理的状态。{"0":"执行成功","1":"执行异常"}
	 */
	public String result;
	/**
	 * 出差流程号
	 */
	public String pgmId;
	/**
	 * 出差主表表名
	 */
	public String tblNam;
	
}
