/*
 * Holds eight text fields of one detail row, reachable both directly as public fields and through
 * getters and setters, with a toString that lists them all.
 */
package net.telvonix.ycfd.entity;

public class LogisticNodeDetail {
	public String bm;
	public String pmgg;
	public String dw;
	public String sl;
	public String zjth;
	public String ljxh;
	public String ljth;
	public String kks;

	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public String getPmgg() {
		return pmgg;
	}

	public void setPmgg(String pmgg) {
		this.pmgg = pmgg;
	}

	public String getDw() {
		return dw;
	}

	public void setDw(String dw) {
		this.dw = dw;
	}

	public String getSl() {
		return sl;
	}

	public void setSl(String sl) {
		this.sl = sl;
	}

	public String getZjth() {
		return zjth;
	}

	public void setZjth(String zjth) {
		this.zjth = zjth;
	}

	public String getLjxh() {
		return ljxh;
	}

	public void setLjxh(String ljxh) {
		this.ljxh = ljxh;
	}

	public String getLjth() {
		return ljth;
	}

	public void setLjth(String ljth) {
		this.ljth = ljth;
	}

	public String getKks() {
		return kks;
	}

	public void setKks(String kks) {
		this.kks = kks;
	}

	/**
	 * Builds name='value' pairs in declaration order, and a null field prints as 'null'; for
	 * example, an object with only sl set to 5 gives LogisticNodeDetail{bm='null', pmgg='null',
	 * dw='null', sl='5', ...}.
	 */
	@Override
	public String toString() {
		return "LogisticNodeDetail{" +
				"bm='" + bm + '\'' +
				", pmgg='" + pmgg + '\'' +
				", dw='" + dw + '\'' +
				", sl='" + sl + '\'' +
				", zjth='" + zjth + '\'' +
				", ljxh='" + ljxh + '\'' +
				", ljth='" + ljth + '\'' +
				", kks='" + kks + '\'' +
				'}';
	}
}
