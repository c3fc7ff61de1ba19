/*
 * Holds one recharge record as strings: the status code, add_time in seconds according to the
 * field notes, and the list's total count repeated on each record. Nothing is parsed here, so
 * callers convert add_time and status themselves.
 */
package com.selvalin.entity;

/**
 * 充值记录
 */
public class RechargePo {
	/** 记录总条数 */
	private String total;
	/** 流水号 */
	private String trade_no;
	/** 充值时间（秒） */
	private String add_time;
	/** 充值金额 */
	private String money;
	/** 充值方式（银行名称） */
	private String bank;
	/** 状态 0提交 1成功 2失败 3失效 */
	private String status;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public RechargePo() {
		super();
	}

	@Override
	public String toString() {
		// total is left out of the printed form, so log lines show only the record's own fields.
		return "RechargePo [trade_no=" + trade_no + ", add_time=" + add_time
				+ ", money=" + money + ", bank=" + bank + ", status=" + status
				+ "]";
	}

}
