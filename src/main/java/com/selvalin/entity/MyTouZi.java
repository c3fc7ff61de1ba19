/*
 * Groups one investment's summary text fields with two lists: a list of MyTouZi_Item entries and a
 * list of plain Strings. It declares no constructor, so every field starts null and is set only
 * through setters.
 */
package com.selvalin.entity;

import com.selvalin.bean.MyTouZi_Item;

import java.util.List;

public class MyTouZi {
	private String invest_name;//标题
	private String money;//投资金额
	private String repayment_account;//投资总额
	/**
	 * Unlike the Long times in the other classes here, this time is kept as a String.
	 */
	private String add_time;//投资时间
	private String status_des;//投资描述
	
	
	private String borrow_id;//标id
	/**
	 * Package-private, so classes in this package can read or replace it directly as well as
	 * through getItems; the getter returns the same list reference, not a copy.
	 */
	List<MyTouZi_Item> items;
	List<String> list;
	
	public List<MyTouZi_Item> getItems() {
		return items;
	}
	public void setItems(List<MyTouZi_Item> items) {
		this.items = items;
	}
	public String getStatus_des() {
		return status_des;
	}
	public void setStatus_des(String status_des) {
		this.status_des = status_des;
	}
	public String getInvest_name() {
		return invest_name;
	}
	public void setInvest_name(String invest_name) {
		this.invest_name = invest_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getRepayment_account() {
		return repayment_account;
	}
	public void setRepayment_account(String repayment_account) {
		this.repayment_account = repayment_account;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getBorrow_id() {
		return borrow_id;
	}
	public void setBorrow_id(String borrow_id) {
		this.borrow_id = borrow_id;
	}
	public List<String> getList() {
		return list;
	}
	public void setList(List<String> list) {
		this.list = list;
	}
	
	
}
