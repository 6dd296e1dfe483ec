/*
 * Holds a top-level logistics record of text fields together with a list of LogisticInfoEntity
 * entries, all reached through plain getters and setters.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the item list, so the list implementation in use
 * must itself be serializable; LogisticInfoEntity already implements Serializable.
 */
public class LogisticEntity implements Serializable {

	private String JGGK_TYP;//机构后开
	private String JHQY_DTM;//计划起运时间
	private String MDGK_TYP;// 目的港开
	private String PCJH_ID;//批次计划ID
	private String PRO_NAME;//项目名称
	private String PRO_NO;//出运单编号
	private String HANGB_NAM;//航班名称
	private String FLOW_STA;//当前状态
	/**
	 * This class and LogisticInfoEntity both carry PCJH_ID and PRO_NO fields, but nothing here
	 * keeps the items' values in step with this record's.
	 */
	private List<LogisticInfoEntity> item;

	public LogisticEntity() {
	}


	public String getPRO_NAME() {
		return PRO_NAME;
	}

	public void setPRO_NAME(String PRO_NAME) {
		this.PRO_NAME = PRO_NAME;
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

	public String getJGGK_TYP() {
		return JGGK_TYP;
	}

	public void setJGGK_TYP(String JGGK_TYP) {
		this.JGGK_TYP = JGGK_TYP;
	}

	public String getMDGK_TYP() {
		return MDGK_TYP;
	}

	public void setMDGK_TYP(String MDGK_TYP) {
		this.MDGK_TYP = MDGK_TYP;
	}

	public String getJHQY_DTM() {
		return JHQY_DTM;
	}

	public void setJHQY_DTM(String JHQY_DTM) {
		this.JHQY_DTM = JHQY_DTM;
	}

	public String getHANGB_NAM() {
		return HANGB_NAM;
	}

	public void setHANGB_NAM(String HANGB_NAM) {
		this.HANGB_NAM = HANGB_NAM;
	}

	public String getFLOW_STA() {
		return FLOW_STA;
	}

	public void setFLOW_STA(String FLOW_STA) {
		this.FLOW_STA = FLOW_STA;
	}

	public List<LogisticInfoEntity> getItem() {
		return item;
	}

	/**
	 * The list is stored by reference, so later changes made through the caller's list also show
	 * up in getItem.
	 */
	public void setItem(List<LogisticInfoEntity> item) {
		this.item = item;
	}
}
