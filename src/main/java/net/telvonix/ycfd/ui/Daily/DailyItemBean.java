/*
 * A plain holder of string fields describing a task, report or daily entry. It has no logic, and
 * callers set the fields directly.
 */
package net.telvonix.ycfd.ui.Daily;

public class DailyItemBean{
    public String taskno;
    public String reportno;
    public String dailyno;
    public String tasktitle;
    public String dailytype;
    public String dailyname;
    public String dailytime;
    public String progress;
    public String workhour;
    public String content;

    public String time;
    public String comments;
    public String status;
    public String creatorname;
    public String creatorid;
}
