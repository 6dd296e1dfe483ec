/*
 * Serializable record for one meeting room application row. All six values are strings with
 * matching bean-style accessors, so property names must stay equal to the row keys for any mapping
 * by name.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 会议室申请列表项(getMeetingRoomApplyList 的 rows)
 */
public class MeetingRoomBean implements Serializable {
    private String applyno;
    private String content;
    private String meetingroom;
    /**
     * Kept as the text the server sends; nothing here maps it to a display label.
     */
    private String status;
    private String applyname;
    /**
     * The apply date stays text, unparsed, so any sorting or formatting happens elsewhere.
     */
    private String applydate;

    public String getApplyno() {
        return applyno;
    }

    public void setApplyno(String applyno) {
        this.applyno = applyno;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeetingroom() {
        return meetingroom;
    }

    public void setMeetingroom(String meetingroom) {
        this.meetingroom = meetingroom;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyname() {
        return applyname;
    }

    public void setApplyname(String applyname) {
        this.applyname = applyname;
    }

    public String getApplydate() {
        return applydate;
    }

    public void setApplydate(String applydate) {
        this.applydate = applydate;
    }
}
