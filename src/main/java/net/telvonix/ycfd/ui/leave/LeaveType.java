/*
 * A leave type held as an id and a name; Serializable.
 */
package net.telvonix.ycfd.ui.leave;

import java.io.Serializable;

public class LeaveType implements Serializable {
	public String id;
	public String name;
}
