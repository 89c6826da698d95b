/*
 * Holds version details as three strings: the version number, a description text and a download
 * URL. Nothing here parses or compares the version number.
 */
package com.ht.exam.app.bean;

/**
 * 版本信息
 */
public class VersionInfo {
	private String versionNumber;
	private String description;
	private String downLoadUrl;

	public String getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

}
