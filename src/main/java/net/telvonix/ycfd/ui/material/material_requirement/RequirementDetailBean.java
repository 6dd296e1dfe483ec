/*
 * Holds one material line of a requirement, parsed by fastjson from the getWzmxInfo item array and
 * rendered by RequirementDetailListAdapter. The quantity stays a String and is shown exactly as
 * received, with no numeric parsing.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import java.io.Serializable;

public class RequirementDetailBean implements Serializable {

    private String pstid;//物料编码
    private String pstnam;//物料名称
    private String uninam;//单位
    /**
     * Inserted as text into the adapter's HTML quantity label, so whatever string the server sends
     * is displayed.
     */
    private String qty;//数量

    public String getPstid() {
        return pstid;
    }

    public void setPstid(String pstid) {
        this.pstid = pstid;
    }

    public String getPstnam() {
        return pstnam;
    }

    public void setPstnam(String pstnam) {
        this.pstnam = pstnam;
    }

    public String getUninam() {
        return uninam;
    }

    public void setUninam(String uninam) {
        this.uninam = uninam;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
