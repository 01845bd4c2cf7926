/*
 * Holds one comment record for the large-image screen in seven String fields, each with a plain
 * getter and setter and no checks. Only the implicit no-argument constructor exists, so every
 * field is null until it is set. Unlike PhotoDisplayBase, this class is not Serializable.
 */
package com.quavidex.xxt.android.entiy;

/****
 * 大图展示界面评论实体类
 * **/
public class PhotoEnvalEntity {
	
	private String eVAL_CONTEXT;
	private String eVAL_TIME;
	private String iD;
	private String pHOTO_EVAL_USER_ID;
	private String pHOTO_EVAL_USER_NAME;
	/**
	 * This id is the only field tying the comment to a photo. Nothing here checks that it matches
	 * any photo record.
	 */
	private String pHOTO_ID;
	private String sCHOOL_CODE;
	
	public String geteVAL_CONTEXT() {
		return eVAL_CONTEXT;
	}
	public void seteVAL_CONTEXT(String eVAL_CONTEXT) {
		this.eVAL_CONTEXT = eVAL_CONTEXT;
	}
	public String geteVAL_TIME() {
		return eVAL_TIME;
	}
	public void seteVAL_TIME(String eVAL_TIME) {
		this.eVAL_TIME = eVAL_TIME;
	}
	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	public String getpHOTO_EVAL_USER_ID() {
		return pHOTO_EVAL_USER_ID;
	}
	public void setpHOTO_EVAL_USER_ID(String pHOTO_EVAL_USER_ID) {
		this.pHOTO_EVAL_USER_ID = pHOTO_EVAL_USER_ID;
	}
	public String getpHOTO_EVAL_USER_NAME() {
		return pHOTO_EVAL_USER_NAME;
	}
	public void setpHOTO_EVAL_USER_NAME(String pHOTO_EVAL_USER_NAME) {
		this.pHOTO_EVAL_USER_NAME = pHOTO_EVAL_USER_NAME;
	}
	public String getpHOTO_ID() {
		return pHOTO_ID;
	}
	public void setpHOTO_ID(String pHOTO_ID) {
		this.pHOTO_ID = pHOTO_ID;
	}
	public String getsCHOOL_CODE() {
		return sCHOOL_CODE;
	}
	public void setsCHOOL_CODE(String sCHOOL_CODE) {
		this.sCHOOL_CODE = sCHOOL_CODE;
	}
}
