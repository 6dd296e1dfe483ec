/*
 * One row of the in-storage list. It holds nine strings, each put unchanged into one text view by
 * InStorageListAdapter. Quantity, amount and date are kept as text as well, so nothing is parsed
 * or formatted on the way to the screen.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

public class InStorageListBean {
    private String partId;//物资编号
    private String ptsnam;//物资类型
    private String parspedsc;//物资规格
    private String uninam;//单位
    private String whsnam;//仓库
    private String Ilcnam;//仓位
    private String recqty;//数量，现存量
    private String homamt;//金额
    private String recdat;//入库日期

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

    public String getWhsnam() {
        return whsnam;
    }

    public void setWhsnam(String whsnam) {
        this.whsnam = whsnam;
    }

    public String getIlcnam() {
        return Ilcnam;
    }

    /**
     * The parameter differs from the field Ilcnam only in case, so this plain assignment writes
     * the field without needing this.
     */
    public void setIlcnam(String ilcnam) {
        Ilcnam = ilcnam;
    }

    public String getRecqty() {
        return recqty;
    }

    public void setRecqty(String recqty) {
        this.recqty = recqty;
    }

    public String getHomamt() {
        return homamt;
    }

    public void setHomamt(String homamt) {
        this.homamt = homamt;
    }

    public String getRecdat() {
        return recdat;
    }

    public void setRecdat(String recdat) {
        this.recdat = recdat;
    }
}
