/*
 * One month of a series: yearmoth is the x-axis label and jeamt is the amount string, which the
 * analysis activity parses with Float.valueOf.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

public class OutStorageAnalysisItem {
    /**
     * yearmoth : 本年1月份
     * jeamt : 净额
     */

    private String yearmoth;
    private String jeamt;

    public String getYearmoth() {
        return yearmoth;
    }

    public void setYearmoth(String yearmoth) {
        this.yearmoth = yearmoth;
    }

    public String getJeamt() {
        return jeamt;
    }

    public void setJeamt(String jeamt) {
        this.jeamt = jeamt;
    }
}
