/*
 * Holds one lottery purchase row: id, buy type, win amount, period count, stake and draw status,
 * all as Strings.
 */
package com.selvalin.entity;

public class MyLottery_po {
	/**
	 * id and buyType are filled only by their setters; the four-argument constructor skips both.
	 */
	private String id;
	private String buyType;
	
	
	private String winning_amount;//中奖金额
	private String number_of_periods;//彩票期数
	/**
	 * Stake and win amounts are plain text; no totals or differences are computed here.
	 */
	private String amount_of_money;//投资金额
	private String lottery_status;//是否已开奖
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBuyType() {
		return buyType;
	}
	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}
	public String getWinning_amount() {
		return winning_amount;
	}
	public void setWinning_amount(String winning_amount) {
		this.winning_amount = winning_amount;
	}
	public String getNumber_of_periods() {
		return number_of_periods;
	}
	public void setNumber_of_periods(String number_of_periods) {
		this.number_of_periods = number_of_periods;
	}
	public String getAmount_of_money() {
		return amount_of_money;
	}
	public void setAmount_of_money(String amount_of_money) {
		this.amount_of_money = amount_of_money;
	}
	public String getLottery_status() {
		return lottery_status;
	}
	public void setLottery_status(String lottery_status) {
		this.lottery_status = lottery_status;
	}
	/**
	 * Sets winning_amount, number_of_periods, amount_of_money and lottery_status in that order; id
	 * and buyType stay null.
	 */
	public MyLottery_po(String winning_amount, String number_of_periods,
			String amount_of_money, String lottery_status) {
		super();
		this.winning_amount = winning_amount;
		this.number_of_periods = number_of_periods;
		this.amount_of_money = amount_of_money;
		this.lottery_status = lottery_status;
	}
	/**
	 * Leaves all six fields null.
	 */
	public MyLottery_po() {
		super();
	}
	@Override
	public String toString() {
		// Prints the four constructor fields followed by buyType; id does not appear in the
		// output.
		return "MyLottery_po [winning_amount=" + winning_amount
				+ ", number_of_periods=" + number_of_periods
				+ ", amount_of_money=" + amount_of_money + ", lottery_status="
				+ lottery_status + ", buyType=" + buyType + "]";
	}
	
	

}
