/*
 * Plain data holder for one selectable person, with isChecked tracking whether it is selected.
 */
package net.telvonix.ycfd.entity;

public class AttendDynamicBean {
    public String id;
    public String name;
    public String posnam;
    public boolean isChecked;
}
