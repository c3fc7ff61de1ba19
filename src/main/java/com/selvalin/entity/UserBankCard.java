/*
 * Holds one bank card's id, account name and last four digits as strings, plus a SlideView object
 * from the util package. The three-argument constructor and toString cover only the strings, so
 * slideView stays null until setSlideView is called or the field is assigned.
 */
package com.selvalin.entity;

import com.selvalin.util.SlideView;

public class UserBankCard {
	private String id;
	private String zn_name;
	private String account_4;
	/**
	 * Declared public, so it can be read or replaced directly as well as through the getter and
	 * setter.
	 */
	public SlideView slideView;
	
	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZn_name() {
		return zn_name;
	}

	public void setZn_name(String zn_name) {
		this.zn_name = zn_name;
	}

	public String getAccount_4() {
		return account_4;
	}

	public void setAccount_4(String account_4) {
		this.account_4 = account_4;
	}
	
	public UserBankCard(String id, String zn_name, String account_4) {
		super();
		this.id = id;
		this.zn_name = zn_name;
		this.account_4 = account_4;
	}

	public UserBankCard() {
		super();
	}

	@Override
	public String toString() {
		return "UserBankCard [id=" + id + ", zn_name=" + zn_name
				+ ", account_4=" + account_4 + "]";
	}
	
	
	
}
