package com.ht.exam.app.bean;

import java.util.List;

/**
 * 行测分类及其书本
 */
public class Maps {
	private String name;
	private List<BookInfo> data;

	public Maps(String name, List<BookInfo> data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}
	// null (no books in this section) is returned as null
	public List<BookInfo> getData() {
		return data;
	}

}
