// Stand-in for LeanCloud's AVUser: nobody signs in to LeanCloud here, so getCurrentUser() is null;
// a user keeps its fields in memory.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVUser {

    private static AVUser currentUser;
    private final Map<String, Object> data = new HashMap<>();
    private String username;

    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public String getUsername() {
        return username;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public AVFile getAVFile(String key) {
        Object value = data.get(key);
        return value instanceof AVFile ? (AVFile) value : null;
    }

    public void save() throws AVException {
    }

    public void fetch() throws AVException {
    }
}
