/*
 * Holds one line of a return detail as private string fields, each with a getter and setter, plus
 * two boolean flags. Quantities such as issqty and backqty are kept as strings, so any arithmetic
 * or validation happens in the caller. Both flags start false because boolean fields default to
 * false.
 */
package net.telvonix.ycfd.entity;

public class ReturnDetailItemBean {
    //产品编码
    private String partId;
    //配件描述
    private String parspedsc;
    //生产批号
    private String pmanam;
    //计量单位
    private String uninam;
    //仓库
    private String whsnam;
    //批次规格
    private String Ilcnam;

    //物出数量
    private String issqty;
    //退货数量
    private String backqty;

    //是否修改
    private boolean isModifyed;
    //是否选中
    private boolean isChecked;
    //出库单号
    private String wisno;
    //配送类型
    private String ptsnam;

    public String getWisno() {
        return wisno;
    }

    public void setWisno(String wisno) {
        this.wisno = wisno;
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
        return Ilcnam;
    }

    public void setIlcnam(String ilcnam) {
        this.Ilcnam = ilcnam;
    }

    public String getIssqty() {
        return issqty;
    }

    public void setIssqty(String issqty) {
        this.issqty = issqty;
    }

    public String getBackqty() {
        return backqty;
    }

    /**
     * Stores the text as given, with no check against issqty.
     */
    public void setBackqty(String backqty) {
        this.backqty = backqty;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The boolean accessors follow the isX/setX pattern, so bean-style tools see properties named
     * checked and modifyed.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isModifyed() {
        return isModifyed;
    }

    public void setModifyed(boolean isModifyed) {
        this.isModifyed = isModifyed;
    }
}
