/*
 * Holds one row of the applied seal-usage list as parsed strings.
 */
package net.telvonix.ycfd.ui.print;

public class PrintListInfo {
    public String cm_no;
    public String cm_name;
    public String cm_date;
    public String valid_sta;
}
