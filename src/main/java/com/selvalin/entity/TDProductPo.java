/*
 * Groups four score-related strings (score, investor-priority score, rate and fee) that are only
 * stored and read back. The four-argument constructor takes them in the order fshshouyi, tou, li,
 * shou, which matches field order.
 */
package com.selvalin.entity;

/**
 * 抵押标的得分信息
 */
public class TDProductPo {
	
	
	
	
	/**得分*/
	private String fshshouyi;
	
	/**投资者优先得分*/
	private String tou;
	
	/**利率*/
	private String li;
	
	/**手续费*/
	private String shou;
	
	public String getFshshouyi() {
		return fshshouyi;
	}

	public void setFshshouyi(String fshshouyi) {
		this.fshshouyi = fshshouyi;
	}

	public String getTou() {
		return tou;
	}

	public void setTou(String tou) {
		this.tou = tou;
	}

	public String getLi() {
		return li;
	}

	public void setLi(String li) {
		this.li = li;
	}

	public String getShou() {
		return shou;
	}

	public void setShou(String shou) {
		this.shou = shou;
	}





	/**
	 * All four parameters are strings, so swapping two arguments still compiles and quietly stores
	 * values in the wrong fields.
	 */
	public TDProductPo(String fshshouyi, String tou, String li, String shou) {
		super();
		this.fshshouyi = fshshouyi;
		this.tou = tou;
		this.li = li;
		this.shou = shou;
	}
    
	public TDProductPo() {
		super();
	}

	@Override
	public String toString() {
		return "TDProductPo [fshshouyi=" + fshshouyi + ", tou=" + tou + ", li="
				+ li + ", shou=" + shou + "]";
	}
	
}
