/*
 * Holds one participant as a user id, a user name and an eventrefuse string, each with a getter
 * and setter. No allowed values for eventrefuse are checked here.
 */
package net.telvonix.ycfd.ui.evnet;

/**
 * 参与人
 */
public class Participant {
    private String userid;
    private String username;
    private String eventrefuse;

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

    public String getEventrefuse() {
        return eventrefuse;
    }

    public void setEventrefuse(String eventrefuse) {
        this.eventrefuse = eventrefuse;
    }
}
