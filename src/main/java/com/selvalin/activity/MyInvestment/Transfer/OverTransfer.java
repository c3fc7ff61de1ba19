/*
 * Holds one record parsed by OverTransferFragment: a composite tender_id-id, a name, two money
 * amounts kept as untrimmed strings, and the OverTransferPeople rows that come from the record's
 * _tender array.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import java.util.List;

public class OverTransfer {
	private String Id;  			//债权ID
	private String borrowName;		//标名
	private String debt_money;		//本金
	private String buy_money;		//投资金额
	/**
	 * Filled from the _tender JSON array, not from a key named list.
	 */
	private List<OverTransferPeople> list;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getBorrowName() {
		return borrowName;
	}
	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}
	public String getDebt_money() {
		return debt_money;
	}
	public void setDebt_money(String debt_money) {
		this.debt_money = debt_money;
	}
	public String getBuy_money() {
		return buy_money;
	}
	public void setBuy_money(String buy_money) {
		this.buy_money = buy_money;
	}
	public List<OverTransferPeople> getList() {
		return list;
	}
	public void setList(List<OverTransferPeople> list) {
		this.list = list;
	}

}
