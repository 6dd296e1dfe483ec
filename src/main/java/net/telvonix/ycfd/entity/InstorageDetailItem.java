/*
 * Holds one line of an inbound record as text fields plus two boolean flags, read and written only
 * through plain getters and setters that store values unchanged.
 */
package net.telvonix.ycfd.entity;

public class InstorageDetailItem {

	//配件编码
	private String pdblno;
	//配件型号
	private String partId;
	//配件名称
	private String ptsnam;
	//规格
	private String parspedsc;
	//单位
	private String uninam;
	//仓库
	private String whsnam;
	//储位
	private String Ilcnam;
	//数量
	private String pdbqty;
	//状态
	private String pdblsta;


	/**
	 * Both flags start false, so a new item counts as neither checked nor scanned until setCheck
	 * or setScan is called.
	 */
	private boolean check = false;
	private boolean scan = false;

	public String getPdblno() {
		return pdblno;
	}

	public void setPdblno(String code) {
		this.pdblno = code;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPtsnam() {
		return ptsnam;
	}

	public void setPtsnam(String ptsnam) {
		this.ptsnam = ptsnam;
	}

	public String getParspedsc() {
		return parspedsc;
	}

	public void setParspedsc(String parspedsc) {
		this.parspedsc = parspedsc;
	}

	public String getUninam() {
		return uninam;
	}

	public void setUninam(String uninam) {
		this.uninam = uninam;
	}

	public String getWhsnam() {
		return whsnam;
	}

	public void setWhsnam(String whsnam) {
		this.whsnam = whsnam;
	}

	public String getIlcnam() {
		return Ilcnam;
	}

	/**
	 * The field is spelled with a capital I, so the assignment needs no this prefix to tell it
	 * apart from the lowercase parameter.
	 */
	public void setIlcnam(String ilcnam) {
		Ilcnam = ilcnam;
	}

	public String getPdbqty() {
		return pdbqty;
	}

	/**
	 * The quantity stays a String, and nothing here parses or checks it.
	 */
	public void setPdbqty(String pdbqty) {
		this.pdbqty = pdbqty;
	}

	public String getPdblsta() {
		return pdblsta;
	}

	public void setPdblsta(String pdblsta) {
		this.pdblsta = pdblsta;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isScan() {
		return scan;
	}

	public void setScan(boolean scan) {
		this.scan = scan;
	}
}
