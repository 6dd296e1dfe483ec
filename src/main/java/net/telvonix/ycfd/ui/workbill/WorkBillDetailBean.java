/*
 * Carries one work bill's details as String fields plus SAF_LIN and DGR_LIN lists, each field with
 * a getter and a setter of the same name. It implements Serializable, so it can be passed whole
 * through Java serialization, which requires the SAF_LIN and DGR_LIN elements to be serializable
 * as well. No method validates, converts or copies anything: setters store the reference passed
 * and getters return it, so null stays null and lists are shared with the caller.
 */
package net.telvonix.ycfd.ui.workbill;

import java.io.Serializable;
import java.util.List;

import net.telvonix.ycfd.ui.workbill.util.DGR_LIN;
import net.telvonix.ycfd.ui.workbill.util.SAF_LIN;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping fields changes it, and streams written before the change then fail to deserialize
 * with InvalidClassException.
 */
public class WorkBillDetailBean implements Serializable {
    /**
     * Every scalar field is a String, counts and date-times included, and stays null until its
     * setter runs; nothing here parses, trims or defaults a value.
     */
    private String TTK_NO; //工作票单号(工单号)
    private String TTK_ID; //工作票号
    private String TTK_STANAM;//状态 已开工、已终结、 已讲票
    private String TTK_STA;//状态  开工、终结、 讲票
    private String TTK_TYP;//任务类别 工作票、操作票

    private String ORG_NO;//工作单位
    private String PLA_NO; //预安排GUID
    private String OTCRW_NO; //计划作业项目GUID

    private String TTKPER_ID;  //工作负责人编号
    private String TTKPER_NAM;  //工作负责人名称

    /**
     * Stored apart from TTKPER_ID and TTKPER_NAM; setting one pair never changes the other, so
     * callers choose which pair to read.
     */
    private String TTKPERNEW_ID;  //工作负责人编号
    private String TTKPERNEW_NAM;  //工作负责人名称

    /**
     * A number kept as text; no code here keeps it consistent with TTKPER_DSC or with any list
     * size.
     */
    private String PER_NUM; //人员清单|PER_NUM| 4|4人
    private String TTKPER_DSC;//工作人员描述(文字)
    private String ADR_DSC; //工作地点
    private String TTK_ADR;//工作地点编号

    private String PLABEG_DTM;//预安排要求开工日期
    private String PLAEND_DTM;//预安排要求完工日期

    /**
     * The five SCRATCH_ fields are set independently, so filling the ID leaves the name, date and
     * IC card fields as they were.
     */
    private String SCRATCH_USR_ID;//代办人ID
    private String SCRATCH_USR_NAM;//代办人NAME
    private String SCRATCH_USR_DTM;//代办人日期
    private String SCRATCH_IC_USR;//代办人IC卡ID
    private String SCRATCH_IC_USRNAM;//代办人IC卡NAM

    private String RECDC_ID;//收件人|RECDC_ID | 38|值班调控员编号
    private String RECDC_NAM;
    /**
     * This YYYYMMDD shape differs from the dashed, time-bearing shape of PERMBEG_DTM and
     * ENDEND_DTM, so one date pattern cannot parse both kinds.
     */
    private String REC_DAT;//值班调控员收件时间（需转换格式）。(YYYYMMDD)

    private String CONFEND_DTM;//确定结束日期
    private String AUDIT_CL_ID;//许可人编号
    private String AUDIT_CL_NAM;//许可人名称
    private String AUDIT_DL_ID;//签发人编号
    private String AUDIT_DL_NAM;//签发人名称
    private String PRINCIPAL_ID;//工作总负责人编号
    private String PRINCIPAL_NAM;//工作总负责人名称

    private String PERMBEG_DTM;//开工日期 YYYY-MM-DD HH:MM:SS
    private String AGREE_USR_ID; //许可开工人员|AGREE_USR_ID | 4|值班人员编号
    private String AGREE_USR_NAM;
    /**
     * A second agreeing party, held in fields separate from AGREE_USR_ID and AGREE_USR_NAM, each
     * with its own setter.
     */
    private String AGREE_TTKPER_ID;//许可开工人员|AGREE_USR_ID | 4|工作负责人编号
    private String AGREE_TTKPER_NAM;

    /**
     * The end-of-work group is filled independently of the start fields above; nothing stops END
     * values being set while PERMBEG_DTM is null.
     */
    private String ENDEND_DTM;//终结日期YYYY-MM-DD HH:MM:SS
    private String END_TTKPER_ID;//终结工作负责人ID
    private String END_TTKPER_NAM;//终结工作负责人
    private String END_IC_USR;//终结发令人IC卡USR
    private String END_IC_USRNAM;//终结发令人IC卡
    private String END_AGREE_USR;//终结值班员
    private String END_AGREE_USRNAM;//终结值班员


    /**
     * The extension group has a name for the work leader but no matching ID field, unlike the
     * other person groups.
     */
    private String EXT_TTKPER_NAM;//延期工作负责人名称
    private String EXTDL_ID;//批准延期人ID
    private String EXTDL_NAM;//批准延期人名称
    private String TTKEXT_DTM;//延期到日期（需转换格式）
    private String TTK_CON; //延期原由

    /**
     * Unlike the other fields, this list and DGR_LIN have package access, so classes in the same
     * package can read and replace them without the accessors. Inside this class the bare name
     * SAF_LIN in an expression means the field, which obscures the imported type, so static
     * members of that type must be reached by its full name.
     */
    List<SAF_LIN> SAF_LIN;

    List<DGR_LIN> DGR_LIN;
    private String INSTANCE_NO;
    private String REGINFO;
	/**
	 * Accessors follow one pattern: getters return the stored reference and setters replace it
	 * with no side effects, so the order of calls never matters.
	 */
	public String getTTK_NO() {
		return TTK_NO;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare name
	 * on the left is the field and no this qualifier is needed.
	 */
	public void setTTK_NO(String tTK_NO) {
		TTK_NO = tTK_NO;
	}
	public String getTTK_ID() {
		return TTK_ID;
	}
	public void setTTK_ID(String tTK_ID) {
		TTK_ID = tTK_ID;
	}
	public String getTTK_STANAM() {
		return TTK_STANAM;
	}
	public void setTTK_STANAM(String tTK_STANAM) {
		TTK_STANAM = tTK_STANAM;
	}
	public String getTTK_STA() {
		return TTK_STA;
	}
	public void setTTK_STA(String tTK_STA) {
		TTK_STA = tTK_STA;
	}
	public String getTTK_TYP() {
		return TTK_TYP;
	}
	public void setTTK_TYP(String tTK_TYP) {
		TTK_TYP = tTK_TYP;
	}
	public String getORG_NO() {
		return ORG_NO;
	}
	public void setORG_NO(String oRG_NO) {
		ORG_NO = oRG_NO;
	}
	public String getPLA_NO() {
		return PLA_NO;
	}
	public void setPLA_NO(String pLA_NO) {
		PLA_NO = pLA_NO;
	}
	public String getOTCRW_NO() {
		return OTCRW_NO;
	}
	public void setOTCRW_NO(String oTCRW_NO) {
		OTCRW_NO = oTCRW_NO;
	}
	public String getTTKPER_ID() {
		return TTKPER_ID;
	}
	public void setTTKPER_ID(String tTKPER_ID) {
		TTKPER_ID = tTKPER_ID;
	}
	public String getTTKPER_NAM() {
		return TTKPER_NAM;
	}
	public void setTTKPER_NAM(String tTKPER_NAM) {
		TTKPER_NAM = tTKPER_NAM;
	}
	public String getTTKPERNEW_ID() {
		return TTKPERNEW_ID;
	}
	public void setTTKPERNEW_ID(String tTKPERNEW_ID) {
		TTKPERNEW_ID = tTKPERNEW_ID;
	}
	public String getTTKPERNEW_NAM() {
		return TTKPERNEW_NAM;
	}
	public void setTTKPERNEW_NAM(String tTKPERNEW_NAM) {
		TTKPERNEW_NAM = tTKPERNEW_NAM;
	}
	public String getPER_NUM() {
		return PER_NUM;
	}
	public void setPER_NUM(String pER_NUM) {
		PER_NUM = pER_NUM;
	}
	public String getTTKPER_DSC() {
		return TTKPER_DSC;
	}
	public void setTTKPER_DSC(String tTKPER_DSC) {
		TTKPER_DSC = tTKPER_DSC;
	}
	public String getADR_DSC() {
		return ADR_DSC;
	}
	public void setADR_DSC(String aDR_DSC) {
		ADR_DSC = aDR_DSC;
	}
	public String getTTK_ADR() {
		return TTK_ADR;
	}
	public void setTTK_ADR(String tTK_ADR) {
		TTK_ADR = tTK_ADR;
	}
	public String getPLABEG_DTM() {
		return PLABEG_DTM;
	}
	public void setPLABEG_DTM(String pLABEG_DTM) {
		PLABEG_DTM = pLABEG_DTM;
	}
	public String getPLAEND_DTM() {
		return PLAEND_DTM;
	}
	public void setPLAEND_DTM(String pLAEND_DTM) {
		PLAEND_DTM = pLAEND_DTM;
	}
	public String getSCRATCH_USR_ID() {
		return SCRATCH_USR_ID;
	}
	public void setSCRATCH_USR_ID(String sCRATCH_USR_ID) {
		SCRATCH_USR_ID = sCRATCH_USR_ID;
	}
	public String getSCRATCH_USR_NAM() {
		return SCRATCH_USR_NAM;
	}
	public void setSCRATCH_USR_NAM(String sCRATCH_USR_NAM) {
		SCRATCH_USR_NAM = sCRATCH_USR_NAM;
	}
	public String getSCRATCH_USR_DTM() {
		return SCRATCH_USR_DTM;
	}
	public void setSCRATCH_USR_DTM(String sCRATCH_USR_DTM) {
		SCRATCH_USR_DTM = sCRATCH_USR_DTM;
	}
	public String getSCRATCH_IC_USR() {
		return SCRATCH_IC_USR;
	}
	public void setSCRATCH_IC_USR(String sCRATCH_IC_USR) {
		SCRATCH_IC_USR = sCRATCH_IC_USR;
	}
	public String getSCRATCH_IC_USRNAM() {
		return SCRATCH_IC_USRNAM;
	}
	public void setSCRATCH_IC_USRNAM(String sCRATCH_IC_USRNAM) {
		SCRATCH_IC_USRNAM = sCRATCH_IC_USRNAM;
	}
	public String getRECDC_ID() {
		return RECDC_ID;
	}
	public void setRECDC_ID(String rECDC_ID) {
		RECDC_ID = rECDC_ID;
	}
	public String getRECDC_NAM() {
		return RECDC_NAM;
	}
	public void setRECDC_NAM(String rECDC_NAM) {
		RECDC_NAM = rECDC_NAM;
	}
	public String getREC_DAT() {
		return REC_DAT;
	}
	public void setREC_DAT(String rEC_DAT) {
		REC_DAT = rEC_DAT;
	}
	public String getCONFEND_DTM() {
		return CONFEND_DTM;
	}
	public void setCONFEND_DTM(String cONFEND_DTM) {
		CONFEND_DTM = cONFEND_DTM;
	}
	public String getAUDIT_CL_ID() {
		return AUDIT_CL_ID;
	}
	public void setAUDIT_CL_ID(String aUDIT_CL_ID) {
		AUDIT_CL_ID = aUDIT_CL_ID;
	}
	public String getAUDIT_CL_NAM() {
		return AUDIT_CL_NAM;
	}
	public void setAUDIT_CL_NAM(String aUDIT_CL_NAM) {
		AUDIT_CL_NAM = aUDIT_CL_NAM;
	}
	public String getAUDIT_DL_ID() {
		return AUDIT_DL_ID;
	}
	public void setAUDIT_DL_ID(String aUDIT_DL_ID) {
		AUDIT_DL_ID = aUDIT_DL_ID;
	}
	public String getAUDIT_DL_NAM() {
		return AUDIT_DL_NAM;
	}
	public void setAUDIT_DL_NAM(String aUDIT_DL_NAM) {
		AUDIT_DL_NAM = aUDIT_DL_NAM;
	}
	public String getPRINCIPAL_ID() {
		return PRINCIPAL_ID;
	}
	public void setPRINCIPAL_ID(String pRINCIPAL_ID) {
		PRINCIPAL_ID = pRINCIPAL_ID;
	}
	public String getPRINCIPAL_NAM() {
		return PRINCIPAL_NAM;
	}
	public void setPRINCIPAL_NAM(String pRINCIPAL_NAM) {
		PRINCIPAL_NAM = pRINCIPAL_NAM;
	}
	public String getPERMBEG_DTM() {
		return PERMBEG_DTM;
	}
	public void setPERMBEG_DTM(String pERMBEG_DTM) {
		PERMBEG_DTM = pERMBEG_DTM;
	}
	public String getAGREE_USR_ID() {
		return AGREE_USR_ID;
	}
	public void setAGREE_USR_ID(String aGREE_USR_ID) {
		AGREE_USR_ID = aGREE_USR_ID;
	}
	public String getAGREE_USR_NAM() {
		return AGREE_USR_NAM;
	}
	public void setAGREE_USR_NAM(String aGREE_USR_NAM) {
		AGREE_USR_NAM = aGREE_USR_NAM;
	}
	public String getAGREE_TTKPER_ID() {
		return AGREE_TTKPER_ID;
	}
	public void setAGREE_TTKPER_ID(String aGREE_TTKPER_ID) {
		AGREE_TTKPER_ID = aGREE_TTKPER_ID;
	}
	public String getAGREE_TTKPER_NAM() {
		return AGREE_TTKPER_NAM;
	}
	public void setAGREE_TTKPER_NAM(String aGREE_TTKPER_NAM) {
		AGREE_TTKPER_NAM = aGREE_TTKPER_NAM;
	}
	public String getENDEND_DTM() {
		return ENDEND_DTM;
	}
	public void setENDEND_DTM(String eNDEND_DTM) {
		ENDEND_DTM = eNDEND_DTM;
	}
	public String getEND_TTKPER_ID() {
		return END_TTKPER_ID;
	}
	public void setEND_TTKPER_ID(String eND_TTKPER_ID) {
		END_TTKPER_ID = eND_TTKPER_ID;
	}
	public String getEND_TTKPER_NAM() {
		return END_TTKPER_NAM;
	}
	public void setEND_TTKPER_NAM(String eND_TTKPER_NAM) {
		END_TTKPER_NAM = eND_TTKPER_NAM;
	}
	public String getEND_IC_USR() {
		return END_IC_USR;
	}
	public void setEND_IC_USR(String eND_IC_USR) {
		END_IC_USR = eND_IC_USR;
	}
	public String getEND_IC_USRNAM() {
		return END_IC_USRNAM;
	}
	public void setEND_IC_USRNAM(String eND_IC_USRNAM) {
		END_IC_USRNAM = eND_IC_USRNAM;
	}
	public String getEND_AGREE_USR() {
		return END_AGREE_USR;
	}
	public void setEND_AGREE_USR(String eND_AGREE_USR) {
		END_AGREE_USR = eND_AGREE_USR;
	}
	public String getEND_AGREE_USRNAM() {
		return END_AGREE_USRNAM;
	}
	public void setEND_AGREE_USRNAM(String eND_AGREE_USRNAM) {
		END_AGREE_USRNAM = eND_AGREE_USRNAM;
	}
	public String getEXT_TTKPER_NAM() {
		return EXT_TTKPER_NAM;
	}
	public void setEXT_TTKPER_NAM(String eXT_TTKPER_NAM) {
		EXT_TTKPER_NAM = eXT_TTKPER_NAM;
	}
	public String getEXTDL_ID() {
		return EXTDL_ID;
	}
	public void setEXTDL_ID(String eXTDL_ID) {
		EXTDL_ID = eXTDL_ID;
	}
	public String getEXTDL_NAM() {
		return EXTDL_NAM;
	}
	public void setEXTDL_NAM(String eXTDL_NAM) {
		EXTDL_NAM = eXTDL_NAM;
	}
	public String getTTKEXT_DTM() {
		return TTKEXT_DTM;
	}
	public void setTTKEXT_DTM(String tTKEXT_DTM) {
		TTKEXT_DTM = tTKEXT_DTM;
	}
	public String getTTK_CON() {
		return TTK_CON;
	}
	public void setTTK_CON(String tTK_CON) {
		TTK_CON = tTK_CON;
	}
	/**
	 * Returns the live list, or null if it was never set; a caller that modifies it changes this
	 * bean.
	 */
	public List<SAF_LIN> getSAF_LIN() {
		return SAF_LIN;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later edits to it show up here and in any
	 * serialized form written afterwards.
	 */
	public void setSAF_LIN(List<SAF_LIN> sAF_LIN) {
		SAF_LIN = sAF_LIN;
	}
	public List<DGR_LIN> getDGR_LIN() {
		return DGR_LIN;
	}
	public void setDGR_LIN(List<DGR_LIN> dGR_LIN) {
		DGR_LIN = dGR_LIN;
	}
	public String getINSTANCE_NO() {
		return INSTANCE_NO;
	}
	public void setINSTANCE_NO(String iNSTANCE_NO) {
		INSTANCE_NO = iNSTANCE_NO;
	}
	public String getREGINFO() {
		return REGINFO;
	}
	public void setREGINFO(String rEGINFO) {
		REGINFO = rEGINFO;
	}
}
