/*
 * Plain data holder with three string properties, mingzi, kahao and kamima, each read and written
 * through its own getter and setter.
 */
package com.ht.exam.app.bean;

public class JiHuoMaInfo {
	private String mingzi;
	private String kahao;
	private String kamima;
	public String getMingzi() {
		return mingzi;
	}
	public void setMingzi(String mingzi) {
		this.mingzi = mingzi;
	}
	public String getKahao() {
		return kahao;
	}
	public void setKahao(String kahao) {
		this.kahao = kahao;
	}
	public String getKamima() {
		return kamima;
	}
	public void setKamima(String kamima) {
		this.kamima = kamima;
	}
	
}
