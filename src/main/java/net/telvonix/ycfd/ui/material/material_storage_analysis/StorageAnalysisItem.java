/*
 * A label and its amount, both kept as text; the amount is parsed to a number only when a chart
 * uses it.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

public class StorageAnalysisItem {
    public String yearmoth;
    public String jeamt;
}
