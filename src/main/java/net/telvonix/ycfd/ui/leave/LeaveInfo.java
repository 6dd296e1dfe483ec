/*
 * Holds one leave application's summary fields as strings, plus its list of LeaveDetail entries.
 */
package net.telvonix.ycfd.ui.leave;

import java.util.List;

public class LeaveInfo {
	public String leaveid;
	public String leaveno;
	public String leavename;
	public String leavetime;
	public String leavetype;
	public String leavetotaldays;
	public String leaveused;
	public String leaveleft;
	public String checkperiod;
	public String status;
	public List<LeaveDetail> leaves;
}
