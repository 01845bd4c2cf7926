/*
 * One name/value entry in the CPs list of SmartCardSetNumberBase, bound to the JSON keys "PN" and
 * "PV".
 */
package com.quavidex.xxt.android.entiy;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SmartCardSetNumberItemBase implements Serializable{

	private static final long serialVersionUID = 1L;
	private String PN;//参数名称 ex:SJGZLX
	/**
	 * The value stays a String even when it is numeric, such as 0.
	 */
	private String PV;//参数值 EX:0
	@JSONField(name="PN")
	public String getPN() {
		return PN;
	}
	@JSONField(name="PN")
	public void setPN(String pN) {
		PN = pN;
	}
	
	@JSONField(name="PV")
	public String getPV() {
		return PV;
	}
	@JSONField(name="PV")
	public void setPV(String pV) {
		PV = pV;
	}
}
