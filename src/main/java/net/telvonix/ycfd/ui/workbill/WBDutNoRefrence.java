/*
 * Holds a name, a value and a DUT_CRW list of WBDutCrewRefrence entries, which getWbCrw searches
 * by value.
 */
package net.telvonix.ycfd.ui.workbill;

import java.util.Iterator;
import java.util.List;

public class WBDutNoRefrence {
	String name;
	String value;
	List<WBDutCrewRefrence> DUT_CRW;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public List<WBDutCrewRefrence> getDUT_CRW() {
		return DUT_CRW;
	}
	public void setDUT_CRW(List<WBDutCrewRefrence> dUT_CRW) {
		DUT_CRW = dUT_CRW;
	}
	/**
	 * Returns the first entry whose getValue equals dutNo; a null list, a null dutNo or no match
	 * returns a newly constructed WBDutCrewRefrence, never null.
	 */
	public WBDutCrewRefrence getWbCrw(String dutNo ){
		WBDutCrewRefrence wbCrw = new WBDutCrewRefrence();
		if (DUT_CRW != null && dutNo != null) {
			for(WBDutCrewRefrence wb : DUT_CRW){
				if(dutNo.equals(wb.getValue())){
					return wb;
				}
			}
		}
		return wbCrw;
	}
	
}
