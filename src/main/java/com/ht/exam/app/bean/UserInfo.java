/*
 * Mutable record of one user's account data, login time, sign-in state, two record values and four
 * per-service share statuses. Every property, including times and statuses, is stored as a String,
 * so any parsing or comparison is left to callers. Each field is reached only through a matching
 * getter and setter with no checks, so null and empty values pass straight through.
 */
package com.ht.exam.app.bean;

/**
 * 用户信息
 */
public class UserInfo {
	private String uid;
	private String userName;
	private String userPsw;
	/**
	 * Unlike the other fields, this name starts with a capital letter; its accessors are still
	 * named getLastLoginTime and setLastLoginTime.
	 */
	private String LastLoginTime;
	private String  signStatus;
	private String  signTime;
	private String  recordZhuantiku;
	private String  recordHtwx;
	private String sinaShareStatus;
	private String  tecentShareStatus;
	private String  renrenShareStatus;
	private String  qqShareStatus;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPsw() {
		return userPsw;
	}
	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}
	public String getLastLoginTime() {
		return LastLoginTime;
	}
	/**
	 * The parameter differs from the field only in case, so the plain assignment below writes the
	 * field without needing this.
	 */
	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	public String getSignStatus() {
		return signStatus;
	}
	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getRecordZhuantiku() {
		return recordZhuantiku;
	}
	public void setRecordZhuantiku(String recordZhuantiku) {
		this.recordZhuantiku = recordZhuantiku;
	}
	public String getRecordHtwx() {
		return recordHtwx;
	}
	public void setRecordHtwx(String recordHtwx) {
		this.recordHtwx = recordHtwx;
	}
	public String getSinaShareStatus() {
		return sinaShareStatus;
	}
	public void setSinaShareStatus(String sinaShareStatus) {
		this.sinaShareStatus = sinaShareStatus;
	}
	public String getTecentShareStatus() {
		return tecentShareStatus;
	}
	public void setTecentShareStatus(String tecentShareStatus) {
		this.tecentShareStatus = tecentShareStatus;
	}
	public String getRenrenShareStatus() {
		return renrenShareStatus;
	}
	public void setRenrenShareStatus(String renrenShareStatus) {
		this.renrenShareStatus = renrenShareStatus;
	}
	public String getQqShareStatus() {
		return qqShareStatus;
	}
	public void setQqShareStatus(String qqShareStatus) {
		this.qqShareStatus = qqShareStatus;
	}
	
}
