/*
 * Event carrying the table name and key value whose flow history FlowInfoFragment loads.
 */
package net.telvonix.ycfd.ui.approval;

public class FlowInfoEvent {

    public String tblNam;
    public String pkValue;

}
