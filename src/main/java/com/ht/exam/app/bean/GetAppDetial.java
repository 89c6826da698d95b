/*
 * Data for one recommended app. RecomandAdapter binds title, description and contentSize to text
 * fields and passes imageUrl to the icon loader.
 */
package com.ht.exam.app.bean;

/**
 * 推荐应用信息
 */
public class GetAppDetial {
	private String title;
	private String imageUrl;
	private String url;
	private String description;
	private String contentSize;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Not bound by RecomandAdapter, which shows only the title, description, size and icon.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getContentSize() {
		return contentSize;
	}
	public void setContentSize(String contentSize) {
		this.contentSize = contentSize;
	}

}
