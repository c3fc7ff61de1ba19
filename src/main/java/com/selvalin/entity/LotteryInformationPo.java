/*
 * Holds one lottery ticket's result as six Strings: order id, status text, prize money, prize
 * status, period number and winning number, built by a six-argument constructor or by setters.
 */
package com.selvalin.entity;

public class LotteryInformationPo {
	private String orderID;
	private String ticketStatusDesc;//已开奖
	/**
	 * Prize money stays text; nothing here converts it to a number.
	 */
	private String prizeMoney;//奖金
	
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getTicketStatusDesc() {
		return ticketStatusDesc;
	}
	public void setTicketStatusDesc(String ticketStatusDesc) {
		this.ticketStatusDesc = ticketStatusDesc;
	}
	public String getPrizeMoney() {
		return prizeMoney;
	}
	public void setPrizeMoney(String prizeMoney) {
		this.prizeMoney = prizeMoney;
	}
	public String getPrizeStatus() {
		return prizeStatus;
	}
	public void setPrizeStatus(String prizeStatus) {
		this.prizeStatus = prizeStatus;
	}
	public String getPeriodCode() {
		return periodCode;
	}
	public void setPeriodCode(String periodCode) {
		this.periodCode = periodCode;
	}
	public String getPrizeCode() {
		return prizeCode;
	}
	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}
	/**
	 * These three fields are declared after the accessors that read them, which Java allows for
	 * instance fields.
	 */
	private String prizeStatus;//得到相应奖后的的状态
	private String periodCode;//期号
	private String prizeCode;//中奖号码
	/**
	 * Assigns the six arguments in declaration order, orderID first and prizeCode last.
	 */
	public LotteryInformationPo(String orderID, String ticketStatusDesc,
			String prizeMoney, String prizeStatus, String periodCode,
			String prizeCode) {
		super();
		this.orderID = orderID;
		this.ticketStatusDesc = ticketStatusDesc;
		this.prizeMoney = prizeMoney;
		this.prizeStatus = prizeStatus;
		this.periodCode = periodCode;
		this.prizeCode = prizeCode;
	}
	/**
	 * Starts with every field null.
	 */
	public LotteryInformationPo() {
		super();
	}
	@Override
	public String toString() {
		// Prints all six fields; unset ones show as null.
		return "LotteryInformationPo [orderID=" + orderID
				+ ", ticketStatusDesc=" + ticketStatusDesc + ", prizeMoney="
				+ prizeMoney + ", prizeStatus=" + prizeStatus + ", periodCode="
				+ periodCode + ", prizeCode=" + prizeCode + "]";
	}
	
}
