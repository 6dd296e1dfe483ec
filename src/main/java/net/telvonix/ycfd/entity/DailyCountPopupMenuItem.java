/*
 * Public-field holder for a popup menu entry's number, name and count, with the count starting at
 * 0.
 */
package net.telvonix.ycfd.entity;

public class DailyCountPopupMenuItem {

	public String no;
	public String name;
	public int num = 0;

	public DailyCountPopupMenuItem() {

	}

	public DailyCountPopupMenuItem(String no, String name, int num) {
		this.no = no;
		this.name = name;
		this.num = num;
	}

}
