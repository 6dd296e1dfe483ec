/*
 * Serializable record of one report's content, author, time, id, number and type.
 */
package net.telvonix.ycfd.ui.evnet;

import java.io.Serializable;

public class ReportText implements Serializable {
    public String reportcontent;
    public String reportid;
    public String reportname;
    public String reportno;
    public String reporttime;
    public String reporttype;
}
