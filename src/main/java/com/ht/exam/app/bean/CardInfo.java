/*
 * Record of one card obtained by scanning: name, level, number, password, issue and a time string.
 * The scan screen fills time with the local scan moment, then passes issue together with the user
 * name to selectCard to decide whether to insert the card.
 */
package com.ht.exam.app.bean;

/**
 * 卡密信息
 */
public class CardInfo {
	private String cardName;
	private String level;
	private String cardNumber;
	private String cardPassword;
	private String issue;
	private String time;

	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getCardPassword() {
		return cardPassword;
	}
	public void setCardPassword(String cardPassword) {
		this.cardPassword = cardPassword;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
