/*
 * Serializable data holder for a signed-in user's account, school, role-flag, contact and class
 * fields, with a plain getter and setter for each and a toString that prints them all. The address
 * book screen reads an instance from an Intent extra, serializes it to JSON with fastjson for the
 * class request, and uses its onlyUID and schoolCode as lookup keys for cached classes and teacher
 * groups.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	/**
	 * Kept fixed so an instance written by Java serialization, as when passed in an Intent extra,
	 * can be read back by a class declaring the same value; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String userID;
	/**
	 * Numeric user key, separate from the string userID; the address book uses it to select this
	 * user's classes from the local database and from parsed results.
	 */
	private long onlyUID;
	private String userName;
	private String alias;
	private String password;
	private String passwordView;
	private String userSalt;
	private String account;
	private int userType;
	private String mobile;
	private int phoneArea;
	private String delTime;
	private int isDel;
	private String areaCode;
	private String areaName;
	/**
	 * Also used as the key for loading and fetching the school's teacher groups.
	 */
	private String schoolCode;
	private String schoolName;
	private String configName;
	private String email;
	private String nativePlace;
	private int gender;
	private int isschadmin;
	private int isclsmaster;
	private int isvclsmaster;
	private int isgrademaster;
	private String zydz;//共管班级
	private boolean isbusiness;
	private String addTime;
	private String updateTime;
	private int teacherIntegral;
	private String avatar_url;
	private int classSize;
	private int studentSize;
	private int notreached;
	/**
	 * Stored and returned by reference, so changes made to the list by a caller are seen through
	 * this object.
	 */
	private List<MyClass> myclass;
	/**
	 * 运营客服电话
	 */
	private String serviceTel;
	/**
	 * 运营客服邮箱
	 */
	private String serviceEmail;
	/**
	 * 运营客服qq
	 */
	private String serviceQq;
	private String sa_code; //区域编码
	private String ecpost;  //邮政编码
	/**
	 * Named with get instead of is, so bean-style readers such as fastjson treat it as the getter
	 * for property isbusiness and pair it with setIsbusiness.
	 */
	public boolean getIsbusiness() {
		return isbusiness;
	}
	public void setIsbusiness(boolean isbusiness) {
		this.isbusiness = isbusiness;
	}
	public String getEcpost() {
		return ecpost;
	}
	public void setEcpost(String ecpost) {
		this.ecpost = ecpost;
	}
	public String getSa_code() {
		return sa_code;
	}
	public void setSa_code(String sa_code) {
		this.sa_code = sa_code;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
	public String getServiceEmail() {
		return serviceEmail;
	}
	public void setServiceEmail(String serviceEmail) {
		this.serviceEmail = serviceEmail;
	}
	public String getServiceQq() {
		return serviceQq;
	}
	public void setServiceQq(String serviceQq) {
		this.serviceQq = serviceQq;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	public String getZydz() {
		return zydz;
	}
	public void setZydz(String zydz) {
		this.zydz = zydz;
	}
	public String getUserID() {
		return userID;
	}
	public long getOnlyUID() {
		return onlyUID;
	}
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public String getPasswordView() {
		return passwordView;
	}
	public String getUserSalt() {
		return userSalt;
	}
	public String getAccount() {
		return account;
	}
	public int getUserType() {
		return userType;
	}
	public String getMobile() {
		return mobile;
	}
	public int getPhoneArea() {
		return phoneArea;
	}
	public String getDelTime() {
		return delTime;
	}
	public int getIsDel() {
		return isDel;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setOnlyUID(long onlyUID) {
		this.onlyUID = onlyUID;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPasswordView(String passwordView) {
		this.passwordView = passwordView;
	}
	public void setUserSalt(String userSalt) {
		this.userSalt = userSalt;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPhoneArea(int phoneArea) {
		this.phoneArea = phoneArea;
	}
	public void setDelTime(String delTime) {
		this.delTime = delTime;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getConfigName() {
		return configName;
	}
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getAreaName() {
		return areaName;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	public String getEmail() {
		return email;
	}
	public String getNativePlace() {
		return nativePlace;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}
	public int getIsschadmin() {
		return isschadmin;
	}
	public void setIsschadmin(int isschadmin) {
		this.isschadmin = isschadmin;
	}
	public int getIsclsmaster() {
		return isclsmaster;
	}
	public void setIsclsmaster(int isclsmaster) {
		this.isclsmaster = isclsmaster;
	}
	public int getIsvclsmaster() {
		return isvclsmaster;
	}
	public void setIsvclsmaster(int isvclsmaster) {
		this.isvclsmaster = isvclsmaster;
	}
	public int getIsgrademaster() {
		return isgrademaster;
	}
	public void setIsgrademaster(int isgrademaster) {
		this.isgrademaster = isgrademaster;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getTeacherIntegral() {
		return teacherIntegral;
	}
	public void setTeacherIntegral(int teacherIntegral) {
		this.teacherIntegral = teacherIntegral;
	}
	public int getClassSize() {
		return classSize;
	}
	public void setClassSize(int classSize) {
		this.classSize = classSize;
	}
	public int getStudentSize() {
		return studentSize;
	}
	public void setStudentSize(int studentSize) {
		this.studentSize = studentSize;
	}
	public int getNotreached() {
		return notreached;
	}
	public void setNotreached(int notreached) {
		this.notreached = notreached;
	}
	
	/**
	 * Returns the same list instance that setMyclass stored, or null if none was set.
	 */
	public List<MyClass> getMyclass() {
		return myclass;
	}
	public void setMyclass(List<MyClass> myclass) {
		this.myclass = myclass;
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
	
	/**
	 * Concatenates every field in declaration order, with null fields printed as "null" and
	 * myclass printed through the list's own toString, which calls toString on each element.
	 */
	@Override
	public String toString() {
		return "User [userID=" + userID + ", onlyUID=" + onlyUID + ", userName=" + userName
				+ ", alias=" + alias + ", password=" + password + ", passwordView=" + passwordView
				+ ", userSalt=" + userSalt + ", account=" + account + ", userType=" + userType
				+ ", mobile=" + mobile + ", phoneArea=" + phoneArea + ", delTime=" + delTime
				+ ", isDel=" + isDel + ", areaCode=" + areaCode + ", areaName=" + areaName
				+ ", schoolCode=" + schoolCode + ", schoolName=" + schoolName + ", configName=" + configName
				+ ", email=" + email + ", nativePlace=" + nativePlace + ", gender=" + gender
				+ ", isschadmin=" + isschadmin + ", isclsmaster=" + isclsmaster + ", isvclsmaster="
				+ isvclsmaster + ", isgrademaster=" + isgrademaster + ", zydz=" + zydz
				+ ", isbusiness=" + isbusiness + ", addTime=" + addTime + ", updateTime=" + updateTime
				+ ", teacherIntegral=" + teacherIntegral+ ", avatar_url=" + avatar_url
				+ ", classSize=" + classSize + ", studentSize=" + studentSize + ", notreached=" + notreached
				+ ", myclass=" + myclass+", serviceTel=" + serviceTel+", serviceEmail=" + serviceEmail+", serviceQq=" + serviceQq
				+ ", sa_code=" + sa_code+", ecpost=" + ecpost+"]";
	}
	
}
