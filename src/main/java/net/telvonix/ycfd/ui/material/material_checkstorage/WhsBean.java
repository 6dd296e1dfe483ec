/*
 * Plain data holder for one warehouse's display name (whsnam) and code (whsno), with getters and
 * setters.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

/**
 * 仓库
 */
public class WhsBean {

    private String whsnam;
    private String whsno;

    public String getWhsnam() {
        return whsnam;
    }

    public void setWhsnam(String whsnam) {
        this.whsnam = whsnam;
    }

    public String getWhsno() {
        return whsno;
    }

    public void setWhsno(String whsno) {
        this.whsno = whsno;
    }
}
