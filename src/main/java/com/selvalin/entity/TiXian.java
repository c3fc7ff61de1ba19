/*
 * Collects what a withdrawal needs as strings: the account's last four digits, the amount, the
 * card id for submission, a bank image, the account name and two balance figures. No constructor
 * is declared, so instances come from the implicit no-argument constructor and are filled one
 * field at a time through the setters.
 */
package com.selvalin.entity;

/**
 * 提现信息
 */
public class TiXian {
	/**账户后四位*/
	private String account_4;
	/**提现金额*/
	private String cash_new;
	/**银行卡id，提交给后台用*/
	private String cardid;
	
	/**图片链接*/
	private String bank_img;
	/**账户名*/
	private String zn_name;
	
	/**账户的可换金额  */
	private String bRemain;
	
	/**账户余额减去冻结*/
	private String bNoRemain;
	
	
	public String getAccount_4() {
		return account_4;
	}


	public void setAccount_4(String account_4) {
		this.account_4 = account_4;
	}


	public String getCash_new() {
		return cash_new;
	}


	public void setCash_new(String cash_new) {
		this.cash_new = cash_new;
	}


	public String getCardid() {
		return cardid;
	}


	public void setCardid(String cardid) {
		this.cardid = cardid;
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


	/**
	 * The accessors for bRemain and bNoRemain keep a lowercase b after get and set, so getbRemain,
	 * setbRemain, getbNoRemain and setbNoRemain are the exact names callers must use.
	 */
	public String getbRemain() {
		return bRemain;
	}


	public void setbRemain(String bRemain) {
		this.bRemain = bRemain;
	}


	public String getbNoRemain() {
		return bNoRemain;
	}


	public void setbNoRemain(String bNoRemain) {
		this.bNoRemain = bNoRemain;
	}


	/**
	 * The text lists every field except account_4.
	 */
	@Override
	public String toString() {
		return "TiXian [cash_new=" + cash_new + ", cardid=" + cardid
				+ ", bank_img=" + bank_img + ", zn_name=" + zn_name
				+ ", bRemain=" + bRemain + ", bNoRemain=" + bNoRemain + "]";
	}


	
	
}
