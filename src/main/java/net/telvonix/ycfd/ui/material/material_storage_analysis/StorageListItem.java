/*
 * One stock row, created by fastjson from the "item" array of the list response by matching JSON
 * keys to these property names. Every value stays a String and the adapter shows it unchanged, so
 * a missing key leaves that field null.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

public class StorageListItem {
    /**
     * The field order matches the adapter's slots 0 to 10, from partid to jineamt.
     */
    private String partid;
    private String ptsnam;
    private String parspedsc;
    private String pmanam;
    private String uninam;
    private String whsnam;
    private String ilcnam;
    private String kcqty;
    private String zhangldt;
    private String danjprc;
    private String jineamt;

    /**
     * The getters are read by the adapter's getView, and the setters are what fastjson calls while
     * parsing.
     */
    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getPtsnam() {
        return ptsnam;
    }

    public void setPtsnam(String ptsnam) {
        this.ptsnam = ptsnam;
    }

    public String getParspedsc() {
        return parspedsc;
    }

    public void setParspedsc(String parspedsc) {
        this.parspedsc = parspedsc;
    }

    public String getPmanam() {
        return pmanam;
    }

    public void setPmanam(String pmanam) {
        this.pmanam = pmanam;
    }

    public String getUninam() {
        return uninam;
    }

    public void setUninam(String uninam) {
        this.uninam = uninam;
    }

    public String getWhsnam() {
        return whsnam;
    }

    public void setWhsnam(String whsnam) {
        this.whsnam = whsnam;
    }

    public String getIlcnam() {
        return ilcnam;
    }

    public void setIlcnam(String ilcnam) {
        this.ilcnam = ilcnam;
    }

    public String getKcqty() {
        return kcqty;
    }

    public void setKcqty(String kcqty) {
        this.kcqty = kcqty;
    }

    public String getZhangldt() {
        return zhangldt;
    }

    public void setZhangldt(String zhangldt) {
        this.zhangldt = zhangldt;
    }

    public String getDanjprc() {
        return danjprc;
    }

    public void setDanjprc(String danjprc) {
        this.danjprc = danjprc;
    }

    public String getJineamt() {
        return jineamt;
    }

    public void setJineamt(String jineamt) {
        this.jineamt = jineamt;
    }
}
