/*
 * Holds one credit-transfer record as plain strings, filled and read through getters and setters.
 * Most setters store their argument unchanged, but setDebt_money rescales the amount into units of
 * ten thousand and setBorrowStyle replaces a repayment code with display text, so the getters for
 * those two never return what was passed in. toString prints every field for logging.
 */
package com.selvalin.activity.credit_transfer;

/**
 * Fields have package access, so classes in this package can read or write them directly and
 * bypass the converting setters.
 */
public class CTInformation {
	String report_49;// 未收利息
	String report_50;// 逾期利息
	String report_51;// 逾期罚金
	String report_52;// 逾期天数

	String id;
	String borrowName;// 债权名称
	String price_base;// 债权金额
	String price_money;// 债权价格
	String practicalDaysInterest;// 截止当前实际已产生利息
	String lostTimeDays;// 已经持有天数
	String debt_money;// 债权总价值
	String tender_id;// 关联的投标账号
	String pro_apr;
	String per;// 百分比
	String status;// 债权众筹状态
	String add_time;// 债权上架时间
	String repayTimeNoNext;// 还款期限
	String borrowStyle;// 还款类型
	String last_col_time;// 投资时间
	String lost_periods;
	String keys;
	String values;
	String yibiInfo;
	String account;
	String tenderList;
	String use_money;
	String needMoneyPer; //按百分比得间隔金额
	String username;
	String money;
	String addtime;
	String report;
	String no_debt_money;// 未持有
	/**
	 * Except for setDebt_money and setBorrowStyle, each setter stores the given value as is, null
	 * included, and each getter returns it unchanged.
	 */
	public String getNeedMoneyPer() {
		return needMoneyPer;
	}
	public void setNeedMoneyPer(String needMoneyPer) {
		this.needMoneyPer = needMoneyPer;
	}
	public String getUse_money() {
		return use_money;
	}
	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}
	public String getReport_49() {
		return report_49;
	}
	public String getNo_debt_money() {
		return no_debt_money;
	}
	public void setNo_debt_money(String no_debt_money) {
		this.no_debt_money = no_debt_money;
	}
	public void setReport_49(String report_49) {
		this.report_49 = report_49;
	}
	public String getReport_50() {
		return report_50;
	}
	public void setReport_50(String report_50) {
		this.report_50 = report_50;
	}
	public String getReport_51() {
		return report_51;
	}
	public void setReport_51(String report_51) {
		this.report_51 = report_51;
	}
	public String getReport_52() {
		return report_52;
	}
	public void setReport_52(String report_52) {
		this.report_52 = report_52;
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
	/**
	 * Returns the rescaled ten-thousand value produced by setDebt_money, not the raw amount.
	 */
	public String getDebt_money() {
		return debt_money;
	}
	public void setDebt_money(String debt_money) {
		// Integer.parseInt throws NumberFormatException for null, empty, decimal text such as
		// "1000.5", or anything outside int range, so callers must pass a whole-number string.
		int debt = Integer.parseInt(debt_money);
		// Divides by 10000.0 and keeps at most two decimals with trailing zeros dropped: "125000"
		// becomes "12.5", "10000" becomes "1", and "123456" becomes "12.35".
		String wan=new java.text.DecimalFormat("0.##").format(debt/10000.0);
		this.debt_money = ""+wan;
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
	public String getPer() {
		return per;
	}
	public void setPer(String per) {
		this.per = per;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getRepayTimeNoNext() {
		return repayTimeNoNext;
	}
	public void setRepayTimeNoNext(String repayTimeNoNext) {
		this.repayTimeNoNext = repayTimeNoNext;
	}
	/**
	 * Returns the descriptive sentence chosen by setBorrowStyle, not the original code.
	 */
	public String getBorrowStyle() {
		return borrowStyle;
	}
	public void setBorrowStyle(String borrowStyle) {
		// Only the code "yx_eb" maps to daily accrual with monthly interest and principal at
		// maturity; any other value, empty included, maps to daily accrual with principal and
		// interest paid at maturity, and null throws NullPointerException.
		this.borrowStyle = borrowStyle.equals("yx_eb")?"按日计息，按月付息到期还本":"按日计息，到期还本付息";
	}
	public String getLast_col_time() {
		return last_col_time;
	}
	public void setLast_col_time(String last_col_time) {
		this.last_col_time = last_col_time;
	}
	public String getLost_periods() {
		return lost_periods;
	}
	public void setLost_periods(String lost_periods) {
		this.lost_periods = lost_periods;
	}
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public String getValues() {
		return values;
	}
	public void setValues(String values) {
		this.values = values;
	}
	public String getYibiInfo() {
		return yibiInfo;
	}
	public void setYibiInfo(String yibiInfo) {
		this.yibiInfo = yibiInfo;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getTenderList() {
		return tenderList;
	}
	public void setTenderList(String tenderList) {
		this.tenderList = tenderList;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getReport() {
		return report;
	}
	public void setReport(String report) {
		this.report = report;
	}
	@Override
	public String toString() {
		// Includes all thirty fields, ordered differently from their declaration, with debt_money
		// and borrowStyle shown in their converted form.
		return "CTInformation [id=" + id + ", borrowName=" + borrowName
				+ ", price_base=" + price_base + ", price_money=" + price_money
				+ ", practicalDaysInterest=" + practicalDaysInterest
				+ ", lostTimeDays=" + lostTimeDays + ", debt_money="
				+ debt_money + ", tender_id=" + tender_id + ", pro_apr="
				+ pro_apr + ", per=" + per + ", status=" + status
				+ ", add_time=" + add_time + ", repayTimeNoNext="
				+ repayTimeNoNext + ", borrowStyle=" + borrowStyle
				+ ", last_col_time=" + last_col_time + ", no_debt_money="
				+ no_debt_money + ", lost_periods=" + lost_periods + ", keys="
				+ keys + ", values=" + values + ", yibiInfo=" + yibiInfo
				+ ", account=" + account + ", tenderList=" + tenderList
				+ ", username=" + username + ", money=" + money + ", addtime="
				+ addtime + ", report=" + report + ", report_49=" + report_49
				+ ", report_50=" + report_50 + ", report_51=" + report_51
				+ ", report_52=" + report_52 + ", use_money=" + use_money
				+ ", needMoneyPer=" + needMoneyPer + "]";
	}
}
