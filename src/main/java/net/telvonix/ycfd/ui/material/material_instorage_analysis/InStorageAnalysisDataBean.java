/*
 * Holds the parsed analysis reply: three amount strings shown as text, plus this year's and last
 * year's monthly lists that feed the line and bar charts in MaterialInstorageAnalysisActivity.
 * fastjson fills it through these setters, so the property names must match the reply's JSON keys.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

import java.util.ArrayList;

public class InStorageAnalysisDataBean {
    private String drrkamt;
    private String byljamt;
    private String blljamt;
    /**
     * The bar chart pairs thisyear and lastyear entries by index and labels each pair with
     * lastyear's month.
     */
    private ArrayList<InStorageAnalysistItem> thisyear;
    private ArrayList<InStorageAnalysistItem> lastyear;

    public String getDrrkamt() {
        return drrkamt;
    }

    public void setDrrkamt(String drrkamt) {
        this.drrkamt = drrkamt;
    }

    public String getByljamt() {
        return byljamt;
    }

    public void setByljamt(String byljamt) {
        this.byljamt = byljamt;
    }

    public String getBlljamt() {
        return blljamt;
    }

    public void setBlljamt(String blljamt) {
        this.blljamt = blljamt;
    }

    public ArrayList<InStorageAnalysistItem> getThisyear() {
        return thisyear;
    }

    public void setThisyear(ArrayList<InStorageAnalysistItem> thisyear) {
        this.thisyear = thisyear;
    }

    public ArrayList<InStorageAnalysistItem> getLastyear() {
        return lastyear;
    }

    public void setLastyear(ArrayList<InStorageAnalysistItem> lastyear) {
        this.lastyear = lastyear;
    }
}
