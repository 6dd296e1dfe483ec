/*
 * Serializable name/value entry for one team under a department; RefrenceListBean holds a list of
 * these.
 */
package net.telvonix.ycfd.http.entity.response;

import java.io.Serializable;

/**
 * 部门下的班组
 */
public class DefDUTCRWBean implements Serializable {
    public String name;
    public String value;
}
