/*
 * Plain data holder for one approval to-do entry. isHurry starts as "0" and isChecked as false
 * until the caller sets them.
 */
package net.telvonix.ycfd.entity;

public class ApprovalItem {
    public String instNo;
    public String nodeSht;
    public String pkValue;
    public String startUsrId;
    public String pgmNam;
    public String pgmId;
    public String tblName;
    public String toDoListNo;
    public String arrivedDtm;
    public String content;
    public String isHurry="0";
    public boolean isChecked;
    public String itemType;
}
