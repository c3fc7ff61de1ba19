/*
 * Mutable pair of bank id and name, built empty for the setters or filled by the two-argument
 * constructor; toString prints both fields for logging.
 */
package com.selvalin.entity;

/**
 * 银行（O2O银行列表的一项，本地库 bankList 表的一行）
 */
public class BankListPo {
	/** 银行编号 */
	private String id;
	/** 银行名称 */
	private String name;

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

	public BankListPo() {
		super();
	}

	public BankListPo(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return "BankListPo [id=" + id + ", name=" + name + "]";
	}

}
