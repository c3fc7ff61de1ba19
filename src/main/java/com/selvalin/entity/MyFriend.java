/*
 * Holds one referred user's identity strings, a total-earnings string and a list of per-item
 * earnings. The list is created empty, so a fresh object returns a non-null list until setMyitem
 * replaces it.
 */
package com.selvalin.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友（推广的用户）及其带来的收益
 */
public class MyFriend {
	/** 用户名 */
	private String username;
	/** 手机号 */
	private String phone;
	/** 真实姓名 */
	private String realname;
	/** 收益合计 */
	private String sum_e;
	/** 每笔收益 */
	private List<MyFriendItem> myitem = new ArrayList<MyFriendItem>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSum_e() {
		return sum_e;
	}

	public void setSum_e(String sum_e) {
		this.sum_e = sum_e;
	}

	public List<MyFriendItem> getMyitem() {
		return myitem;
	}

	/**
	 * Replaces the list reference without copying; passing null makes getMyitem return null
	 * instead of the list created at construction.
	 */
	public void setMyitem(List<MyFriendItem> myitem) {
		this.myitem = myitem;
	}

	public MyFriend() {
		super();
	}

	@Override
	public String toString() {
		return "MyFriend [username=" + username + ", phone=" + phone
				+ ", realname=" + realname + ", sum_e=" + sum_e + ", myitem="
				+ myitem + "]";
	}

}
