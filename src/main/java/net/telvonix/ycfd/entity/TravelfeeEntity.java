/*
 * Public string fields summarising one travel-fee settlement, including its approval node and
 * status, with no behaviour.
 */
package net.telvonix.ycfd.entity;

/**
 * @useage 差专旅费结算bean
 */

public class TravelfeeEntity {
    public String travelfeeno;
    public String travelfee;
    public String creatorname;
    public String travelreason;
    public String creatordate;
    public String approvenode;
    public String type;
    public String approvestat;
    public String tblNam;
}
