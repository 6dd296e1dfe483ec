/*
 * Serializable holder for one record with three free-form strings, dsc, no and type, set and read
 * through plain accessors that do no checks, so each may stay null.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import java.io.Serializable;

/**
 * 需求跟踪 某一环节的一条记录
 */
public class RequirementInfoItemBean implements Serializable {

    private String dsc;
    private String no;
    private String type;

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
