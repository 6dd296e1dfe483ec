/*
 * Holds one operation's index, name and type as plain string fields.
 */
package net.telvonix.ycfd.ui.approval;

public class CommandEntity {
	public String operIdx;
	public String operName;
	public String operTyp;
}
