/*
 * Reply to creating a car-use request: a result flag, the order number, the flow number and the
 * main table name, joined into one line by toString.
 */
package net.telvonix.ycfd.util.responseBean;

public class AddNewUseCarBean {
	/**
	 * 处理的状态。{"0":"执行成功","1":"执行异常"}
	 */
	public String result;
	/**
	 * 用车申请单号
	 */
	public String carordeNo;
	/**
	 * 用车流程号
	 */
	public String pgmId;
	/**
	 * 用车主表表名
	 */
	public String tblNam;
	@Override
	public String toString() {
		return "result:" + result +" carordeNo"+carordeNo +" pgmId:"+pgmId+" tblNam:"+tblNam;
	}
}
