/*
 * A Serializable row of a return list with seven private string fields, each behind a plain getter
 * and setter. Since every field is a String, default Java serialization covers the whole object
 * with no custom code.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

public class ReturnListItemBean implements Serializable {
    private String posnam;
    private String posdtm;
    private String posid;
    private String posno;
    private String recnam;
    private String recid;
    private String recerdsc;

    /**
     * The accessors appear in a different order from the fields; neither order affects behavior.
     */
    public String getPosno() {
        return posno;
    }

    public void setPosno(String posno) {
        this.posno = posno;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getRecnam() {
        return recnam;
    }

    public void setRecnam(String recnam) {
        this.recnam = recnam;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getRecerdsc() {
        return recerdsc;
    }

    public void setRecerdsc(String recerdsc) {
        this.recerdsc = recerdsc;
    }

    public String getPosnam() {
        return posnam;
    }

    public void setPosnam(String posnam) {
        this.posnam = posnam;
    }

    public String getPosdtm() {
        return posdtm;
    }

    public void setPosdtm(String posdtm) {
        this.posdtm = posdtm;
    }



}
