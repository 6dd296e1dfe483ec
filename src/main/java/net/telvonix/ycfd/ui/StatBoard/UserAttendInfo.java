/*
 * Bean for one person in the attendance statistics: user id, name and a count. The count is kept
 * as a String, so sorting or summing by it needs parsing first.
 */
package net.telvonix.ycfd.ui.StatBoard;

/**
 * 考勤统计中的人员
 */
public class UserAttendInfo {

    private String userid;
    private String username;
    private String count;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
