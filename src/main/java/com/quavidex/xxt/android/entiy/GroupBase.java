/*
 * Serializable bean for a group record: group id, ksh, ksmc, school code and add and update times,
 * all as Strings.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

public class GroupBase implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 * Changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -6222273717886576072L;
    private String group_id;
    private String ksh;
    private String ksmc;
    private String school_code;
    /**
     * Both times are Strings; no format is parsed or checked here.
     */
    private String addTime;
    private String updateTime;
    public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getKsh() {
		return ksh;
	}
	public void setKsh(String ksh) {
		this.ksh = ksh;
	}
	public String getKsmc() {
		return ksmc;
	}
	public void setKsmc(String ksmc) {
		this.ksmc = ksmc;
	}
	public String getSchool_code() {
		return school_code;
	}
	public void setSchool_code(String school_code) {
		this.school_code = school_code;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
  
    
}
