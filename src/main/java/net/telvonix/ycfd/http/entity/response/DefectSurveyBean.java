/*
 * Mutable holder of fourteen private String values, each reached only through its own getter and
 * setter pair, with no checks, defaults or derived values, so every field stays null until its
 * setter is called and each getter returns exactly what was last set.
 */
package net.telvonix.ycfd.http.entity.response;

public class DefectSurveyBean {

    /**
     * Field names keep their mixed case and underscores; each accessor name upper-cases only the
     * first letter, so fun_PER pairs with getFun_PER and setFun_PER.
     */
    private String fun_PER;
    private String lim_SHT;
    private String lim_STA;
    private String lim_NO;
    private String elc_NAME;
    private String fun_DTM;
    private String sta_TYP;
    private String lim_TYP;
    private String lim_STANO;
    /**
     * Unlike its neighbours this field is all upper case, so its accessors are getISUSERDB and
     * setISUSERDB with no letter changed.
     */
    private String ISUSERDB;
    private String reginfo;
    private String todoNo;
    private String nodeSht;
    private String skl_NAM;

    public String getFun_PER() {
        return fun_PER;
    }

    /**
     * Setters accept null and simply replace the old value without validation, and the same holds
     * for every setter below.
     */
    public void setFun_PER(String fun_PER) {
        this.fun_PER = fun_PER;
    }

    public String getLim_SHT() {
        return lim_SHT;
    }

    public void setLim_SHT(String lim_SHT) {
        this.lim_SHT = lim_SHT;
    }

    public String getLim_STA() {
        return lim_STA;
    }

    public void setLim_STA(String lim_STA) {
        this.lim_STA = lim_STA;
    }

    public String getLim_NO() {
        return lim_NO;
    }

    public void setLim_NO(String lim_NO) {
        this.lim_NO = lim_NO;
    }

    public String getElc_NAME() {
        return elc_NAME;
    }

    public void setElc_NAME(String elc_NAME) {
        this.elc_NAME = elc_NAME;
    }

    public String getFun_DTM() {
        return fun_DTM;
    }

    public void setFun_DTM(String fun_DTM) {
        this.fun_DTM = fun_DTM;
    }

    public String getSta_TYP() {
        return sta_TYP;
    }

    public void setSta_TYP(String sta_TYP) {
        this.sta_TYP = sta_TYP;
    }

    public String getLim_TYP() {
        return lim_TYP;
    }

    public void setLim_TYP(String lim_TYP) {
        this.lim_TYP = lim_TYP;
    }

    public String getLim_STANO() {
        return lim_STANO;
    }

    public void setLim_STANO(String lim_STANO) {
        this.lim_STANO = lim_STANO;
    }

    public String getISUSERDB() {
        return ISUSERDB;
    }

    public void setISUSERDB(String ISUSERDB) {
        this.ISUSERDB = ISUSERDB;
    }

    public String getReginfo() {
        return reginfo;
    }

    public void setReginfo(String reginfo) {
        this.reginfo = reginfo;
    }

    public String getTodoNo() {
        return todoNo;
    }

    public void setTodoNo(String todoNo) {
        this.todoNo = todoNo;
    }

    public String getNodeSht() {
        return nodeSht;
    }

    public void setNodeSht(String nodeSht) {
        this.nodeSht = nodeSht;
    }

    public String getSkl_NAM() {
        return skl_NAM;
    }

    public void setSkl_NAM(String skl_NAM) {
        this.skl_NAM = skl_NAM;
    }
}
