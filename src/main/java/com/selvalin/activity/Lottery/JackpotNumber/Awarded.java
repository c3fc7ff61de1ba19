/*
 * Plain data holder for one past draw: the period code, a list of red-ball numbers, one blue ball
 * and a lucky number. All values are strings and none are validated.
 */
package com.selvalin.activity.Lottery.JackpotNumber;

import java.util.List;

/**
 * 往期中奖号码
 */
public class Awarded {
	private String periodCode;// 期号
	private List<String> red;// 红球（6个）
	private String blue;// 蓝球
	private String lucky;// 幸运号

	public String getPeriodCode() {
		return periodCode;
	}

	public void setPeriodCode(String periodCode) {
		this.periodCode = periodCode;
	}

	public List<String> getRed() {
		return red;
	}

	public void setRed(List<String> red) {
		this.red = red;
	}

	public String getBlue() {
		return blue;
	}

	public void setBlue(String blue) {
		this.blue = blue;
	}

	public String getLucky() {
		return lucky;
	}

	public void setLucky(String lucky) {
		this.lucky = lucky;
	}
}
