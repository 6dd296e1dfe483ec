/*
 * One row of the leave application list, filled by LeaveListActivity from each JSON row.
 */
package net.telvonix.ycfd.ui.leave;

import java.io.Serializable;

public class LeaveItemBean implements Serializable{
	//---列表数据
	public String leaveno;
	public String leavename;
	public String leavetype;
	public String leavetime;
	public String approvenode;	
}
