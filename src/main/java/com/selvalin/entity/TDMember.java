/*
 * Name and id pair for one team member, both kept as strings with no validation; toString prints
 * both.
 */
package com.selvalin.entity;

/**
 * 玩命团队成员（区域 / 融资专员）
 */
public class TDMember {

	/**名称*/
	private String name;

	/**编号（进入产品详情时传递）*/
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TDMember() {
		super();
	}

	@Override
	public String toString() {
		return "TDMember [name=" + name + ", id=" + id + "]";
	}

}
