/*
 * Holds one debt-transfer entry: identifiers, the source listing's name and rate, base and asking
 * price, earned interest, remaining term, outstanding principal, a discount and a status. All
 * values except per are Strings passed through unchanged; objects come from the eleven-argument
 * constructor or from the empty one plus setters.
 */
package com.selvalin.entity;

public class Credit_TransferPo {
	private String id;//数字标
    private String borrowName;//标的名字
    /**
     * price_base and price_money are separate texts; no discounted price is computed from per in
     * this class.
     */
    private String price_base;//债权基数
    private String price_money;//转让价格
    private String practicalDaysInterest;//债权收益
    private String lostTimeDays;//剩余期限
    private String debt_money;//待收本金
    private String tender_id;//投标id
    private String pro_apr;//原标利率
    /**
     * The only primitive field, so an object made with the empty constructor reads 0 here rather
     * than null, unlike every other field.
     */
    private int per;//转让折扣
    private String status;//债权的状态
    
	public int getPer() {
		return per;
	}
	public void setPer(int per) {
		this.per = per;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBorrowName() {
		return borrowName;
	}
	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}
	public String getPrice_base() {
		return price_base;
	}
	public void setPrice_base(String price_base) {
		this.price_base = price_base;
	}
	public String getPrice_money() {
		return price_money;
	}
	public void setPrice_money(String price_money) {
		this.price_money = price_money;
	}
	public String getPracticalDaysInterest() {
		return practicalDaysInterest;
	}
	public void setPracticalDaysInterest(String practicalDaysInterest) {
		this.practicalDaysInterest = practicalDaysInterest;
	}
	public String getLostTimeDays() {
		return lostTimeDays;
	}
	public void setLostTimeDays(String lostTimeDays) {
		this.lostTimeDays = lostTimeDays;
	}
	public String getDebt_money() {
		return debt_money;
	}
	public void setDebt_money(String debt_money) {
		this.debt_money = debt_money;
	}
	public String getTender_id() {
		return tender_id;
	}
	public void setTender_id(String tender_id) {
		this.tender_id = tender_id;
	}
	public String getPro_apr() {
		return pro_apr;
	}
	public void setPro_apr(String pro_apr) {
		this.pro_apr = pro_apr;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Parameters follow field declaration order, id to status, with per second to last; ten of
	 * them are Strings, so a swapped pair compiles silently.
	 */
	public Credit_TransferPo(String id, String borrowName, String price_base,
			String price_money, String practicalDaysInterest,
			String lostTimeDays, String debt_money, String tender_id,
			String pro_apr, int per, String status) {
		super();
		this.id = id;
		this.borrowName = borrowName;
		this.price_base = price_base;
		this.price_money = price_money;
		this.practicalDaysInterest = practicalDaysInterest;
		this.lostTimeDays = lostTimeDays;
		this.debt_money = debt_money;
		this.tender_id = tender_id;
		this.pro_apr = pro_apr;
		this.per = per;
		this.status = status;
	}
	@Override
	public String toString() {
		// Prints all eleven fields once, in declaration order; a String field that was never set
		// shows as null.
		return "Credit_TransferPo [id=" + id + ", borrowName=" + borrowName
				+ ", price_base=" + price_base + ", price_money="
				+ price_money + ", practicalDaysInterest="
				+ practicalDaysInterest + ", lostTimeDays=" + lostTimeDays
				+ ", debt_money=" + debt_money + ", tender_id=" + tender_id
				+ ", pro_apr=" + pro_apr + ", per=" + per + ", status="
				+ status + "]";
	}
	/**
	 * Leaves the Strings null and per at 0 until setters run.
	 */
	public Credit_TransferPo() {
		super();
	}
	
    
}
