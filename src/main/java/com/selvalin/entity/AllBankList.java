/*
 * Holds two bank strings, textBank and nameBank, with setters, two constructors and a toString
 * that prints both.
 */
package com.selvalin.entity;

public class AllBankList {
	private String textBank;
	private String nameBank;

	public String getTextBank() {
		return textBank;
	}

	public void setTextBank(String textBank) {
		this.textBank = textBank;
	}

	public String getNameBank() {
		return nameBank;
	}

	public void setNameBank(String nameBank) {
		this.nameBank = nameBank;
	}

	/**
	 * Leaves both fields null.
	 */
	public AllBankList() {
		super();
	}

	public AllBankList(String textBank, String nameBank) {
		super();
		this.textBank = textBank;
		this.nameBank = nameBank;
	}

	@Override
	public String toString() {
		return "AllBankList [textBank=" + textBank + ", nameBank=" + nameBank
				+ "]";
	}
	
}
