/*
 * Plain data holder for one approval grid cell, with its count kept as a string.
 */
package net.telvonix.ycfd.entity;

/**
 * Describe:审批Grid item
 */
public class ApprovelGridItem {
    public String pgmName;
    public String tblName;
    public String pgmId;
    public String count;
}
