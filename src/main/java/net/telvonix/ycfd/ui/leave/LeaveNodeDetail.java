/*
 * One step in a leave request's approval flow: the step name, who handled it and their id, when,
 * how, and the message left.
 */
package net.telvonix.ycfd.ui.leave;

public class LeaveNodeDetail {
	public String approvenode;
	public String handler;
	public String handlerid;
	public String handletime;
	public String handleway;
	public String handlemessage;
	
	public LeaveNodeDetail() {
		
	}
	
	public LeaveNodeDetail(String approvenode, String handler,String handlerid, String handletime,
						   String handleway, String handlemessage) {
		this.approvenode = approvenode;
		this.handler = handler;
		this.handlerid = handlerid;
		this.handletime = handletime;
		this.handleway = handleway;
		this.handlemessage = handlemessage;
	}
	
}
