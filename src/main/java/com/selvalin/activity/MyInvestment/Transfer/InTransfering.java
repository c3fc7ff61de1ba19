/*
 * Holds one debt record from the list that InTransferFragment parses. It stores an id built as
 * tender_id-id, a name and three money amounts as trimmed strings, and the record's _tender rows
 * as InTransferPeople. The fragment passes the filled list to Transfer_Transfering_Adapter. There
 * is no logic beyond getters and setters.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import java.util.List;

public class InTransfering {
	private String Id;				//债权ID
	private String borrow_name;		//标名
	private String debt_money;		//债权价值
	private String has_debt_money;	//已转出价值
	private String price_money;		//转让价格
	/**
	 * Child rows from the record's _tender array; each record gets its own list, which is empty
	 * when the array is.
	 */
	private List<InTransferPeople>_tender;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}
	public String getDebt_money() {
		return debt_money;
	}
	public void setDebt_money(String debt_money) {
		this.debt_money = debt_money;
	}
	public String getHas_debt_money() {
		return has_debt_money;
	}
	public void setHas_debt_money(String has_debt_money) {
		this.has_debt_money = has_debt_money;
	}
	public String getPrice_money() {
		return price_money;
	}
	public void setPrice_money(String price_money) {
		this.price_money = price_money;
	}
	public List<InTransferPeople> get_tender() {
		return _tender;
	}
	public void set_tender(List<InTransferPeople> _tender) {
		this._tender = _tender;
	}

}
