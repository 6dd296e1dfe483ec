/*
 * Minimal pair of no and name strings with no behaviour.
 */
package net.telvonix.ycfd.entity;

public class TwoInfo {
    public String   no;
    public String   name;
}
