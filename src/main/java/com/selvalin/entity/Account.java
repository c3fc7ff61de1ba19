/*
 * Plain data holder for account details. Balances are kept as strings in plain and yi forms, along
 * with bank display data, verification status strings and borrower and lender counts. The
 * fifteen-argument constructor fills only the balance, bank, status and count fields. The rest,
 * such as yibi, userId and repay_time, come only through setters. toString prints the same fifteen
 * fields as the constructor.
 */
package com.selvalin.entity;

/**
 * （账户基本信息，从1-完成身份验证到最后）
 * 
 */

public class Account {
	/**
	 * 余币
	 */
	private String yibi;
	/**
	 * 摇号条数
	 */
	private String lottery_count;
	/**
	 * The only primitive field, so it reads 0 until a setter changes it, while every other field
	 * reads null.
	 */
	private int pay_pwd_status;
	/**
	 * 认证时真实姓名
	 * */
	private String realName;
	/**
	 * 是否设置支付密码
	 * */
	private String payPassword;
	/**
	 * 可用余额
	 * */
	private String keyongMoney;
	/**
	 * 头像地址
	 */
	private String head_img;
	private String userId;
	private String userName;
	private String repay_account;
	/**
	 * Boxed Long, so it stays null when never set; unboxing that into a long throws
	 * NullPointerException.
	 */
	private Long repay_time;
	/**
	 * Amounts are held as strings exactly as given; nothing in this class parses them or computes
	 * with them.
	 */
	private String total;// 账户总额度
	private String user_money;// 可用金额（元）
	private String collection;// 待收金额（元）
	private String no_user_money;// 冻结金额（元）
	private String totalyi;// 账户总额度(亿)
	private String collectionyi;// 待收金额(亿)
	private String no_user_moneyyi;// 冻结金额(亿)
	private String bank_img;// 账户信息中的银行图标
	private String zn_name;// 账户信息的银行名称
	private String account_4;// 银行账号
	private String real_status;// 账户信息中实名验证状态
	private String email_status;// 账户信息中邮箱认证状态
	private String phone_status;// 账户信息中手机认证状态
	private String sum_user;// 迄今为止借款人数
	private String sum_tender;// 迄今为止贷款人数

	public String getYibi() {
		return yibi;
	}

	public void setYibi(String yibi) {
		this.yibi = yibi;
	}

	public String getLottery_count() {
		return lottery_count;
	}

	public void setLottery_count(String lottery_count) {
		this.lottery_count = lottery_count;
	}

	public int getPay_pwd_status() {
		return pay_pwd_status;
	}

	public void setPay_pwd_status(int pay_pwd_status) {
		this.pay_pwd_status = pay_pwd_status;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPayPassword() {
		return payPassword;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public String getKeyongMoney() {
		return keyongMoney;
	}

	public void setKeyongMoney(String keyongMoney) {
		this.keyongMoney = keyongMoney;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRepay_account() {
		return repay_account;
	}

	public void setRepay_account(String repay_account) {
		this.repay_account = repay_account;
	}

	/**
	 * Returns the boxed value, which may be null.
	 */
	public Long getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(Long repay_time) {
		this.repay_time = repay_time;
	}

	/**
	 * Leaves out yibi, lottery_count, pay_pwd_status, realName, payPassword, keyongMoney,
	 * head_img, userId, userName, repay_account and repay_time.
	 */
	@Override
	public String toString() {
		return "Account [total=" + total + ", user_money=" + user_money
				+ ", collection=" + collection + ", no_user_money="
				+ no_user_money + ", totalyi=" + totalyi + ", collectionyi="
				+ collectionyi + ", no_user_moneyyi=" + no_user_moneyyi
				+ ", bank_img=" + bank_img + ", zn_name=" + zn_name
				+ ", account_4=" + account_4 + ", real_status=" + real_status
				+ ", email_status=" + email_status + ", phone_status="
				+ phone_status + ", sum_user=" + sum_user + ", sum_tender="
				+ sum_tender + "]";
	}

	/**
	 * All object fields stay null and pay_pwd_status stays 0 until setters fill them.
	 */
	public Account() {
		super();
	}

	/**
	 * All fifteen parameters are Strings, so passing them in the wrong order still compiles and
	 * stores values in the wrong fields without any error.
	 */
	public Account(String total, String user_money, String collection,
			String no_user_money, String totalyi, String collectionyi,
			String no_user_moneyyi, String bank_img, String zn_name,
			String account_4, String real_status, String email_status,
			String phone_status, String sum_user, String sum_tender) {
		super();
		this.total = total;
		this.user_money = user_money;
		this.collection = collection;
		this.no_user_money = no_user_money;
		this.totalyi = totalyi;
		this.collectionyi = collectionyi;
		this.no_user_moneyyi = no_user_moneyyi;
		this.bank_img = bank_img;
		this.zn_name = zn_name;
		this.account_4 = account_4;
		this.real_status = real_status;
		this.email_status = email_status;
		this.phone_status = phone_status;
		this.sum_user = sum_user;
		this.sum_tender = sum_tender;
	}

	/**
	 * The getters from here on return each stored string unchanged, null included, with no
	 * formatting or unit conversion.
	 */
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getNo_user_money() {
		return no_user_money;
	}

	public void setNo_user_money(String no_user_money) {
		this.no_user_money = no_user_money;
	}

	public String getTotalyi() {
		return totalyi;
	}

	public void setTotalyi(String totalyi) {
		this.totalyi = totalyi;
	}

	public String getCollectionyi() {
		return collectionyi;
	}

	public void setCollectionyi(String collectionyi) {
		this.collectionyi = collectionyi;
	}

	public String getNo_user_moneyyi() {
		return no_user_moneyyi;
	}

	public void setNo_user_moneyyi(String no_user_moneyyi) {
		this.no_user_moneyyi = no_user_moneyyi;
	}

	public String getBank_img() {
		return bank_img;
	}

	public void setBank_img(String bank_img) {
		this.bank_img = bank_img;
	}

	public String getZn_name() {
		return zn_name;
	}

	public void setZn_name(String zn_name) {
		this.zn_name = zn_name;
	}

	public String getAccount_4() {
		return account_4;
	}

	public void setAccount_4(String account_4) {
		this.account_4 = account_4;
	}

	/**
	 * The three status fields are opaque strings; nothing in this class checks their values.
	 */
	public String getReal_status() {
		return real_status;
	}

	public void setReal_status(String real_status) {
		this.real_status = real_status;
	}

	public String getEmail_status() {
		return email_status;
	}

	public void setEmail_status(String email_status) {
		this.email_status = email_status;
	}

	public String getPhone_status() {
		return phone_status;
	}

	public void setPhone_status(String phone_status) {
		this.phone_status = phone_status;
	}

	/**
	 * The count fields are strings as well, so callers must parse them before doing arithmetic.
	 */
	public String getSum_user() {
		return sum_user;
	}

	public void setSum_user(String sum_user) {
		this.sum_user = sum_user;
	}

	public String getSum_tender() {
		return sum_tender;
	}

	public void setSum_tender(String sum_tender) {
		this.sum_tender = sum_tender;
	}

}
