/*
 * Data holder for a crew reference: public name/value fields plus a TTK_PER list of RefrenceBean,
 * with getters for name and value only.
 */
package net.telvonix.ycfd.ui.workbill;

import java.util.List;

import net.telvonix.ycfd.http.entity.response.RefrenceBean;

/**
 * 工作票班组参照，带责任人列表
 */
public class WBDutCrewRefrence {
    public String name;
    public String value;
    public List<RefrenceBean> TTK_PER;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
