/*
 * Holds work-bill reference data: the applying units (DUT_PLA), safety measures, defaults and
 * TTK_TYPNO. Units are chained by value lookups: a unit value finds its WBDutNoRefrence, whose
 * crews (DUT_CRW) hold the people lists (TTK_PER). The helper methods flatten this tree into
 * RefrenceBean name/value lists. getWbPla is the shared lookup step, and getCrwInfosByPla and
 * getTtkPeople both start from it.
 */
package net.telvonix.ycfd.ui.workbill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.ui.workbill.util.SafeOptBean;

public class WorkBillRefrence {
    List<WBDutNoRefrence> DUT_PLA;  //工作票申请单位
    List<SafeOptBean> SAFE_OPT; //工作票安全措施
    DefaultPlaAndCrw defaultPlaAndCrw;
    String TTK_TYPNO;

    public String getTTK_TYPNO() {
        return TTK_TYPNO;
    }

    public void setTTK_TYPNO(String tTK_TYPNO) {
        TTK_TYPNO = tTK_TYPNO;
    }

    public List<WBDutNoRefrence> getDUT_PLA() {
        return DUT_PLA;
    }

    public void setDUT_PLA(List<WBDutNoRefrence> dUT_PLA) {
        DUT_PLA = dUT_PLA;
    }

    public List<SafeOptBean> getSAFE_OPT() {
        return SAFE_OPT;
    }

    public void setSAFE_OPT(List<SafeOptBean> sAFE_OPT) {
        SAFE_OPT = sAFE_OPT;
    }

    public DefaultPlaAndCrw getDefaultPlaAndCrw() {
        return defaultPlaAndCrw;
    }

    public void setDefaultPlaAndCrw(DefaultPlaAndCrw defaultPlaAndCrw) {
        this.defaultPlaAndCrw = defaultPlaAndCrw;

    }

    /**
     * Linear search where the first matching value wins if values repeat. A null list, a null
     * value or no match returns a new empty WBDutNoRefrence instead of null.
     */
    public WBDutNoRefrence getWbPla(String DUT_PLA_value) {
        WBDutNoRefrence wbDutNoRefrence = new WBDutNoRefrence();
        if (DUT_PLA != null && DUT_PLA_value != null) {
            Iterator<WBDutNoRefrence> iterator = DUT_PLA.iterator();
            while (iterator.hasNext()) {
                WBDutNoRefrence wdnr = iterator.next();
                if (DUT_PLA_value.equals(wdnr.getValue())) {
                    wbDutNoRefrence = wdnr;
                    break;
                }
            }
        }
        return wbDutNoRefrence;
    }

    /**
     * Returns an empty list when DUT_PLA is null; the order follows DUT_PLA.
     */
    public List<RefrenceBean> getPlaInfos() {
        List<RefrenceBean> infos = new ArrayList<>();
        if (DUT_PLA != null) {
            for (WBDutNoRefrence wdnr : DUT_PLA) {
                RefrenceBean refrenceBean = new RefrenceBean(wdnr.name, wdnr.value);
                infos.add(refrenceBean);
            }
        }
        return infos;
    }

    /**
     * An unknown unit value leads to the empty fallback from getWbPla; a unit with no crew list
     * yields an empty result.
     */
    public List<RefrenceBean> getCrwInfosByPla(String wBDutPValue) {
        List<RefrenceBean> infos = new ArrayList<>();
        WBDutNoRefrence wbDutNoRefrence = getWbPla(wBDutPValue);
        if (wbDutNoRefrence.DUT_CRW != null) {
            for (WBDutCrewRefrence wdcr : wbDutNoRefrence.DUT_CRW) {
                RefrenceBean refrenceBean = new RefrenceBean(wdcr.name, wdcr.value);
                infos.add(refrenceBean);
            }
        }
        return infos;
    }

    /**
     * Returns the crew's TTK_PER list itself rather than a copy, so changes made by callers affect
     * this object.
     */
    public List<RefrenceBean> getTtkPeople(String wBDutPValue, String wBDCrwValue) {

        WBDutNoRefrence wbDutNoRefrence = getWbPla(wBDutPValue);
        WBDutCrewRefrence wbDutCrewRefrence = wbDutNoRefrence.getWbCrw(wBDCrwValue);
        return wbDutCrewRefrence.TTK_PER;
    }

}
