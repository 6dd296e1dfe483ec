/*
 * Holds a PLA_NO and CRW_NO string pair through plain getters and setters, with no checks or
 * defaults.
 */
package net.telvonix.ycfd.ui.workbill;

public class DefaultPlaAndCrw {

	private String PLA_NO;
	private String CRW_NO;

	public String getPLA_NO() {
		return PLA_NO;
	}

	public void setPLA_NO(String PLA_NO) {
		this.PLA_NO = PLA_NO;
	}

	public String getCRW_NO() {
		return CRW_NO;
	}

	public void setCRW_NO(String CRW_NO) {
		this.CRW_NO = CRW_NO;
	}
}
