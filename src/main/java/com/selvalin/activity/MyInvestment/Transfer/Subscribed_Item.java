/*
 * Data holder for one repayment entry of a subscribed claim: amount, time and status. All three
 * are raw strings stored as given.
 */
package com.selvalin.activity.MyInvestment.Transfer;

/**
 * 已认购债权的一条回款计划
 */
public class Subscribed_Item {
	private String repay_account;	//回款金额
	private String repay_time;		//回款时间
	private String status;			//状态
	public String getRepay_account() {
		return repay_account;
	}
	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}
	public String getRepay_time() {
		return repay_time;
	}
	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
