/*
 * Data holder for one entry of account money details. Most fields are strings, with the time kept
 * as a boxed Long. The eight-argument constructor fills every field except totalpage, which only
 * setTotalpage sets, and toString prints the same eight fields.
 */
package com.selvalin.entity;

public class AccountMoneyDetail {
	/**
	 * Paging total kept as a string; neither constructor nor toString touches it.
	 */
	private String totalpage;
	private String remark;// 业务类型
	private String money;// 限额
	private String use_money;// 可用金额
	/**
	 * Boxed Long that is null until set, so unboxing it without a check can throw
	 * NullPointerException.
	 */
	private Long addtime;// 起息时间、时间
	private String moneyType;// “收入”“支出”
	private String total;
	private String no_use_money;// 冻结金额
	private String repay_account;
	public String getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getUse_money() {
		return use_money;
	}
	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}
	public Long getAddtime() {
		return addtime;
	}
	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getNo_use_money() {
		return no_use_money;
	}
	public void setNo_use_money(String no_use_money) {
		this.no_use_money = no_use_money;
	}
	public String getRepay_account() {
		return repay_account;
	}
	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}
	
	/**
	 * Parameter order matters: seven Strings and one Long, so swapping any two String arguments
	 * compiles silently.
	 */
	public AccountMoneyDetail(String remark, String money, String use_money,
			Long addtime, String moneyType, String total, String no_use_money,
			String repay_account) {
		super();
		this.remark = remark;
		this.money = money;
		this.use_money = use_money;
		this.addtime = addtime;
		this.moneyType = moneyType;
		this.total = total;
		this.no_use_money = no_use_money;
		this.repay_account = repay_account;
	}
	/**
	 * Leaves every field null, for filling through the setters.
	 */
	public AccountMoneyDetail() {
		super();
	}
	/**
	 * Leaves out totalpage, matching the constructor.
	 */
	@Override
	public String toString() {
		return "AccountMoneyDetail [remark=" + remark + ", money=" + money
				+ ", use_money=" + use_money + ", addtime=" + addtime
				+ ", moneyType=" + moneyType + ", total=" + total
				+ ", no_use_money=" + no_use_money + ", repay_account="
				+ repay_account + "]";
	}
	

}
