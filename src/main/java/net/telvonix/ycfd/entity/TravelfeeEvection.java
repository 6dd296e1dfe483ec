/*
 * Public fields for one linked trip record, plus a check flag that starts false.
 */
package net.telvonix.ycfd.entity;

/**
 * @useage 差专旅费结算关联出差单bean
 */

public class TravelfeeEvection {

    public String evectionid;
    public String evectionno;
    public String evectionreason;
    public String evectiontime;
    public String evectionplace;
    public boolean check=false;
}
