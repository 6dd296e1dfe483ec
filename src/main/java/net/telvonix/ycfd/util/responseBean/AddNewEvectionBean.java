/*
 * Reply to creating a trip request: a result flag, the flow number, the main table name and the
 * primary key, joined into one line by toString.
 */
package net.telvonix.ycfd.util.responseBean;

public class AddNewEvectionBean {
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
	/**
	 * 出差主表主键
	 */
	public String pkValue;
	@Override
	public String toString() {
		return "result:" + result +" pgmId:"+pgmId+" tblNam:"+tblNam+" pkValue:"+pkValue;
	}
}
