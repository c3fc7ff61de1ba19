/*
 * Plain holder of three strings for one repayment-plan row, set and read through getters and
 * setters with no conversion or checks.
 */
package com.selvalin.bean;

/**
 * 投资记录中的一条回款计划
 */
public class MyTouZi_Item {
	private String tiem;	//回款时间(time)
	private String money;	//期数(order)
	private String type;	//应收金额(repay_account)

	public MyTouZi_Item() {
	}

	public String getTiem() {
		return tiem;
	}

	public void setTiem(String tiem) {
		this.tiem = tiem;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
