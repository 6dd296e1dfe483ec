/*
 * Holds one parsed analysis response: status code, message, current stock amount and two item
 * lists. The parser writes the lists directly through the public fields, and the activity reads
 * them the same way.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

import java.util.ArrayList;

public class StorageAnalysisDataBean {
    private String result;
    private String msg;
    private String dqkcamt;
    /**
     * thisyear feeds the line chart and lastyear holds the pie slices taken from the "sort" array.
     * Both stay null unless result is "0".
     */
    public ArrayList<StorageAnalysisItem> thisyear;
    public  ArrayList<StorageAnalysisItem> lastyear;
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDqkcamt() {
        return dqkcamt;
    }

    public void setDqkcamt(String dqkcamt) {
        this.dqkcamt = dqkcamt;
    }

    public ArrayList<StorageAnalysisItem> getThisyear() {
        return thisyear;
    }

    public void setThisyear(ArrayList<StorageAnalysisItem> thisyear) {
        this.thisyear = thisyear;
    }

    public ArrayList<StorageAnalysisItem> getLastyear() {
        return lastyear;
    }

    public void setLastyear(ArrayList<StorageAnalysisItem> lastyear) {
        this.lastyear = lastyear;
    }
}
