/*
 * Pairs a description with a score and a yield, all as strings, for one score hint. Values are
 * stored as given and read back through the getters, with no conversion between score and yield.
 */
package com.selvalin.entity;

/**
 * 抵押标的得分提示
 */
public class TdTipPo {
	
	
	
	/**描述*/
	private String name;
	
	/**得分*/
	private String fshshouyi;
	
	/**收益*/
	private String shouyi;
	
	

	public String getName() {
		return name;
	}




	public void setName(String name) {
		this.name = name;
	}




	public String getFshshouyi() {
		return fshshouyi;
	}




	public void setFshshouyi(String fshshouyi) {
		this.fshshouyi = fshshouyi;
	}




	public String getShouyi() {
		return shouyi;
	}




	public void setShouyi(String shouyi) {
		this.shouyi = shouyi;
	}





	/**
	 * Arguments go in the order name, fshshouyi, shouyi, and because all are strings the compiler
	 * will not catch a swap.
	 */
	public TdTipPo(String name, String fshshouyi, String shouyi) {
		super();
		this.name = name;
		this.fshshouyi = fshshouyi;
		this.shouyi = shouyi;
	}


	public TdTipPo() {
		super();
	}

	

	@Override
	public String toString() {
		return "TdTipPo [name=" + name + ", fshshouyi=" + fshshouyi
				+ ", shouyi=" + shouyi + "]";
	}


}
