/*
 * Mutable record for one list entry. It holds display strings, a grouping key and a bank flag,
 * which WorkManagerAdapter reads to fill rows, group them and choose the long-press actions.
 */
package com.selvalin.workmanager;

public class WorkManager {
	/**
	 * The adapter reads this as a flag: 0 opens a tip dialog, 1 opens the bank detail screen with
	 * tender_id, and any other value does nothing.
	 */
	private int check_bank;
	private String name;
	private String money;
	private String time;
	private String back_mode;
	private String phone;
	/**
	 * The first character of this value groups rows under headers, so the adapter needs it to be
	 * non-null and non-empty.
	 */
	private String quanPin;
	private String sortLetters;
	private String acronym;
	private String tender_id;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getBack_mode() {
		return back_mode;
	}
	public void setBack_mode(String back_mode) {
		this.back_mode = back_mode;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getQuanPin() {
		return quanPin;
	}
	public void setQuanPin(String quanPin) {
		this.quanPin = quanPin;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getAcronym() {
		return acronym;
	}
	public void setAcronym(String acronym) {
		this.acronym = acronym;
	}
	public int getCheck_bank() {
		return check_bank;
	}
	public void setCheck_bank(int check_bank) {
		this.check_bank = check_bank;
	}
	public String getTender_id() {
		return tender_id;
	}
	public void setTender_id(String tender_id) {
		this.tender_id = tender_id;
	}
}
