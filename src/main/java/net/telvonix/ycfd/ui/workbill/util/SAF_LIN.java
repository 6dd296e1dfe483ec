/*
 * Holds one safety-measure line as eight String fields, each with a plain getter and setter.
 * Status, selection flag and sequence are stored as text, not as booleans or numbers, so
 * comparisons on them are string comparisons. Nothing checks, trims or converts values, and null
 * is kept as given; setters may be called in any order.
 */
package net.telvonix.ycfd.ui.workbill.util;

public class SAF_LIN {

	private String SAF_STA;//安措项状态
	private String TKP_NO;//作业类型编号
	private String TTK_NO;//票编号
	private String SAFAPP_FLG;//是否已选标志
	private String SAF_NO;//安措项编号
	private String SAF_SHT;//安措项描述
	private String TTKTYP_NO;//票种类编号
	private String SAF_SEQ;//安措项序列号

	public String getSAF_STA() {
		return SAF_STA;
	}

	public void setSAF_STA(String SAF_STA) {
		this.SAF_STA = SAF_STA;
	}

	public String getTKP_NO() {
		return TKP_NO;
	}

	public void setTKP_NO(String TKP_NO) {
		this.TKP_NO = TKP_NO;
	}

	public String getTTK_NO() {
		return TTK_NO;
	}

	public void setTTK_NO(String TTK_NO) {
		this.TTK_NO = TTK_NO;
	}

	public String getSAFAPP_FLG() {
		return SAFAPP_FLG;
	}

	public void setSAFAPP_FLG(String SAFAPP_FLG) {
		this.SAFAPP_FLG = SAFAPP_FLG;
	}

	public String getSAF_NO() {
		return SAF_NO;
	}

	public void setSAF_NO(String SAF_NO) {
		this.SAF_NO = SAF_NO;
	}

	public String getSAF_SHT() {
		return SAF_SHT;
	}

	public void setSAF_SHT(String SAF_SHT) {
		this.SAF_SHT = SAF_SHT;
	}

	public String getTTKTYP_NO() {
		return TTKTYP_NO;
	}

	public void setTTKTYP_NO(String TTKTYP_NO) {
		this.TTKTYP_NO = TTKTYP_NO;
	}

	public String getSAF_SEQ() {
		return SAF_SEQ;
	}

	public void setSAF_SEQ(String SAF_SEQ) {
		this.SAF_SEQ = SAF_SEQ;
	}

}
