/*
 * Holds one detail row of a storage check: part and location fields, three quantities and the
 * quantity's starting value, all as strings, plus a checked flag for the row. Plain getters and
 * setters only; nothing here converts, validates or links the fields, so any quantity arithmetic
 * needs the caller to parse the strings.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

public class CheckDetailBean {
    private String ipwno;
    private String partId;
    private String ptsnam;
    private String parspedsc;
    private String uninam;
    /**
     * Field name starts with a capital letter; its accessors are getIlcnam and setIlcnam.
     */
    private String Ilcnam;
    private String onhqty; //现存量
    private String oneqty; //待出库量
    private String ontqty; //可用量
    private String oneqty_origin; //待出库量初始值
    private boolean isChecked; //是否选中

    public String getIpwno() {
        return ipwno;
    }

    public void setIpwno(String ipwno) {
        this.ipwno = ipwno;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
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

    public String getUninam() {
        return uninam;
    }

    public void setUninam(String uninam) {
        this.uninam = uninam;
    }

    public String getIlcnam() {
        return Ilcnam;
    }

    public void setIlcnam(String ilcnam) {
        // No this is needed because the parameter differs from the field only by case.
        Ilcnam = ilcnam;
    }

    public String getOnhqty() {
        return onhqty;
    }

    public void setOnhqty(String onhqty) {
        this.onhqty = onhqty;
    }

    public String getOneqty() {
        return oneqty;
    }

    /**
     * Setting oneqty leaves oneqty_origin unchanged, so the two can differ once this is called.
     */
    public void setOneqty(String oneqty) {
        this.oneqty = oneqty;
    }

    public String getOntqty() {
        return ontqty;
    }

    public void setOntqty(String ontqty) {
        this.ontqty = ontqty;
    }

    public String getOneqty_origin() {
        return oneqty_origin;
    }

    public void setOneqty_origin(String oneqty_origin) {
        this.oneqty_origin = oneqty_origin;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Named setChecked and isChecked, the usual bean form for a boolean, rather than after the
     * field.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
