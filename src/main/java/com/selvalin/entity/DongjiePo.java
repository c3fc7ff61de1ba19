/*
 * Carries one frozen-funds record: total frozen amount, purpose, frozen amount, date and available
 * balance, plus a total field, all as text except the Long date.
 */
package com.selvalin.entity;

public class DongjiePo {
	/**
	 * Only setTotal fills this; the five-argument constructor and toString both leave it out.
	 */
	private String total;
	private String dongjieSumMoney;//冻结总金额
	private String name;//冻结用途
	private String dongjieMoney;//冻结金额
	/**
	 * Boxed Long, so it may be null; this class sets no unit or format for it.
	 */
	private Long date;//日期
	private String accountMonet;//可用余额

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDongjieSumMoney() {
		return dongjieSumMoney;
	}

	public void setDongjieSumMoney(String dongjieSumMoney) {
		this.dongjieSumMoney = dongjieSumMoney;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDongjieMoney() {
		return dongjieMoney;
	}

	public void setDongjieMoney(String dongjieMoney) {
		this.dongjieMoney = dongjieMoney;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getAccountMonet() {
		return accountMonet;
	}

	public void setAccountMonet(String accountMonet) {
		this.accountMonet = accountMonet;
	}
	
	/**
	 * Arguments go to the fields in declaration order, skipping total, which stays null.
	 */
	public DongjiePo(
			String dongjieSumMoney, String name,
			String dongjieMoney, Long date, String accountMonet) {
		super();
		this.dongjieSumMoney = dongjieSumMoney;
		this.name = name;
		this.dongjieMoney = dongjieMoney;
		this.date = date;
		this.accountMonet = accountMonet;
	}

	/**
	 * All fields start null.
	 */
	public DongjiePo() {
		super();
	}

	@Override
	public String toString() {
		return "DongjiePo [dongjieSumMoney=" + dongjieSumMoney + ", name="
				+ name + ", dongjieMoney=" + dongjieMoney + ", date=" + date
				+ ", accountMonet=" + accountMonet + "]";
	}

	
	
	
	
}
