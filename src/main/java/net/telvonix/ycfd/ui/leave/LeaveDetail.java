/*
 * One leave segment, every field a string, edited in place by LeaveApplyAdapter's watchers.
 */
package net.telvonix.ycfd.ui.leave;

public class LeaveDetail {
	public String leavestarttime;
	public String leaveendtime;
	public String leavedays;
	public String leavereason;
	public String worktransfer;
	public String phonenum;
	public String workerNam;//工作交接人姓名
}
