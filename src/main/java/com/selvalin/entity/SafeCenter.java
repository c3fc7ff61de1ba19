/*
 * Carries three account-security values as strings: the pay-password field, the real-name status
 * and the email status. They are set together through the three-argument constructor or one at a
 * time through the setters.
 */
package com.selvalin.entity;

/**
 * 用户是否设置了支付密码，是否实名，是否验证邮箱
 */
public class SafeCenter {
	/**
	 * Values are stored and returned exactly as given, and this class never reads their meaning,
	 * so callers decide which strings count as set or verified.
	 */
	private String paypassword;
	private String real_status;
	private String email_status;
	
	
	
	public String getPaypassword() {
		return paypassword;
	}



	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}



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



	public SafeCenter(String paypassword, String real_status,
			String email_status) {
		super();
		this.paypassword = paypassword;
		this.real_status = real_status;
		this.email_status = email_status;
	}



	public SafeCenter() {
		super();
	}



	@Override
	public String toString() {
		return "SafeCenter [paypassword=" + paypassword + ", real_status="
				+ real_status + ", email_status=" + email_status + "]";
	}
	
}
