/*
 * Serializable bundle of reference lists and user strings behind getters and setters, with two
 * helpers that reshape the PLA_NO list into RefrenceBean entries. getPlaInfos turns each PLA_NO
 * entry into one bean, while getCrwInfosByPla keeps only entries whose value equals a given key
 * and flattens their DUT_CRW lists. Both helpers build a new list on every call and return an
 * empty one when PLA_NO is null.
 */
package net.telvonix.ycfd.http.entity.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RefrenceCollection implements Serializable {

    /**
     * The lists have package access rather than private, so classes in this package can reach them
     * without going through the getters.
     */
    List<RefrenceBean> LIM_STA;
    List<RefrenceBean> RMFURNA_NO;
    List<RefrenceBean> LIM_TYP;
    List<RefrenceListBean> PLA_NO;
    private String  USERPLA_NO;
    private String  USERFUN_CRW;
    private String  USERPLA_NAM;
    private String  USERFUN_CRWNAM;
    List<RefrenceBean> SKL_NO;

    public List<RefrenceBean> getLIM_STA() {
        return LIM_STA;
    }

    public void setLIM_STA(List<RefrenceBean> LIM_STA) {
        this.LIM_STA = LIM_STA;
    }

    public List<RefrenceBean> getRMFURNA_NO() {
        return RMFURNA_NO;
    }

    public void setRMFURNA_NO(List<RefrenceBean> RMFURNA_NO) {
        this.RMFURNA_NO = RMFURNA_NO;
    }

    public List<RefrenceBean> getLIM_TYP() {
        return LIM_TYP;
    }

    public void setLIM_TYP(List<RefrenceBean> LIM_TYP) {
        this.LIM_TYP = LIM_TYP;
    }

    public List<RefrenceListBean> getPLA_NO() {
        return PLA_NO;
    }

    public void setPLA_NO(List<RefrenceListBean> PLA_NO) {
        this.PLA_NO = PLA_NO;
    }

    public String getUSERPLA_NO() {
        return USERPLA_NO;
    }

    public void setUSERPLA_NO(String USERPLA_NO) {
        this.USERPLA_NO = USERPLA_NO;
    }

    public String getUSERFUN_CRW() {
        return USERFUN_CRW;
    }

    public void setUSERFUN_CRW(String USERFUN_CRW) {
        this.USERFUN_CRW = USERFUN_CRW;
    }

    public String getUSERPLA_NAM() {
        return USERPLA_NAM;
    }

    public void setUSERPLA_NAM(String USERPLA_NAM) {
        this.USERPLA_NAM = USERPLA_NAM;
    }

    public String getUSERFUN_CRWNAM() {
        return USERFUN_CRWNAM;
    }

    public void setUSERFUN_CRWNAM(String USERFUN_CRWNAM) {
        this.USERFUN_CRWNAM = USERFUN_CRWNAM;
    }

    public List<RefrenceBean> getSKL_NO() {
        return SKL_NO;
    }

    public void setSKL_NO(List<RefrenceBean> SKL_NO) {
        this.SKL_NO = SKL_NO;
    }

    /**
     * Passes each entry's name and value to the RefrenceBean constructor in list order, so two
     * PLA_NO entries give two beans, and changes to the returned list leave PLA_NO untouched.
     */
    public List<RefrenceBean> getPlaInfos() {
        List<RefrenceBean> beans=new ArrayList<>();
        if (this.PLA_NO != null) {
            for (RefrenceListBean pla : this.PLA_NO) {
                beans.add(new RefrenceBean(pla.name,pla.value));
            }
        }
        return beans;
    }

    public List<RefrenceBean> getCrwInfosByPla(String planNo) {
        List<RefrenceBean> beans=new ArrayList<>();
        if (this.PLA_NO != null) {
            for (RefrenceListBean pla : this.PLA_NO) {
                // Calls equals on the entry's value, so a null planNo matches nothing; every
                // matching entry adds its DUT_CRW beans, so entries sharing one value contribute
                // all of theirs in list order.
                if (pla.value.equals(planNo)&&pla.getDUT_CRW()!=null) {
                    for(DefDUTCRWBean defDUTCRWBean:pla.getDUT_CRW()){
                        beans.add(new RefrenceBean(defDUTCRWBean.name,defDUTCRWBean.value));
                    }
                }
            }
        }
        return beans;
    }
}
