/*
 * One name/value string pair, used by FieldOptionBean and NoteListBean.
 */
package net.telvonix.ycfd.util.responseBean;

public class NameValueBean {
    public String name;
    public String value;
}
