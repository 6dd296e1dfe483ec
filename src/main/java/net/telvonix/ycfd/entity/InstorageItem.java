/*
 * Holds the header of an inbound record as six private String fields. Each field is set and read
 * through a plain getter and setter that store values as given, with no checks or conversion.
 */
package net.telvonix.ycfd.entity;

public class InstorageItem {



    //入库单编码
    private String pdbno;
    //供应商ID
    private String pdbid;
    //供应商名称
    private String vennam;
    //仓库
    private String pdbnam;
    //日期
    private String pdbdat;
    //状态
    private String pdbsta;

    public String getPdbno() {
        return pdbno;
    }

    public void setPdbno(String pdbno) {
        this.pdbno = pdbno;
    }

    public String getPdbid() {
        return pdbid;
    }

    public void setPdbid(String pdbid) {
        this.pdbid = pdbid;
    }

    public String getVennam() {
        return vennam;
    }

    public void setVennam(String vennam) {
        this.vennam = vennam;
    }

    public String getPdbnam() {
        return pdbnam;
    }

    public void setPdbnam(String pdbnam) {
        this.pdbnam = pdbnam;
    }

    public String getPdbdat() {
        return pdbdat;
    }

    /**
     * The date is kept as a String with no parsing or format check, so any text, including null,
     * is accepted.
     */
    public void setPdbdat(String pdbdat) {
        this.pdbdat = pdbdat;
    }

    public String getPdbsta() {
        return pdbsta;
    }

    public void setPdbsta(String pdbsta) {
        this.pdbsta = pdbsta;
    }
}
