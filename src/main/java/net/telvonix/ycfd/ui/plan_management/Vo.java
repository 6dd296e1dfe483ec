/*
 * One option in a filter popup: a label to show, a value to use, and a checked flag that starts
 * false and decides the row colour in PopupAdapter.
 */
package net.telvonix.ycfd.ui.plan_management;

/**
 * 筛选弹窗的一个选项：label 显示文字，value 取值
 */
public class Vo {
    private String label;
    private String value;
    private boolean checked;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
