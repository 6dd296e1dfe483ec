/*
 * Holds one row of stock-issue data as nine plain String fields, each read and written through its
 * own getter and setter. No value is parsed or converted, so quantities, amounts and times stay in
 * whatever text form they were set with.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

public class OutStorageListBean {

    private String partId;
    private String ptsnam;
    private String parspedsc;
    private String uninam;
    private String whsnam;
    private String Ilcnam;
    private String issqty;
    private String issamt;
    private String Issdtm;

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
        // The parameter ilcnam differs from the field Ilcnam only in letter case, so this bare
        // assignment writes the field without needing this.
        Ilcnam = ilcnam;
    }

    public String getIssqty() {
        return issqty;
    }

    public void setIssqty(String issqty) {
        this.issqty = issqty;
    }

    public String getIssamt() {
        return issamt;
    }

    public void setIssamt(String issamt) {
        this.issamt = issamt;
    }

    public String getIssdtm() {
        return Issdtm;
    }

    public void setIssdtm(String issdtm) {
        // As with Ilcnam, the field Issdtm differs from the parameter only in case, so the
        // assignment reaches the field directly.
        Issdtm = issdtm;
    }
}
