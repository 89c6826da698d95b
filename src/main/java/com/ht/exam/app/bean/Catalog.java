/*
 * Serializable catalog of a downloaded book: an id and its list of sections, which
 * NativeCataLogAdapter shows one row each.
 */
package com.ht.exam.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本地书本目录
 */
public class Catalog implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<Section> sections;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<Section> getSections() {
		return sections;
	}
	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

}
