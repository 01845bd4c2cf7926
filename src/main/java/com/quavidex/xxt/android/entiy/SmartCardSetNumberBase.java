/*
 * Models a command object for fastjson: a command type string and a list of name/value parameter
 * items, bound to the exact JSON keys "Ct" and "CPs". It is Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.quavidex.xxt.android.entiy;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SmartCardSetNumberBase implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<SmartCardSetNumberItemBase> CPs;//参数列表
	private String Ct;//命令类型(008、010)
	
	/**
	 * The same key is placed on both the getter and the setter, so reading and writing both use
	 * the exact casing "Ct".
	 */
	@JSONField(name="Ct")
	public String getCt() {
		return Ct;
	}
	
	@JSONField(name="Ct")
	public void setCt(String ct) {
		Ct = ct;
	}
	@JSONField(name="CPs")
	public List<SmartCardSetNumberItemBase> getCPs() {
		return CPs;
	}
	
	@JSONField(name="CPs")
	public void setCPs(List<SmartCardSetNumberItemBase> cPs) {
		CPs = cPs;
	}
	
	
}
