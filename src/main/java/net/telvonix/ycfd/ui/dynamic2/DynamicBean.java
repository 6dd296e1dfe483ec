/*
 * Holds one post: author, location, text, time and key in private fields with accessors. Its
 * image, liker and comment lists and its display flags are public fields that callers read and
 * write directly.
 */
package net.telvonix.ycfd.ui.dynamic2;

import java.util.ArrayList;

/**
 * 一条动态
 */
public class DynamicBean {

    /**
     * The three lists have no initializer and stay null until assigned, so readers must check for
     * null before iterating.
     */
    public ArrayList<ThumbnailBean> imgs;
    public ArrayList<NameIdBean> admires;
    public ArrayList<CommentBean> comments;
    /**
     * Booleans start false and maxLine starts at 0 until a caller sets them.
     */
    public boolean isAdmire;
    public boolean isSpand;
    public int maxLine;
    private String pkValue;
    private String userName;
    private String userId;
    private String locate;
    private String content;
    private String time;

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
