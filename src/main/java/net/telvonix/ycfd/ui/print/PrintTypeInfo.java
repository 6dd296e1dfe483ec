/*
 * Holds one seal type parsed from the type list; being Serializable lets PrintSelectActivity
 * return it in an intent extra. toString prints the five string fields but leaves out isCheck.
 */
package net.telvonix.ycfd.ui.print;

import java.io.Serializable;

/**
 * 印章类型信息
 */

public class PrintTypeInfo implements Serializable {
    public String pr_no;
    public String pr_name;
    public String pr_type;
    public String pr_keusr_name;
    public String pr_keusr_id;

    public boolean isCheck;

    @Override
    public String toString() {
        return "PrintTypeInfo{" +
                "pr_no='" + pr_no + '\'' +
                ", pr_name='" + pr_name + '\'' +
                ", pr_type='" + pr_type + '\'' +
                ", pr_keusr_name='" + pr_keusr_name + '\'' +
                ", pr_keusr_id='" + pr_keusr_id + '\'' +
                '}';
    }
}
