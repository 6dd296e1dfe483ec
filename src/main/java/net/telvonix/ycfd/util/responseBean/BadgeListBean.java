/*
 * Response holding a result flag plus the bgsp and clgl values as strings.
 */
package net.telvonix.ycfd.util.responseBean;

/**
 * 待办事项的数量
 */
public class BadgeListBean {
    public String result;   //成功0，失败1
    public String bgsp;
    public String clgl;
}
