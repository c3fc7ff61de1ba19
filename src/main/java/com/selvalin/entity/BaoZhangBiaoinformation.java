/*
 * Carries one loan listing's detail data for display: title, totals, rate, term, progress, several
 * timing texts, report texts, the viewer's balance, and a bidder's name, amount and time. Every
 * field except add_time is a String, so amounts and rates are kept as text and any arithmetic
 * happens elsewhere. Objects are built either through the 31-argument constructor, which fills
 * everything from id to paypwd, or through the empty constructor followed by setters. There is no
 * logic beyond plain accessors and a long toString.
 */
package com.selvalin.entity;

public class BaoZhangBiaoinformation {
	/**
	 * Filled only by setUsermoney: neither constructor assigns it, so an object built through the
	 * 31-argument constructor keeps it null until the setter runs.
	 */
	private String usermoney;//用户余额
	/**
	 * Like usermoney, left null by both constructors and set only through setYibi; unlike
	 * usermoney it does appear in toString.
	 */
	private String yibi;//易币兑换金额
	
	/**
	 * First positional argument of the full constructor; kept as a String, so any numeric
	 * comparison or parsing of the id happens in callers, not here.
	 */
	private String id;//标id
    private String name;//标题
    /**
     * Amounts such as this one and account_ketou are stored exactly as received; nothing in this
     * class parses, rounds or totals them.
     */
    private String account_w;//标的总额
    private String apr;//年利率
    private String time_limit_desc;//期限
    /**
     * linkage_aa, other_lave_time and open_lave_time are pass-through Strings; no method here
     * reads or combines them.
     */
    private String linkage_aa;
    private String scale;//进度
    private String account_ketou;//可投的额度
    private String other_lave_time;
    private String verify_time;
    private String end_time;
    private String open_lave_time;
    private String repay_time;//还款方式
    private String count_tender;//投标人数
    private String ev_img_icon;
    private String rest_use_money;//投标金额
    private String yibiInfo;
    /**
     * report_49 through report_52 are four independent String fields, set in that order by the
     * constructor after yibiInfo and before keys.
     */
    private String report_49;//授权出借策略
    private String report_50;//理性出借声明
    private String report_51;//出借风险责任声明书
    private String report_52;//数字证书
    /**
     * keys and values are two separate Strings; nothing here pairs or splits them.
     */
    private String keys;
    private String values;
    /**
     * Together with _tender_aList_page, held as raw text; the class does not split or interpret
     * either value.
     */
    private String _tender_aList_list;
    private String account_yes_w;//投标总额
    private String username;//投标人的名字
    private String money;//投标的金额[原样输出]
    /**
     * The only non-String field, boxed as Long so it can be null; it is the 28th constructor
     * argument, between money and _tender_aList_page.
     */
    private Long add_time;//投标时间
    private String _tender_aList_page;
    private String status_sign;
    /**
     * Last positional constructor argument; its accessors store and return it without change.
     */
    private String paypwd;
	public String getUsermoney() {
		return usermoney;
	}
	public void setUsermoney(String usermoney) {
		this.usermoney = usermoney;
	}
	public String getYibi() {
		return yibi;
	}
	public void setYibi(String yibi) {
		this.yibi = yibi;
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
	public String getAccount_w() {
		return account_w;
	}
	public void setAccount_w(String account_w) {
		this.account_w = account_w;
	}
	public String getApr() {
		return apr;
	}
	public void setApr(String apr) {
		this.apr = apr;
	}
	public String getTime_limit_desc() {
		return time_limit_desc;
	}
	public void setTime_limit_desc(String time_limit_desc) {
		this.time_limit_desc = time_limit_desc;
	}
	public String getLinkage_aa() {
		return linkage_aa;
	}
	public void setLinkage_aa(String linkage_aa) {
		this.linkage_aa = linkage_aa;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getAccount_ketou() {
		return account_ketou;
	}
	public void setAccount_ketou(String account_ketou) {
		this.account_ketou = account_ketou;
	}
	public String getOther_lave_time() {
		return other_lave_time;
	}
	public void setOther_lave_time(String other_lave_time) {
		this.other_lave_time = other_lave_time;
	}
	public String getVerify_time() {
		return verify_time;
	}
	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getOpen_lave_time() {
		return open_lave_time;
	}
	public void setOpen_lave_time(String open_lave_time) {
		this.open_lave_time = open_lave_time;
	}
	public String getRepay_time() {
		return repay_time;
	}
	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}
	public String getCount_tender() {
		return count_tender;
	}
	public void setCount_tender(String count_tender) {
		this.count_tender = count_tender;
	}
	public String getEv_img_icon() {
		return ev_img_icon;
	}
	public void setEv_img_icon(String ev_img_icon) {
		this.ev_img_icon = ev_img_icon;
	}
	public String getRest_use_money() {
		return rest_use_money;
	}
	public void setRest_use_money(String rest_use_money) {
		this.rest_use_money = rest_use_money;
	}
	public String getYibiInfo() {
		return yibiInfo;
	}
	public void setYibiInfo(String yibiInfo) {
		this.yibiInfo = yibiInfo;
	}
	public String getReport_49() {
		return report_49;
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
	/**
	 * Accessor names keep the field's leading underscore, so the getter is get_tender_aList_list
	 * rather than a camel-cased form.
	 */
	public String get_tender_aList_list() {
		return _tender_aList_list;
	}
	public void set_tender_aList_list(String _tender_aList_list) {
		this._tender_aList_list = _tender_aList_list;
	}
	public String getAccount_yes_w() {
		return account_yes_w;
	}
	public void setAccount_yes_w(String account_yes_w) {
		this.account_yes_w = account_yes_w;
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
	/**
	 * Returns the boxed value as stored; assigning a null result to a primitive long would throw
	 * NullPointerException through auto-unboxing.
	 */
	public Long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(Long add_time) {
		this.add_time = add_time;
	}
	public String get_tender_aList_page() {
		return _tender_aList_page;
	}
	public void set_tender_aList_page(String _tender_aList_page) {
		this._tender_aList_page = _tender_aList_page;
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
	 * Assigns 31 arguments to the fields of the same names in declaration order, from id to
	 * paypwd, leaving usermoney and yibi null. Thirty of the parameters are Strings, so passing
	 * two in the wrong order still compiles; for example swapping apr and time_limit_desc would
	 * put the term text into apr without any error.
	 */
	public BaoZhangBiaoinformation(String id, String name, String account_w,
			String apr, String time_limit_desc, String linkage_aa,
			String scale, String account_ketou, String other_lave_time,
			String verify_time, String end_time, String open_lave_time,
			String repay_time, String count_tender, String ev_img_icon,
			String rest_use_money, String yibiInfo, String report_49,
			String report_50, String report_51, String report_52, String keys,
			String values, String _tender_aList_list, String account_yes_w,
			String username, String money, Long add_time,
			String _tender_aList_page, String status_sign, String paypwd) {
		super();
		this.id = id;
		this.name = name;
		this.account_w = account_w;
		this.apr = apr;
		this.time_limit_desc = time_limit_desc;
		this.linkage_aa = linkage_aa;
		this.scale = scale;
		this.account_ketou = account_ketou;
		this.other_lave_time = other_lave_time;
		this.verify_time = verify_time;
		this.end_time = end_time;
		this.open_lave_time = open_lave_time;
		this.repay_time = repay_time;
		this.count_tender = count_tender;
		this.ev_img_icon = ev_img_icon;
		this.rest_use_money = rest_use_money;
		this.yibiInfo = yibiInfo;
		this.report_49 = report_49;
		this.report_50 = report_50;
		this.report_51 = report_51;
		this.report_52 = report_52;
		this.keys = keys;
		this.values = values;
		this._tender_aList_list = _tender_aList_list;
		this.account_yes_w = account_yes_w;
		this.username = username;
		this.money = money;
		this.add_time = add_time;
		this._tender_aList_page = _tender_aList_page;
		this.status_sign = status_sign;
		this.paypwd = paypwd;
	}
	/**
	 * Leaves every field null, so all values, including add_time, must come through the setters.
	 */
	public BaoZhangBiaoinformation() {
		super();
	}
	@Override
	public String toString() {
		// Builds a single line that lists each field from id to paypwd, then yibi, then the same
		// values again through their getters, followed by getClass(), hashCode() and Object's own
		// toString(). Because hashCode is not overridden here, both the printed hash and the hex
		// suffix from super.toString() come from Object's identity hash, so two objects with equal
		// fields still print different tails.
		return "BaoZhangBiaoinformation [id=" + id + ", name=" + name
				+ ", account_w=" + account_w + ", apr=" + apr
				+ ", time_limit_desc=" + time_limit_desc + ", linkage_aa="
				+ linkage_aa + ", scale=" + scale + ", account_ketou="
				+ account_ketou + ", other_lave_time=" + other_lave_time
				+ ", verify_time=" + verify_time + ", end_time=" + end_time
				+ ", open_lave_time=" + open_lave_time + ", repay_time="
				+ repay_time + ", count_tender=" + count_tender
				+ ", ev_img_icon=" + ev_img_icon + ", rest_use_money="
				+ rest_use_money + ", yibiInfo=" + yibiInfo + ", report_49="
				+ report_49 + ", report_50=" + report_50 + ", report_51="
				+ report_51 + ", report_52=" + report_52 + ", keys=" + keys
				+ ", values=" + values + ", _tender_aList_list="
				+ _tender_aList_list + ", account_yes_w=" + account_yes_w
				+ ", username=" + username + ", money=" + money
				+ ", add_time=" + add_time + ", _tender_aList_page="
				+ _tender_aList_page + ", status_sign=" + status_sign
				+ ", paypwd=" + paypwd + ", yibi=" + yibi + ", getYibi()="
				+ getYibi() + ", getId()=" + getId() + ", getName()="
				+ getName() + ", getAccount_w()=" + getAccount_w()
				+ ", getApr()=" + getApr() + ", getTime_limit_desc()="
				+ getTime_limit_desc() + ", getLinkage_aa()=" + getLinkage_aa()
				+ ", getScale()=" + getScale() + ", getAccount_ketou()="
				+ getAccount_ketou() + ", getOther_lave_time()="
				+ getOther_lave_time() + ", getVerify_time()="
				+ getVerify_time() + ", getEnd_time()=" + getEnd_time()
				+ ", getOpen_lave_time()=" + getOpen_lave_time()
				+ ", getRepay_time()=" + getRepay_time()
				+ ", getCount_tender()=" + getCount_tender()
				+ ", getEv_img_icon()=" + getEv_img_icon()
				+ ", getRest_use_money()=" + getRest_use_money()
				+ ", getYibiInfo()=" + getYibiInfo() + ", getReport_49()="
				+ getReport_49() + ", getReport_50()=" + getReport_50()
				+ ", getReport_51()=" + getReport_51() + ", getReport_52()="
				+ getReport_52() + ", getKeys()=" + getKeys()
				+ ", getValues()=" + getValues() + ", get_tender_aList_list()="
				+ get_tender_aList_list() + ", getAccount_yes_w()="
				+ getAccount_yes_w() + ", getUsername()=" + getUsername()
				+ ", getMoney()=" + getMoney() + ", getAdd_time()="
				+ getAdd_time() + ", get_tender_aList_page()="
				+ get_tender_aList_page() + ", getStatus_sign()="
				+ getStatus_sign() + ", getPaypwd()=" + getPaypwd()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
    
    
}
