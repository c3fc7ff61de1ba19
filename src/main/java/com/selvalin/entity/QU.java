/*
 * Pairs a display text with the code kept in name. The constructor takes text first and then name,
 * and both are strings, so swapped arguments compile without error.
 */
package com.selvalin.entity;

/**
 * 区、县（服务器 data.data[] 的一项，本地库中同名表的一行）
 */
public class QU {
	/** 显示的名称 */
	private String text;
	/** 地区编号（提交给服务器、查询下级地区用） */
	private String name;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QU() {
		super();
	}

	public QU(String text, String name) {
		super();
		this.text = text;
		this.name = name;
	}

	@Override
	public String toString() {
		return "QU [text=" + text + ", name=" + name + "]";
	}

}
