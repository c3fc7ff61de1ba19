/*
 * Pairs an earnings amount kept as text with a boxed Long time, built by constructor or setters,
 * and prints both in toString; there is no other logic.
 */
package com.selvalin.entity;

public class MyFriendItem {
	private String earnings;//收入
	private Long addTime;//日期
	@Override
	public String toString() {
		return "MyFriendItem [earnings=" + earnings + ", addTime=" + addTime
				+ "]";
	}
	public MyFriendItem() {
		super();
	}
	public MyFriendItem(String earnings, Long addTime) {
		super();
		this.earnings = earnings;
		this.addTime = addTime;
	}
	public String getEarnings() {
		return earnings;
	}
	public void setEarnings(String earnings) {
		this.earnings = earnings;
	}
	public Long getAddTime() {
		return addTime;
	}
	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}
	

}
