/*
 * Holds one requirement row as returned in the item array of getPoreqmstList and filled by
 * fastjson through the setters. It is Serializable so the list screen can pass it under the
 * requirement key to the tracking and material screens, which display reqid, cstnam, reusrid,
 * fstusrdat and recdat and send reqno to the server.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import java.io.Serializable;

public class RequirementBean implements Serializable {

    private String reqno;//需求编号
    private String reqid;//需求单号
    private String reqnam;//需求名称
    private String reusrid;//申请人
    private String cstnam;//申请部门
    private String fstusrdat;//申请日期
    private String recdat;//需求日期
    /**
     * No meaning is given here; the list screen's sample data fills it with J or an empty string.
     */
    private String chgtyp;

    /**
     * reqno is what the screens send to the services and reqid is what they display; neither is
     * derived from the other.
     */
    public String getReqno() {
        return reqno;
    }

    public void setReqno(String reqno) {
        this.reqno = reqno;
    }

    public String getReqnam() {
        return reqnam;
    }

    public void setReqnam(String reqnam) {
        this.reqnam = reqnam;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getReusrid() {
        return reusrid;
    }

    public void setReusrid(String reusrid) {
        this.reusrid = reusrid;
    }

    public String getCstnam() {
        return cstnam;
    }

    public void setCstnam(String cstnam) {
        this.cstnam = cstnam;
    }

    public String getFstusrdat() {
        return fstusrdat;
    }

    public void setFstusrdat(String fstusrdat) {
        this.fstusrdat = fstusrdat;
    }

    public String getRecdat() {
        return recdat;
    }

    public void setRecdat(String recdat) {
        this.recdat = recdat;
    }

    public String getChgtyp() {
        return chgtyp;
    }

    public void setChgtyp(String chgtyp) {
        this.chgtyp = chgtyp;
    }
}
