/*
 * Free-activity record built in a single constructor call: begin and end time strings, an image
 * URL, a count and the list of books it offers. With no setters, no field can be reassigned after
 * construction.
 */
package com.ht.exam.app.bean;

import java.util.List;

/**
 * 免费活动信息
 */
public class talkClass {
	private String beginTime;
	private String endTime;
	private String imageUrl;
	private int num;
	private List<BookInfo> data;

	public talkClass(String beginTime, String endTime, String imageUrl,
			int num, List<BookInfo> data) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.imageUrl = imageUrl;
		this.num = num;
		this.data = data;
	}

	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getNum() {
		return num;
	}
	public List<BookInfo> getData() {
		return data;
	}

}
