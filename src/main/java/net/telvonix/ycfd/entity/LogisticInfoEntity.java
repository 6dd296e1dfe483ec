/*
 * Holds one logistics tracking entry as text fields with plain accessors. Its identity rests
 * solely on BZ_ID, so equals and hashCode make collections treat entries with the same BZ_ID as
 * one.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

public class LogisticInfoEntity implements Serializable {

	private String FLOW_STA;//当前状态
	private String VEN_NAM;//卖方分包商
	private String BZ_ID;//箱号
	private String PCJH_ID;//批次计划ID
	private String PRO_NO;//出运单编号
	private String DATATIM;
	private String ZUOBIAO;
	private String DIZHI;
	private String ZL_FLAG;
	private String SCANSTATUS;
	private String CHMC_NAM;

	public LogisticInfoEntity() {
	}

	public String getDIZHI() {
		return DIZHI;
	}

	public void setDIZHI(String DIZHI) {
		this.DIZHI = DIZHI;
	}

	public String getDATATIM() {
		return DATATIM;
	}

	public void setDATATIM(String DATATIM) {
		this.DATATIM = DATATIM;
	}

	public String getZUOBIAO() {
		return ZUOBIAO;
	}

	public void setZUOBIAO(String ZUOBIAO) {
		this.ZUOBIAO = ZUOBIAO;
	}

	public String getPCJH_ID() {
		return PCJH_ID;
	}

	public void setPCJH_ID(String PCJH_ID) {
		this.PCJH_ID = PCJH_ID;
	}

	public String getPRO_NO() {
		return PRO_NO;
	}

	public void setPRO_NO(String PRO_NO) {
		this.PRO_NO = PRO_NO;
	}

	public String getFLOW_STA() {
		return FLOW_STA;
	}

	public void setFLOW_STA(String FLOW_STA) {
		this.FLOW_STA = FLOW_STA;
	}

	public String getVEN_NAM() {
		return VEN_NAM;
	}

	public void setVEN_NAM(String VEN_NAM) {
		this.VEN_NAM = VEN_NAM;
	}

	public String getBZ_ID() {
		return BZ_ID;
	}

	public void setBZ_ID(String BZ_ID) {
		this.BZ_ID = BZ_ID;
	}

	public String getSCANSTATUS() {
		return SCANSTATUS;
	}

	public void setSCANSTATUS(String SCANSTATUS) {
		this.SCANSTATUS = SCANSTATUS;
	}

	public String getZL_FLAG() {
		return ZL_FLAG;
	}

	public void setZL_FLAG(String ZL_FLAG) {
		this.ZL_FLAG = ZL_FLAG;
	}

	public String getCHMC_NAM() {
		return CHMC_NAM;
	}

	public void setCHMC_NAM(String CHMC_NAM) {
		this.CHMC_NAM = CHMC_NAM;
	}

	/**
	 * Two entries are equal when their BZ_ID strings match, whatever their status, time or
	 * location fields hold; for example, two records of the same BZ_ID with different DATATIM
	 * values compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LogisticInfoEntity that = (LogisticInfoEntity) o;

		// getBZ_ID() is dereferenced directly, so BZ_ID must be set on this entry before equals is
		// called.
		return getBZ_ID().equals(that.getBZ_ID());

	}

	/**
	 * Uses only BZ_ID, matching equals, so a HashSet keeps one entry per BZ_ID and the first one
	 * added stays.
	 */
	@Override
	public int hashCode() {
		return getBZ_ID().hashCode();
	}
}
