/*
 * Holds one withdrawal record: amount, bank and status code as strings, and the application time
 * as a long of seconds, which callers need not parse from text.
 */
package com.selvalin.entity;

/**
 * 提现记录
 */
public class TixianListPo {
	/** 记录总条数 */
	private String totalpage;
	/** 提现金额 */
	private String total;
	/** 银行名称 */
	private String bank;
	/** 状态 0审核中 1已受理 2已拒绝 3用户取消 4已打款 5退款申请 6已通知 7已退款 */
	private String status;
	/** 申请时间（秒） */
	private long addtime;

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public TixianListPo() {
		super();
	}

	@Override
	public String toString() {
		// totalpage is left out, so the printout covers only the record's own fields.
		return "TixianListPo [total=" + total + ", bank=" + bank + ", status="
				+ status + ", addtime=" + addtime + "]";
	}

}
