package com.selvalin.bean;

/**
 * 单个彩球（号码）
 */
public class EachLottery {

	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return num;
	}

}
