/*
 * A selectable pair with an extra other string, empty by default, and a boolean check flag.
 */
package net.telvonix.ycfd.entity;

public class SelectInfo1{
    public String no;
    public String name;
    public String other = "";
    public boolean check = false;
}
