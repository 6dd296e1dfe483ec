/*
 * One monthly point: a month label and an amount kept as text, which the charts parse with
 * Float.valueOf, so the amount must be numeric.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

public class InStorageAnalysistItem {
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
