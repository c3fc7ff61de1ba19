/*
 * Data holder for one guarantee list item, with all nine fields kept as strings. The
 * eight-argument constructor and toString cover every field except account_ketou, which only
 * setAccount_ketou sets.
 */
package com.selvalin.entity;

/**
 * @Description: This is about Ensure interface data solution (Entitys)
 */

public class BaoZhangBiao {
	private String id;
	private String name;
	private String account_w;
	private String time_limit_desc;
	/**
	 * Rate and scale stay strings exactly as given; nothing in this class parses them.
	 */
	private String apr;
	private String scale;
	private String status_sign;
	private String verify_time;

	public String getAccount_ketou() {
		return account_ketou;
	}

	public void setAccount_ketou(String account_ketou) {
		this.account_ketou = account_ketou;
	}

	/**
	 * Declared after its accessors; as a field it is still null until the setter runs.
	 */
	private String account_ketou;
	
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

	public String getTime_limit_desc() {
		return time_limit_desc;
	}

	public void setTime_limit_desc(String time_limit_desc) {
		this.time_limit_desc = time_limit_desc;
	}

	public String getApr() {
		return apr;
	}

	public void setApr(String apr) {
		this.apr = apr;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getStatus_sign() {
		return status_sign;
	}

	public void setStatus_sign(String status_sign) {
		this.status_sign = status_sign;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}

	/**
	 * Parameter order must match the field list, since all eight parameters are Strings and a swap
	 * still compiles.
	 */
	public BaoZhangBiao(String id, String name, String account_w,
			String time_limit_desc, String apr, String scale,
			String status_sign, String verify_time) {
		super();
		this.id = id;
		this.name = name;
		this.account_w = account_w;
		this.time_limit_desc = time_limit_desc;
		this.apr = apr;
		this.scale = scale;
		this.status_sign = status_sign;
		this.verify_time = verify_time;
	}

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public BaoZhangBiao() {
		super();
	}

	/**
	 * Leaves out account_ketou, matching the constructor.
	 */
	@Override
	public String toString() {
		return "BaoZhangBiao [id=" + id + ", name=" + name + ", account_w="
				+ account_w + ", time_limit_desc=" + time_limit_desc + ", apr="
				+ apr + ", scale=" + scale + ", status_sign=" + status_sign
				+ ", verify_time=" + verify_time + "]";
	}

	
}
