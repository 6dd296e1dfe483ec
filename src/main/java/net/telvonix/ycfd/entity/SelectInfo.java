/*
 * A selectable number and name pair whose check state is a string, "0" initially.
 */
package net.telvonix.ycfd.entity;

public class SelectInfo {
    public String no;
    public String name;
    public String check = "0";
}
