/*
 * Holds the red and blue ball lists of EachLottery entries and renders both as text.
 */
package com.selvalin.bean;

import java.util.List;

public class Lottery {

	private List<EachLottery> red_ball;

	private List<EachLottery> blue_ball;

	public List<EachLottery> getRed_ball() {
		return red_ball;
	}

	public void setRed_ball(List<EachLottery> red_ball) {
		this.red_ball = red_ball;
	}

	public List<EachLottery> getBlue_ball() {
		return blue_ball;
	}

	public void setBlue_ball(List<EachLottery> blue_ball) {
		this.blue_ball = blue_ball;
	}

	public String blue_ToString() {
		return blue_ball.toString();
	}

	/**
	 * Calls toString on the list directly, so a null list throws NullPointerException; toString
	 * below needs both lists set.
	 */
	public String red_ToString() {
		return red_ball.toString();
	}

	@Override
	public String toString() {
		return "Lottery [red_ball=" + red_ToString() + ", blue_ball="
				+ blue_ToString() + "]";
	}

}
