/*
 * Six string fields plus a check flag that starts false on each new instance.
 */
package net.telvonix.ycfd.entity;

public class ProjItemsInfo{
    public String prjNam;
    public String prjNo;
    public String prjTypNo;
    public String prjTypNam;
    public String prtlId;
    public String year;

    public boolean check = false;
}
