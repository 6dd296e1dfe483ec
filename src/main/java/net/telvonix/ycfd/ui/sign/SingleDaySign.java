/*
 * Holds one sign record as public fields, serializable so it can be passed between components.
 */
package net.telvonix.ycfd.ui.sign;

import java.io.Serializable;

public class SingleDaySign implements Serializable {
	public String signnam;
	public String signdtm;
	/**签到地点*/
	public String signplace;
	public String isnormal;
	/**情况说明*/
	public String signnot;
	public String outorg;
	public String docids;
	public String signdesc;
	public String signno;
	public String signnode;
	public String signresult;

	public String getSignplace() {
		// A null or blank place falls back to text built from signnam, so "  " yields the "未…，无地址"
		// message.
		return (signplace == null || "".equals(signplace.trim())) ? "未"+signnam+"，无地址" : signplace;
	}
}
