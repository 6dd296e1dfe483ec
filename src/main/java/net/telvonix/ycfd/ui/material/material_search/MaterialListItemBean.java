/*
 * Holds one row of the material search results. fastjson builds it from the response's item array,
 * and the list screen reads partno and ptsnam from it to open the detail screen.
 */
package net.telvonix.ycfd.ui.material.material_search;

public class MaterialListItemBean {
    /**
     * A public no-argument constructor together with the setters lets fastjson create and fill
     * instances.
     */
    public MaterialListItemBean(){}
    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public String getPtsnam() {
        return ptsnam;
    }

    public void setPtsnam(String ptsnam) {
        this.ptsnam = ptsnam;
    }

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getParspedsc() {
        return parspedsc;
    }

    public void setParspedsc(String parspedsc) {
        this.parspedsc = parspedsc;
    }

    public String partno;
    public String ptsnam;
    public String partid;
    public String parspedsc;
}
