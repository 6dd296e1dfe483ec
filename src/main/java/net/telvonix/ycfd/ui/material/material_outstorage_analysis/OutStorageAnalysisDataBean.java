/*
 * Holds the analysis reply that fastjson fills by matching JSON keys to these setters: three
 * amounts kept as strings and two lists of monthly items. The analysis activity plots thisyear
 * alone on the line chart and pairs thisyear with lastyear by position on the bar chart.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

import java.util.ArrayList;

public class OutStorageAnalysisDataBean {

    /**
     * drrkamt : 今日出库总金额
     * byljamt : 本月累计总金额
     * blljamt : 本年累计总金额
     * thisyear : [{"yearmoth":"本年1月份","jeamt":"净额"},{"yearmoth":"本年2月份","jeamt":"净额"},{"yearmoth":"本年3月份","jeamt":"净额"},{"yearmoth":"本年4月份","jeamt":"净额"},{"yearmoth":"本年5月份","jeamt":"净额"},{"yearmoth":"本年6月份","jeamt":"净额"},{"yearmoth":"本年7月份","jeamt":"净额"},{"yearmoth":"本年8月份","jeamt":"净额"},{"yearmoth":"本年9月份","jeamt":"净额"},{"yearmoth":"本年10月份","jeamt":"净额"},{"yearmoth":"本年11月份","jeamt":"净额"},{"yearmoth":"本年12月份","jeamt":"净额"}]
     * lastyear : [{"yearmoth":"去年1月份","jeamt":"净额"},{"yearmoth":"去年2月份","jeamt":"净额"},{"yearmoth":"去年3月份","jeamt":"净额"},{"yearmoth":"去年4月份","jeamt":"净额"},{"yearmoth":"去年5月份","jeamt":"净额"},{"yearmoth":"去年6月份","jeamt":"净额"},{"yearmoth":"去年7月份","jeamt":"净额"},{"yearmoth":"去年8月份","jeamt":"净额"},{"yearmoth":"去年9月份","jeamt":"净额"},{"yearmoth":"去年10月份","jeamt":"净额"},{"yearmoth":"去年11月份","jeamt":"净额"},{"yearmoth":"去年12月份","jeamt":"净额"}]
     */

    private String drrkamt;
    /**
     * The amounts stay as strings, and the activity appends "元" to them without parsing.
     */
    private String byljamt;
    private String blljamt;
    /**
     * The position of each item becomes its x index on both charts.
     */
    private ArrayList<OutStorageAnalysisItem> thisyear;
    /**
     * Matched to thisyear by position rather than by yearmoth, and the shorter of the two lists
     * limits how many bar groups are drawn.
     */
    private ArrayList<OutStorageAnalysisItem> lastyear;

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

    public ArrayList<OutStorageAnalysisItem> getThisyear() {
        return thisyear;
    }

    public void setThisyear(ArrayList<OutStorageAnalysisItem> thisyear) {
        this.thisyear = thisyear;
    }

    public ArrayList<OutStorageAnalysisItem> getLastyear() {
        return lastyear;
    }

    public void setLastyear(ArrayList<OutStorageAnalysisItem> lastyear) {
        this.lastyear = lastyear;
    }
}
