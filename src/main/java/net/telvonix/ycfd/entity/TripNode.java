/*
 * One approval step: the node, handling way, handler, message and time, all strings.
 */
package net.telvonix.ycfd.entity;

/**
 * 说明：出差审批节点信息类
 */
public class TripNode {
    public String   approvenode;
    public String   handleway;
    public String   handler;
    public String   handlerid;
    public String   handlemessage;
    public String   handletime;
}
