package net.telvonix.ycfd.util.responseBean;

/**
 * Every value is a string, daynum and emernum included. status uses the codes listed below, which
 * include no "5".
 */
public class VacationDetailBean {
	/**
	 * 请假单ID
	 */
	public String vacid;
	/**
	 * 单号
	 */
	public String vacateno;
	/**
	 * 人员
	 */
	public String username;
	/**
	 * 部门
	 */
	public String deptname;
	/**
	 * 假期类型
	 */
	public String vacname;
	/**
	 * 天数
	 */
	public String daynum;
	/**
	 * 时数
	 */
	public String emernum;
	/**
	 * 开始时间
	 */
	public String startdtm;
	/**
	 * 结束时间
	 */
	public String enddtm;
	/**
	 * 请假事由
	 */
	public String detailexplain;
	/**
	 * 审批人
	 */
	public String chargename;
	/**
	 * 审批状态：0-草稿，1-审批中，2-审批通过，4-审批拒绝
	 */
	public String status;
	/**
	 * 处理的状态。{"0":"执行成功","1":"执行异常"}
	 */
	public String result;
	/**
	 * 请假流程号
	 */
	public String pgmId;
	/**
	 * 请假主表表名
	 */
	public String tblNam;
	
}
