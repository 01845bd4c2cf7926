/*
 * Holds one photo record for the large-image screen as seventeen String fields, all filled at once
 * by the single constructor and each readable and replaceable through its own getter and setter.
 * Because it implements Serializable and declares no serialVersionUID, the JVM computes the serial
 * version from the class shape, so adding, removing or retyping a field stops older serialized
 * copies from loading. All fields are Strings, which are themselves serializable.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

/**
 * 名称：大图展示界面实体类
 * */
public class PhotoDisplayBase implements Serializable {
	
	/**
	 * This is the only constructor, so every instance starts with all seventeen values supplied at
	 * once. Every parameter is a String, so swapping two arguments still compiles and silently
	 * stores values in the wrong fields; keep call sites in the exact order of this list. Nulls
	 * are stored as given, with no checks.
	 */
	public PhotoDisplayBase(String bROWSR_NUM, String cLASS_ID,
			String cLASS_NAME, String cREATE_TIME, String cUT_FILE_PHOTOS_URL,
			String cUT_FILE_URL, String eVAL_CONTEXT_NEW, String eval_NUM,
			String fILE_NAME, String fILE_URL, String iD,
			String pHOTO_PERSON_ID, String sCHOOL_CODE, String support_num,
			String uSER_ID, String uSER_NAME, String xD) {
		super();
		this.bROWSR_NUM = bROWSR_NUM;
		this.cLASS_ID = cLASS_ID;
		this.cLASS_NAME = cLASS_NAME;
		this.cREATE_TIME = cREATE_TIME;
		this.cUT_FILE_PHOTOS_URL = cUT_FILE_PHOTOS_URL;
		this.cUT_FILE_URL = cUT_FILE_URL;
		this.eVAL_CONTEXT_NEW = eVAL_CONTEXT_NEW;
		this.eval_NUM = eval_NUM;
		this.fILE_NAME = fILE_NAME;
		this.fILE_URL = fILE_URL;
		this.iD = iD;
		this.pHOTO_PERSON_ID = pHOTO_PERSON_ID;
		this.sCHOOL_CODE = sCHOOL_CODE;
		this.support_num = support_num;
		this.uSER_ID = uSER_ID;
		this.uSER_NAME = uSER_NAME;
		this.xD = xD;
	}


	/**
	 * Accessor names keep each field's odd casing, such as getbROWSR_NUM beside getEval_NUM and
	 * getSupport_num. Any code that finds members by name must match these spellings exactly.
	 */
	public String getbROWSR_NUM() {
		return bROWSR_NUM;
	}
	public void setbROWSR_NUM(String bROWSR_NUM) {
		this.bROWSR_NUM = bROWSR_NUM;
	}
	public String getcLASS_ID() {
		return cLASS_ID;
	}
	public void setcLASS_ID(String cLASS_ID) {
		this.cLASS_ID = cLASS_ID;
	}
	public String getcLASS_NAME() {
		return cLASS_NAME;
	}
	public void setcLASS_NAME(String cLASS_NAME) {
		this.cLASS_NAME = cLASS_NAME;
	}
	public String getcREATE_TIME() {
		return cREATE_TIME;
	}
	public void setcREATE_TIME(String cREATE_TIME) {
		this.cREATE_TIME = cREATE_TIME;
	}
	public String getcUT_FILE_PHOTOS_URL() {
		return cUT_FILE_PHOTOS_URL;
	}
	public void setcUT_FILE_PHOTOS_URL(String cUT_FILE_PHOTOS_URL) {
		this.cUT_FILE_PHOTOS_URL = cUT_FILE_PHOTOS_URL;
	}
	public String getcUT_FILE_URL() {
		return cUT_FILE_URL;
	}
	public void setcUT_FILE_URL(String cUT_FILE_URL) {
		this.cUT_FILE_URL = cUT_FILE_URL;
	}
	public String geteVAL_CONTEXT_NEW() {
		return eVAL_CONTEXT_NEW;
	}
	public void seteVAL_CONTEXT_NEW(String eVAL_CONTEXT_NEW) {
		this.eVAL_CONTEXT_NEW = eVAL_CONTEXT_NEW;
	}
	public String getEval_NUM() {
		return eval_NUM;
	}
	public void setEval_NUM(String eval_NUM) {
		this.eval_NUM = eval_NUM;
	}
	public String getfILE_NAME() {
		return fILE_NAME;
	}
	public void setfILE_NAME(String fILE_NAME) {
		this.fILE_NAME = fILE_NAME;
	}
	public String getfILE_URL() {
		return fILE_URL;
	}
	public void setfILE_URL(String fILE_URL) {
		this.fILE_URL = fILE_URL;
	}
	public String getiD() {
		return iD;
	}
	public void setiD(String iD) {
		this.iD = iD;
	}
	public String getpHOTO_PERSON_ID() {
		return pHOTO_PERSON_ID;
	}
	public void setpHOTO_PERSON_ID(String pHOTO_PERSON_ID) {
		this.pHOTO_PERSON_ID = pHOTO_PERSON_ID;
	}
	public String getsCHOOL_CODE() {
		return sCHOOL_CODE;
	}
	public void setsCHOOL_CODE(String sCHOOL_CODE) {
		this.sCHOOL_CODE = sCHOOL_CODE;
	}
	public String getSupport_num() {
		return support_num;
	}
	public void setSupport_num(String support_num) {
		this.support_num = support_num;
	}
	public String getuSER_ID() {
		return uSER_ID;
	}
	public void setuSER_ID(String uSER_ID) {
		this.uSER_ID = uSER_ID;
	}
	public String getuSER_NAME() {
		return uSER_NAME;
	}
	public void setuSER_NAME(String uSER_NAME) {
		this.uSER_NAME = uSER_NAME;
	}
	public String getxD() {
		return xD;
	}
	public void setxD(String xD) {
		this.xD = xD;
	}

	/**
	 * The counts here (this one, eval_NUM and support_num) are kept as text, so any arithmetic on
	 * them must parse them first.
	 */
	private String bROWSR_NUM;//浏览次数
	private String cLASS_ID;//班级id
	private String cLASS_NAME;//班级名称
	private String cREATE_TIME;//创建时间
	private String cUT_FILE_PHOTOS_URL;//小图路径
	/**
	 * Per its comment, this field carries the small image, the large image and the name together,
	 * while cUT_FILE_PHOTOS_URL, fILE_URL and fILE_NAME also hold them separately. Nothing here
	 * keeps the two forms in agreement.
	 */
	private String cUT_FILE_URL;//小图+大图+图片名称
	private String eVAL_CONTEXT_NEW;//最新的评论
	private String eval_NUM;//评论次数
	private String fILE_NAME;//文件名
	private String fILE_URL;//大图路径
	private String iD;//id
	private String pHOTO_PERSON_ID;
	private String sCHOOL_CODE;
	private String support_num;//点赞数量
	private String uSER_ID;//用户id
	private String uSER_NAME;
	private String xD;
}
