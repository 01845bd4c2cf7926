/*
 * Every field keeps the server's text, and nothing here converts or checks it. Callers must parse
 * maplat, maplon and pow themselves, and compare postype with equals against "0" or "1".
 */
package com.quavidex.xxt.android.entiy;

/**
 * The last position reported by the student's smart card, parsed by fastjson. All values are
 * text: maplat and maplon are whole numbers, postype is "0" for BeiDou and "1" for a cell
 * position, and pow is the battery level.
 */
public class PositionBase {
	private String maplat;
	private String maplon;
	private String postype;
	private String pow;
	/**
	 * Time of the report as text, not parsed.
	 */
	private String time;
	/**
	 * Address text; null when the reply has none.
	 */
	private String address;

	public String getMaplat() {
		return maplat;
	}

	public void setMaplat(String maplat) {
		this.maplat = maplat;
	}

	public String getMaplon() {
		return maplon;
	}

	public void setMaplon(String maplon) {
		this.maplon = maplon;
	}

	public String getPostype() {
		return postype;
	}

	public void setPostype(String postype) {
		this.postype = postype;
	}

	public String getPow() {
		return pow;
	}

	public void setPow(String pow) {
		this.pow = pow;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
