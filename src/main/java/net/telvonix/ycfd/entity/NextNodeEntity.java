/*
 * Holds one selectable next step; userlist starts as an empty ArrayList, so callers can add users
 * without a null check.
 */
package net.telvonix.ycfd.entity;

import java.util.ArrayList;
import java.util.List;

public class NextNodeEntity {
	public boolean showSelect = true;
	public boolean selected = false;
	public String nextObjectNo;// objectno
	public String nextObjectSht;// sht
	public boolean addnexthandlerable = false;// 是否可以增加下级处理人 false 不可以 true:可以
	public List<SelectInfo> userlist = new ArrayList<>();
}
