/*
 * Holds a banner slot's position, image address and version, all as text. The version must be
 * parsed before a numeric comparison, since "10" sorts before "9" as text.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One slot of the top banner. version is a whole number as text.
 */
public class TopAdImage {
	private String position;
	private String url;
	private String version;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
