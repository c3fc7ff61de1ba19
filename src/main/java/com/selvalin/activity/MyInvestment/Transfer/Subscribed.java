/*
 * Data holder for one subscribed claim: claim id, loan name, earnings, amount and date. It also
 * holds the repayment schedule as a list of Subscribed_Item. Values are raw strings stored as
 * given.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import java.util.List;

/**
 * 已认购的债权
 */
public class Subscribed {
	private String Id;				//债权ID(tender_id)
	private String borrowName;		//标名
	private String interest_sum;	//收益
	private String money;			//认购金额
	private String addtime;			//认购日期
	/**
	 * This stays null until setCollection is called; nothing in this class creates an empty list.
	 */
	private List<Subscribed_Item> collection;	//回款计划
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}
	public String getInterest_sum() {
		return interest_sum;
	}
	public void setInterest_sum(String interest_sum) {
		this.interest_sum = interest_sum;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public List<Subscribed_Item> getCollection() {
		return collection;
	}
	public void setCollection(List<Subscribed_Item> collection) {
		this.collection = collection;
	}

}
