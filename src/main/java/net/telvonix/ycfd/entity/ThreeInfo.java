/*
 * Plain holder of no, name, value and id strings; id defaults to empty.
 */
package net.telvonix.ycfd.entity;

public class ThreeInfo {
    public String  no;
    public String  name;
    public String  value;
    public String  id = "";
}
