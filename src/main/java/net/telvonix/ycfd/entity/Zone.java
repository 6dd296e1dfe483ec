/*
 * Region entry linking its name to a parent and a gradparent name.
 */
package net.telvonix.ycfd.entity;

public class Zone {
    public String parent;
    public String name;
    public int leval=3; /*层级*/
    public String gradparent;
}
