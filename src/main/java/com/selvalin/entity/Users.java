/*
 * Serializable bean holding one user's id, name, two password entries, mobile number, identifying
 * value and an ajax_type string, set through its constructors or setters and read back through
 * getters or toString.
 */
package com.selvalin.entity;

import java.io.Serializable;

/**
 * 用户登录、绑定与密码找回所用的用户信息
 */
public class Users implements Serializable{
	private Integer uid;
	private String username;
	private String password;
	/**
	 * Reached through getPasswdtwo/setPasswdtwo, so JavaBean-based tools see this value as the
	 * property "passwdtwo", not "passwd2".
	 */
	private String passwd2;
	private String mobile;
	private String identifying;
	/**
	 * The accessors keep the underscore (getAjax_type/setAjax_type), so the bean property name is
	 * "ajax_type".
	 */
	private String ajax_type;
	public Integer getUid() {
		return uid;
	}
	
	
	public void setUid(Integer uid) {
		this.uid = uid;
	}


	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPasswdtwo() {
		return passwd2;
	}
	public void setPasswdtwo(String passwdtwo) {
		this.passwd2 = passwdtwo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIdentifying() {
		return identifying;
	}
	public void setIdentifying(String identifying) {
		this.identifying = identifying;
	}
	
	public String getAjax_type() {
		return ajax_type;
	}


	public void setAjax_type(String ajax_type) {
		this.ajax_type = ajax_type;
	}


	/**
	 * Parameters follow the field order; passwdtwo is stored into passwd2.
	 */
	public Users(Integer uid, String username, String password,
			String passwdtwo, String mobile, String identifying,
			String ajax_type) {
		super();
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.passwd2 = passwdtwo;
		this.mobile = mobile;
		this.identifying = identifying;
		this.ajax_type = ajax_type;
	}
	/**
	 * Leaves all seven fields null, so callers must fill them through the setters.
	 */
	public Users() {
		super();
	}
	/**
	 * Labels the second password as passwdtwo, matching its accessors rather than the field name.
	 */
	@Override
	public String toString() {
		return "Users [uid=" + uid + ", username=" + username + ", password="
				+ password + ", passwdtwo=" + passwd2 + ", mobile=" + mobile
				+ ", identifying=" + identifying + ", ajax_type=" + ajax_type
				+ "]";
	}
	
	
}
