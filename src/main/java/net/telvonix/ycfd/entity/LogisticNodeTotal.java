/*
 * Groups a result string, one LogisticNodeEntity and a list of LogisticNodeDetail rows; the fields
 * are public, and the accessors store and return the same references unchanged.
 */
package net.telvonix.ycfd.entity;

import java.util.List;

public class LogisticNodeTotal {
	public String result;
	public LogisticNodeEntity bzInfo;
	public List<LogisticNodeDetail> zxmx;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public LogisticNodeEntity getBzInfo() {
		return bzInfo;
	}

	public void setBzInfo(LogisticNodeEntity bzInfo) {
		this.bzInfo = bzInfo;
	}

	public List<LogisticNodeDetail> getZxmx() {
		return zxmx;
	}

	public void setZxmx(List<LogisticNodeDetail> zxmx) {
		this.zxmx = zxmx;
	}
}
