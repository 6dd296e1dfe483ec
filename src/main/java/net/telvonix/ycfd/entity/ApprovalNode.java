/*
 * Data holder for one step of an approval history; getHandletime trims the stored time for
 * display.
 */
package net.telvonix.ycfd.entity;

public class ApprovalNode {

    public String approvenode;
    public String handler;
    public String handlerid;
    public String handletime;
    public String handlemessage;
    //1：该节点执行了驳回；0：没有执行驳回
    public String handleway;
    //是否已经催办过
    public boolean isNotify;
    public boolean current=false;

    /**
     * Keeps the first 16 characters, so a value shaped like yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
     * HH:mm; null and shorter values come back unchanged.
     */
    public String getHandletime() {
        String time = handletime;
        if(handletime!=null && handletime.length()> 16) {
            time = handletime.substring(0, 16);
        }
        return time;
    }
}
