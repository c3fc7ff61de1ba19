/*
 * Holds an account's available balance and its pending-collection amount as two strings. They are
 * filled either by the two-argument constructor or by the setters after the no-argument one, and
 * nothing here parses or checks them.
 */
package com.selvalin.entity;

/**
 * 账户资金：可用余额与待收金额
 */
public class Phone_line_balanceof_spaymentsPo {
	
	/**
	 * 可用余额
	 */
	private String use_money;
	/**
	 * 待收金额
	 */
	private String pay_money;
	
	public String getUse_money() {
		return use_money;
	}
	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}
	
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public Phone_line_balanceof_spaymentsPo(String use_money, String pay_money) {
		super();
		this.use_money = use_money;
		this.pay_money = pay_money;
	}
	public Phone_line_balanceof_spaymentsPo() {
		super();
	}

	/**
	 * Prints both fields by name, and a field that was never set prints as the text null.
	 */
	@Override
	public String toString() {
		return "Phone_line_balanceof_spaymentsPo [use_money=" + use_money
				+ ", pay_money=" + pay_money + "]";
	}
}
