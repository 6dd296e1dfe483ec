/*
 * A name and number with a sub string and a ck flag that starts false.
 */
package net.telvonix.ycfd.entity;

public class SelectSubInfo {
    public String name;
    public String no;
    public String sub;
    public boolean ck = false;
}
