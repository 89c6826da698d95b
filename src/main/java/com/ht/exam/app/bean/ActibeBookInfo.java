/*
 * Plain holder for one free-activity record: the count sum, the start time text starttime and the
 * string isdenglu, each reached only through its getter and setter.
 */
package com.ht.exam.app.bean;

/**
 * 免费活动的记录
 */
public class ActibeBookInfo {
	private int sum;
	private String starttime;
	private String isdenglu;

	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getIsdenglu() {
		return isdenglu;
	}
	public void setIsdenglu(String isdenglu) {
		this.isdenglu = isdenglu;
	}

}
