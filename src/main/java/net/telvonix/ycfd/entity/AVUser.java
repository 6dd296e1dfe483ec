/*
 * Holds a single user id, set once through the constructor.
 */
package net.telvonix.ycfd.entity;

public class AVUser {

    public AVUser(String userId) {
       this.userId = userId;
    }

    public String userId;
}
