/*
 * Data holder for one subscriber of a finished transfer: username, subscribed value, amount
 * actually paid and subscription time. All are raw strings with getters and setters.
 */
package com.selvalin.activity.MyInvestment.Transfer;

/**
 * 已结束转让的认购人
 */
public class OverTransferPeople {
	private String username;	//认购人
	private String money;		//认购价值
	private String d_buy_money;	//实付金额
	private String addtime;		//认购时间
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getD_buy_money() {
		return d_buy_money;
	}
	public void setD_buy_money(String d_buy_money) {
		this.d_buy_money = d_buy_money;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

}
