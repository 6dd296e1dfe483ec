/*
 * Holds one danger-point record as six String fields, each with a plain getter and setter. Nothing
 * here validates, trims, copies or converts a value, so a null or empty string passes through
 * unchanged. No field depends on another, and setters may be called in any order.
 */
package net.telvonix.ycfd.ui.workbill.util;

public class DGR_LIN {

	private String WJS_NO;//工作联系单编号
	private String DANGER_DSC;//危险点描述
	private String TTK_NO;//票编号
	private String DGR_SEQ;//序列号
	private String DANGER_SHT;//危险点简述
	private String DGR_NO;//危险点编号

	public String getWJS_NO() {
		return WJS_NO;
	}

	public void setWJS_NO(String WJS_NO) {
		this.WJS_NO = WJS_NO;
	}

	public String getDANGER_DSC() {
		return DANGER_DSC;
	}

	public void setDANGER_DSC(String DANGER_DSC) {
		this.DANGER_DSC = DANGER_DSC;
	}

	public String getTTK_NO() {
		return TTK_NO;
	}

	public void setTTK_NO(String TTK_NO) {
		this.TTK_NO = TTK_NO;
	}

	public String getDGR_SEQ() {
		return DGR_SEQ;
	}

	public void setDGR_SEQ(String DGR_SEQ) {
		this.DGR_SEQ = DGR_SEQ;
	}

	public String getDANGER_SHT() {
		return DANGER_SHT;
	}

	public void setDANGER_SHT(String DANGER_SHT) {
		this.DANGER_SHT = DANGER_SHT;
	}

	public String getDGR_NO() {
		return DGR_NO;
	}

	public void setDGR_NO(String DGR_NO) {
		this.DGR_NO = DGR_NO;
	}

}
