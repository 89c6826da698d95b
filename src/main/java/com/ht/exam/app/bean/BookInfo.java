/*
 * Book record used by the lists, grids and shelf screens. Some fields are public and can be read
 * or set directly, while others go only through getters and setters. Implementing Serializable
 * lets a whole BookInfo be written out with Java serialization.
 */
package com.ht.exam.app.bean;

import java.io.Serializable;

/**
 * 书本信息
 */
public class BookInfo implements Serializable {
	/**
	 * Kept fixed so that serialized books stay readable for as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String bookId;
	public String url;
	/**
	 * type and bookBigImagePath have setters but no getters, so readers use the public fields.
	 */
	public String type;
	public String bookBigImagePath;
	/**
	 * The shelf editing grid reads this to draw its check mark. It is public so a screen can
	 * toggle it in place on the listed items.
	 */
	public boolean isSelected;
	private String bookName;
	private String bookDownLoadPath;
	private String bookImagePath;
	private String bookProfile;
	private String bookSize;
	private String housNum;
	private String seeNum;
	private String updateTime;
	/**
	 * Both isDownLoad and isFlag are strings, not booleans; the scan screen sets each to "0"
	 * before handing a scanned book to BookService.
	 */
	private String isDownLoad;
	private String isFlag;

	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookDownLoadPath() {
		return bookDownLoadPath;
	}
	public void setBookDownLoadPath(String bookDownLoadPath) {
		this.bookDownLoadPath = bookDownLoadPath;
	}
	public String getBookImagePath() {
		return bookImagePath;
	}
	public void setBookImagePath(String bookImagePath) {
		this.bookImagePath = bookImagePath;
	}
	public void setBookBigImagePath(String bookBigImagePath) {
		this.bookBigImagePath = bookBigImagePath;
	}
	public String getBookProfile() {
		return bookProfile;
	}
	public void setBookProfile(String bookProfile) {
		this.bookProfile = bookProfile;
	}
	public String getBookSize() {
		return bookSize;
	}
	public void setBookSize(String bookSize) {
		this.bookSize = bookSize;
	}
	public String getHousNum() {
		return housNum;
	}
	public void setHousNum(String housNum) {
		this.housNum = housNum;
	}
	public String getSeeNum() {
		return seeNum;
	}
	public void setSeeNum(String seeNum) {
		this.seeNum = seeNum;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getIsDownLoad() {
		return isDownLoad;
	}
	public void setIsDownLoad(String isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
	public String getIsFlag() {
		return isFlag;
	}
	public void setIsFlag(String isFlag) {
		this.isFlag = isFlag;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setType(String type) {
		this.type = type;
	}

}
