/*
 * A Serializable pair of a proName string and a proNo string.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

public class ProEntity implements Serializable {
    public String proName;
    public String proNo;
}
