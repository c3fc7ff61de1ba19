/*
 * Holds an account's total, available, frozen and pending-collection amounts as four strings. No
 * sum between them is computed or checked here, so whether they agree depends entirely on the
 * values supplied.
 */
package com.selvalin.entity;

/**
 * 账户资金汇总
 */
public class YiGold {
	/**
	 * 账户总额
	 */
	private String total;
	/**
	 * 可用余额
	 */
	private String useMoney;
	/**
	 * 冻结金额
	 */
	private String noUse;
	
	/**
	 * 待收金额
	 */
	private String collection;

	public YiGold() {
		super();
	}

	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(String useMoney) {
		this.useMoney = useMoney;
	}

	public String getNoUse() {
		return noUse;
	}

	public void setNoUse(String noUse) {
		this.noUse = noUse;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}


	/**
	 * Arguments go in the order total, useMoney, noUse, collection, all strings, so a swap
	 * compiles unnoticed.
	 */
	public YiGold(String total, String useMoney, String noUse, String collection) {
		super();
		this.total = total;
		this.useMoney = useMoney;
		this.noUse = noUse;
		this.collection = collection;
	}


	/**
	 * For example, new YiGold("100", "60", "40", "0").toString() returns YiGold [total=100,
	 * useMoney=60, noUse=40, collection=0].
	 */
	@Override
	public String toString() {
		return "YiGold [total=" + total + ", useMoney=" + useMoney
				+ ", noUse=" + noUse + ", collection=" + collection + "]";
	}

	
	
}
