/*
 * Holds one line of an outbound record as text fields plus two boolean flags; the fields are
 * public and also reachable through getters and setters that store values unchanged.
 */
package net.telvonix.ycfd.entity;

public class OutstorageDetailItem {

    //配件编码
    public String reclno;
    //配件型号
    public String partId;
    //配件名称
    public String ptsnam;
    //规格
    public String parspedsc;
    //单位
    public String uninam;
    //仓库
    public String whsnam;
    //储位
    public String Ilcnam;
    //预留数量
    public String qlqty;
    //可用数量
    public String kyqty;
    //状态
    public String reclsta;


    /**
     * Both flags start false, so a new item is neither checked nor scanned until the field or its
     * setter changes it.
     */
    public boolean check = false;
    public boolean scan = false;

    public String getReclno() {
        return reclno;
    }

    public void setReclno(String reclno) {
        this.reclno = reclno;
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

    public String getWhsnam() {
        return whsnam;
    }

    public void setWhsnam(String whsnam) {
        this.whsnam = whsnam;
    }

    public String getIlcnam() {
        return Ilcnam;
    }

    public void setIlcnam(String ilcnam) {
        Ilcnam = ilcnam;
    }

    /**
     * qlqty and kyqty are separate strings; nothing here parses them or keeps one within the
     * other, so comparing the two quantities is left to callers.
     */
    public String getQlqty() {
        return qlqty;
    }

    public void setQlqty(String qlqty) {
        this.qlqty = qlqty;
    }

    public String getKyqty() {
        return kyqty;
    }

    public void setKyqty(String kyqty) {
        this.kyqty = kyqty;
    }

    public String getReclsta() {
        return reclsta;
    }

    public void setReclsta(String reclsta) {
        this.reclsta = reclsta;
    }
}
