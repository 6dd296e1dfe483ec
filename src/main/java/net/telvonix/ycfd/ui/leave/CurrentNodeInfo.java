/*
 * Holds an approval step's name and its handler's id and name, set field by field or all at once.
 */
package net.telvonix.ycfd.ui.leave;

public class CurrentNodeInfo {
	public String approvenode;
	public String handlerid;
	public String handler;

	public CurrentNodeInfo(){}
	public CurrentNodeInfo(String approvenode,String handlerid,String handler){
		this.approvenode = approvenode;
		this.handlerid = handlerid;
		this.handler = handler;
	}
}
