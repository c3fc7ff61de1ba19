/*
 * Represents one listing card on a home list: id, title, progress, amount, term and its unit,
 * rate, status code and name, and repayment fields, each kept as a String. It is filled either by
 * the eleven-argument constructor or by setters after the empty constructor, and toString prints
 * every field.
 */
package com.selvalin.entity;

public class Home {
	private String id;//可以直接输出的！
	private String name;//标的标题
	private String scale;//进度 原样输出
	/**
	 * account carries no unit or format rule in this class.
	 */
	private String account;
	private String time_limit_desc;//理财期限
	private String apr;//预计年化收益
	private String b_status;//可以直接输出的
	private String b_status_name;//可以直接输出
	
	/**
	 * Reads the three repayment and unit fields declared below it; where a field sits in the
	 * source does not limit access to it.
	 */
	@Override
	public String toString() {
		return "Home [id=" + id + ", name=" + name + ", scale=" + scale
				+ ", account=" + account + ", time_limit_desc="
				+ time_limit_desc + ", apr=" + apr + ", b_status=" + b_status
				+ ", b_status_name=" + b_status_name + ", _repayment="
				+ _repayment + ", repayment_type=" + repayment_type
				+ ", time_unit=" + time_unit + "]";
	}

	/**
	 * Declared after toString yet placed ninth to eleventh in the constructor's parameter list.
	 */
	private String _repayment;//还款方式
	private String repayment_type;//哪个标
	private String time_unit;//单位 天
	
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

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public String getB_status() {
		return b_status;
	}

	public void setB_status(String b_status) {
		this.b_status = b_status;
	}

	public String getB_status_name() {
		return b_status_name;
	}

	public void setB_status_name(String b_status_name) {
		this.b_status_name = b_status_name;
	}

	/**
	 * Getter and setter keep the leading underscore of _repayment in their names.
	 */
	public String get_repayment() {
		return _repayment;
	}

	public void set_repayment(String _repayment) {
		this._repayment = _repayment;
	}

	public String getRepayment_type() {
		return repayment_type;
	}

	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}

	public String getTime_unit() {
		return time_unit;
	}

	public void setTime_unit(String time_unit) {
		this.time_unit = time_unit;
	}

	/**
	 * Parameters match the fields one to one, in the same order toString prints them; all are
	 * Strings, so order mistakes compile without warning.
	 */
	public Home(String id, String name, String scale, String account,
			String time_limit_desc, String apr, String b_status,
			String b_status_name, String _repayment, String repayment_type,
			String time_unit) {
		super();
		this.id = id;
		this.name = name;
		this.scale = scale;
		this.account = account;
		this.time_limit_desc = time_limit_desc;
		this.apr = apr;
		this.b_status = b_status;
		this.b_status_name = b_status_name;
		this._repayment = _repayment;
		this.repayment_type = repayment_type;
		this.time_unit = time_unit;
	}

	/**
	 * Leaves all eleven fields null.
	 */
	public Home() {
		super();
	}




}
