/*
 * Holds one row of a material's in/out record list as plain strings. fastjson fills it from each
 * element of the response's item array through the setters, and MaterialInOutDetailAdapter reads
 * it back through the getters to fill a list row.
 */
package net.telvonix.ycfd.ui.material.material_search;

/**
 * 出入库明细的列表item  javabean
 */
public class InOutDetailBean {
    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPurprc() {
        return purprc;
    }

    public void setPurprc(String purprc) {
        this.purprc = purprc;
    }

    public String getJeatm() {
        return jeatm;
    }

    public void setJeatm(String jeatm) {
        this.jeatm = jeatm;
    }

    public String getCstnam() {
        return cstnam;
    }

    public void setCstnam(String cstnam) {
        this.cstnam = cstnam;
    }

    public String getLysurid() {
        return lysurid;
    }

    public void setLysurid(String lysurid) {
        this.lysurid = lysurid;
    }


    private String dat;   //日期
    private String qty;
    private String purprc;
    private String jeatm;
    /**
     * Shown together with lysurid as a single row label, and only when both are non-empty.
     */
    private String cstnam;
    private String lysurid;
}
