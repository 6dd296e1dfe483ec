/*
 * Holds one message record as strings: key, type, text, sender id and name, time and comment text.
 * pkValue and commContent have only setters here. Every other field has a getter and a setter.
 */
package net.telvonix.ycfd.ui.dynamic2;

/**
 * 与我相关的一条消息
 */
public class DynamicResponBean {

    private String pkValue;
    /**
     * Free-form string; no set of allowed values is checked here.
     */
    private String type;
    private String content;
    private String userId;
    private String userName;
    private String time;
    private String commContent;

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }
}
