package net.telvonix.ycfd.ui.plan_management;

/**
 * 筛选弹窗的一个选项：str1 显示文字，str2 取值
 */
public class Vo {
    private String str1;
    private String str2;
    private boolean checked;

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getStr1() {
        return str1;
    }

    public void setStr2(String str2) {
        this.str2 = str2;
    }

    public String getStr2() {
        return str2;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
