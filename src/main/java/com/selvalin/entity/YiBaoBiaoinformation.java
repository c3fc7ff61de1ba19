/*
 * Holds the detail of one loan: identity and name, yields, open and close times, quotas, bid
 * conditions, fee rate, bidder count, risk values, deposit, type code, day span and lock-up
 * months. Every value is a string except shenqing_end, which is a boxed Long. The 24-argument
 * constructor fills most fields, while shenqing_end, suoding_month and yibi are set only through
 * their setters. toString prints every field except suoding_month and yibi.
 */
package com.selvalin.entity;

/**
 * 抵押标的借款详情
 */
public class YiBaoBiaoinformation {
	
	
	/**借款号*/
	private String id;
	/**借款名称*/
	private String name;
	/**账户可投金额*/
	private String account_ketou;
	/**收益*/
	private String shouyi;
	/**认投时间*/
	private String open_time;
	/**退出时间*/
	private String close_time;
	/**总额度*/
	private String zongedu_w;
	/**投标条件*/
	private String tiaojian_w;
	/**手续费率*/
	private String tenders_per;
	/**投标人数*/
	private String tenders_users_num;
	/**可用额度*/
	private String account_ketou_w;
	/**安家宝使用资金*/
	private String use_money;
	/**借款备注*/
	private String note;
	
	/**申请开始日期*/
	private String shenqing_begin;
	/**申请结束时间*/
	private Long shenqing_end;
	/**总额度*/
	private String zongedu_w1;
	/**风控值*/
	private String fanwe;
	/**风险值*/  
	private String fangshi;
	/**收益*/
	private String fshshouy;
	/**保证金*/
	private String fshbaozhang;
	
	private String tender_w;
	/**借款类型0=信用,1=抵押,2=担保(默认为信用)*/
	private String style;
	/**借款日期到应还日期之间的天数*/
	private String shouyi_begin_data_shouyi_end;
	
	private String status_sign;
	
	private String paypwd;
	
	/**锁定月数*/
	private String suoding_month;
	/**融资系数*/
	private String yibi;
	
	
	/**
	 * suoding_month and yibi are not constructor parameters, so after either constructor they stay
	 * null until these setters run.
	 */
	public String getSuoding_month() {
		return suoding_month;
	}


	public void setSuoding_month(String suoding_month) {
		this.suoding_month = suoding_month;
	}


	
	public String getYibi() {
		return yibi;
	}


	public void setYibi(String yibi) {
		this.yibi = yibi;
	}


	/**
	 * Returns the boxed Long, which is null unless setShenqing_end was called. Unboxing a null
	 * value, as in long end = info.getShenqing_end(), throws NullPointerException.
	 */
	public Long getShenqing_end() {
		return shenqing_end;
	}


	/**
	 * This is the only non-string field, and shenqing_begin is a string, so comparing the start
	 * and end dates requires converting one of them first.
	 */
	public void setShenqing_end(Long shenqing_end) {
		this.shenqing_end = shenqing_end;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getAccount_ketou() {
		return account_ketou;
	}


	public void setAccount_ketou(String account_ketou) {
		this.account_ketou = account_ketou;
	}


	/**
	 * shouyi and fshshouy are separate fields: the constructor takes shouyi as its 4th argument
	 * and fshshouy as its 18th.
	 */
	public String getShouyi() {
		return shouyi;
	}


	public void setShouyi(String shouyi) {
		this.shouyi = shouyi;
	}


	public String getOpen_time() {
		return open_time;
	}


	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}


	public String getClose_time() {
		return close_time;
	}


	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}


	/**
	 * zongedu_w and zongedu_w1 are separate fields with their own accessors and constructor slots
	 * (7th and 15th), so setting one leaves the other unchanged.
	 */
	public String getZongedu_w() {
		return zongedu_w;
	}


	public void setZongedu_w(String zongedu_w) {
		this.zongedu_w = zongedu_w;
	}


	public String getTiaojian_w() {
		return tiaojian_w;
	}


	public void setTiaojian_w(String tiaojian_w) {
		this.tiaojian_w = tiaojian_w;
	}


	public String getTenders_per() {
		return tenders_per;
	}


	public void setTenders_per(String tenders_per) {
		this.tenders_per = tenders_per;
	}


	public String getTenders_users_num() {
		return tenders_users_num;
	}


	public void setTenders_users_num(String tenders_users_num) {
		this.tenders_users_num = tenders_users_num;
	}


	/**
	 * account_ketou and account_ketou_w are separate values, taken as the 3rd and 11th constructor
	 * arguments.
	 */
	public String getAccount_ketou_w() {
		return account_ketou_w;
	}


	public void setAccount_ketou_w(String account_ketou_w) {
		this.account_ketou_w = account_ketou_w;
	}


	public String getUse_money() {
		return use_money;
	}


	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}


	public String getNote() {
		return note;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public String getShenqing_begin() {
		return shenqing_begin;
	}


	public void setShenqing_begin(String shenqing_begin) {
		this.shenqing_begin = shenqing_begin;
	}

	public String getZongedu_w1() {
		return zongedu_w1;
	}


	public void setZongedu_w1(String zongedu_w1) {
		this.zongedu_w1 = zongedu_w1;
	}


	public String getFanwe() {
		return fanwe;
	}


	public void setFanwe(String fanwe) {
		this.fanwe = fanwe;
	}


	public String getFangshi() {
		return fangshi;
	}


	public void setFangshi(String fangshi) {
		this.fangshi = fangshi;
	}


	public String getFshshouy() {
		return fshshouy;
	}


	public void setFshshouy(String fshshouy) {
		this.fshshouy = fshshouy;
	}


	public String getFshbaozhang() {
		return fshbaozhang;
	}


	public void setFshbaozhang(String fshbaozhang) {
		this.fshbaozhang = fshbaozhang;
	}


	public String getTender_w() {
		return tender_w;
	}


	public void setTender_w(String tender_w) {
		this.tender_w = tender_w;
	}


	public String getStyle() {
		return style;
	}


	/**
	 * Stored as given, because no check limits it to the listed type codes.
	 */
	public void setStyle(String style) {
		this.style = style;
	}


	/**
	 * The day count is kept as a string, so arithmetic needs parsing first: Integer.parseInt("30")
	 * yields 30, while an empty or non-numeric string makes it throw NumberFormatException.
	 */
	public String getShouyi_begin_data_shouyi_end() {
		return shouyi_begin_data_shouyi_end;
	}


	public void setShouyi_begin_data_shouyi_end(
			String shouyi_begin_data_shouyi_end) {
		this.shouyi_begin_data_shouyi_end = shouyi_begin_data_shouyi_end;
	}


	public String getStatus_sign() {
		return status_sign;
	}


	public void setStatus_sign(String status_sign) {
		this.status_sign = status_sign;
	}


	public String getPaypwd() {
		return paypwd;
	}


	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}


	/**
	 * Takes 24 strings in field declaration order, skipping shenqing_end, suoding_month and yibi.
	 * Because all are String, a shifted argument compiles and lands in the wrong field, so count
	 * positions when editing; for example, style is the 21st and paypwd the 24th.
	 */
	public YiBaoBiaoinformation(String id, String name, String account_ketou,
			String shouyi, String open_time, String close_time,
			String zongedu_w, String tiaojian_w, String tenders_per,
			String tenders_users_num, String account_ketou_w,
			String use_money, String note, String shenqing_begin,
			String zongedu_w1, String fanwe, String fangshi,
			String fshshouy, String fshbaozhang, String tender_w,
			String style, String shouyi_begin_data_shouyi_end,
			String status_sign, String paypwd) {
		super();
		this.id = id;
		this.name = name;
		this.account_ketou = account_ketou;
		this.shouyi = shouyi;
		this.open_time = open_time;
		this.close_time = close_time;
		this.zongedu_w = zongedu_w;
		this.tiaojian_w = tiaojian_w;
		this.tenders_per = tenders_per;
		this.tenders_users_num = tenders_users_num;
		this.account_ketou_w = account_ketou_w;
		this.use_money = use_money;
		this.note = note;
		this.shenqing_begin = shenqing_begin;
		this.zongedu_w1 = zongedu_w1;
		this.fanwe = fanwe;
		this.fangshi = fangshi;
		this.fshshouy = fshshouy;
		this.fshbaozhang = fshbaozhang;
		this.tender_w = tender_w;
		this.style = style;
		this.shouyi_begin_data_shouyi_end = shouyi_begin_data_shouyi_end;
		this.status_sign = status_sign;
		this.paypwd = paypwd;
	}


	/**
	 * Leaves every field null, so values must come from the setters.
	 */
	public YiBaoBiaoinformation() {
		super();
	}


	/**
	 * Fields appear in declaration order, with shenqing_end between shenqing_begin and zongedu_w1,
	 * and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "YiBaoBiaoinformation [id=" + id + ", name=" + name
				+ ", account_ketou=" + account_ketou + ", shouyi=" + shouyi
				+ ", open_time=" + open_time + ", close_time=" + close_time
				+ ", zongedu_w=" + zongedu_w + ", tiaojian_w=" + tiaojian_w
				+ ", tenders_per=" + tenders_per + ", tenders_users_num="
				+ tenders_users_num + ", account_ketou_w=" + account_ketou_w
				+ ", use_money=" + use_money + ", note=" + note
				+ ", shenqing_begin=" + shenqing_begin + ", shenqing_end="
				+ shenqing_end + ", zongedu_w1=" + zongedu_w1 + ", fanwe="
				+ fanwe + ", fangshi=" + fangshi + ", fshshouy=" + fshshouy
				+ ", fshbaozhang=" + fshbaozhang + ", tender_w=" + tender_w
				+ ", style=" + style + ", shouyi_begin_data_shouyi_end="
				+ shouyi_begin_data_shouyi_end + ", status_sign=" + status_sign
				+ ", paypwd=" + paypwd + "]";
	}
	
	
   
	
}
