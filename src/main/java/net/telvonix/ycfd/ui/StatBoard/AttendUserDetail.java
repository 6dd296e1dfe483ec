/*
 * Bean for one person's attendance record, filled field by field through plain getters and
 * setters. Every value is kept as a String exactly as received, including date and shouldtime.
 * Callers must parse them before any date or time comparison, and no format is checked here.
 */
package net.telvonix.ycfd.ui.StatBoard;

/**
 * 个人考勤记录
 */
public class AttendUserDetail {

    private String title;
    private String userid;
    private String username;
    private String date;
    /**
     * The status is stored as received text, with no mapping or validation in this class.
     */
    private String userstatus;
    private String place;
    private String content;
    private String bsno;
    private String shouldtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBsno() {
        return bsno;
    }

    public void setBsno(String bsno) {
        this.bsno = bsno;
    }

    public String getShouldtime() {
        return shouldtime;
    }

    public void setShouldtime(String shouldtime) {
        this.shouldtime = shouldtime;
    }
}
