/*
 * Pairs a user's display name with their id as two independent strings, each with a getter and
 * setter and no validation.
 */
package net.telvonix.ycfd.ui.dynamic2;

/**
 * 点赞的人
 */
public class NameIdBean {

    private String userName;
    private String userId;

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
}
