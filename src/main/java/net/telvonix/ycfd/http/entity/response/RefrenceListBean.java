/*
 * Department reference entry with a name and a value, plus the teams under it in DUT_CRW.
 */
package net.telvonix.ycfd.http.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 部门参照，带班组列表
 */
public class RefrenceListBean implements Serializable {
    public String name;
    public String value;
    /**
     * Stays null until setDUT_CRW is called or a parser fills it, so readers must null-check it.
     */
    private List<DefDUTCRWBean> DUT_CRW;

    public List<DefDUTCRWBean> getDUT_CRW() {
        return DUT_CRW;
    }

    public void setDUT_CRW(List<DefDUTCRWBean> DUT_CRW) {
        this.DUT_CRW = DUT_CRW;
    }
}
