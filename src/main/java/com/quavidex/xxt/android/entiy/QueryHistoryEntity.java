/*
 * Holds five Strings behind short accessor names (Ad, Pt, T, A, S) that differ from the field
 * names. Tools that map properties through accessors see the short names.
 */
package com.quavidex.xxt.android.entiy;

public class QueryHistoryEntity {

	private String adText;
	private String pageType;
	private String type;
	private String extraA;
	private String extraS;
	
	public String getAd() {
		return adText;
	}
	public void setAd(String adText) {
		this.adText = adText;
	}
	public String getPt() {
		return pageType;
	}
	public void setPt(String pageType) {
		this.pageType = pageType;
	}
	public String getT() {
		return type;
	}
	/**
	 * Leaves all five fields null.
	 */
	public QueryHistoryEntity() {
		super();
	}
	public void setT(String type) {
		this.type = type;
	}
	
	public QueryHistoryEntity(String adText, String pageType, String type,
			String extraA, String extraS) {
		super();
		this.adText = adText;
		this.pageType = pageType;
		this.type = type;
		this.extraA = extraA;
		this.extraS = extraS;
	}
	/**
	 * The labels in this text follow the accessor names, not the field names. Null fields print as
	 * the text null.
	 */
	@Override
	public String toString() {
		return "QueryHistoryEntity [Ad="
				+ adText + ", Pt=" + pageType + ", T=" + type + ", a=" + extraA
				+ ", s=" + extraS + "]";
	}
	public String getA() {
		return extraA;
	}
	public void setA(String extraA) {
		this.extraA = extraA;
	}
	public String getS() {
		return extraS;
	}
	public void setS(String extraS) {
		this.extraS = extraS;
	}
}
