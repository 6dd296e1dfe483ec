/*
 * Groups a leave request's summary, current node and approval flow steps.
 */
package net.telvonix.ycfd.ui.leave;

import java.util.List;

public class LeaveTotalDetailInfo {
	public String result;
	public LeaveInfo info;
	public CurrentNodeInfo currentnode;
	public List<LeaveNodeDetail> nodes;
}
