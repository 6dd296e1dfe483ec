/*
 * Plain response bean of public String fields plus an fjMsg list of ThumbnailBean entries; it has
 * no methods, so nothing checks, fills or derives any value, and every field is null until
 * assigned.
 */
package net.telvonix.ycfd.http.entity.response;

import java.util.List;

/**
 * 缺陷详情
 */
public class DefectDetailBean {
    public String instNo;
    public String LIM_ID;
    public String LIM_NO;
    public String LIM_SHT;
    public String SKL_NAM;
    public String SYM_NO;
    public String SYM_NAM;
    public String ELC_NO;
    public String ELC_NAME;
    public String FLA_NAME; //当值岗位
    public String PLA_NO;
    public String PLA_NAME;//发现岗位
    public String DUTPLA_NAME;
    public String DUTPLA_NO; //当值岗位
    public String CRWUSR_ID;//发现人
    public String RMFURNA_NO;
    public String LIM_TYP;
    public String LIMTYPNAM;//缺陷类型
    public String LOG_DTM;
    public String CLEND_DTM;
    public String FUM_DTM;
    public String FUN_CRW;
    public String FUN_CRWNAME;
    public String FUN_PER;
    public String FUN_PERNAME;
    public String JZNAM;
    public String TJ_DTM;
    public String DUT_CRWNAME;
    public String DUT_CRW;// 当值班组
    public String FLT_NO;
    public String FLT_NAM;
    public String LIM_STA;
    public String LIM_STANAM;
    public String SKL_NO;
    /**
     * Held as a String, apart from fjMsg, and nothing here keeps this count and the size of that
     * list in agreement, so a caller must not assume one from the other.
     */
    public String FJCOUNT;  //附件个数
    public String LIM_NOT;  //缺陷描述
    public List<ThumbnailBean> fjMsg;  //缺陷附件信息
}
