/*
 * Holds one row of a loan list as strings: the id, loan type code, bidder count, yield, total
 * quota, the user's amount and the refund scale. Nothing here parses or checks these values, so
 * any numeric meaning, such as the type codes or scale ratios, is left to whoever reads them.
 */
package com.selvalin.entity;

/**
 * 抵押标的借款列表项
 */
public class YiBaoBiao {
	
	/**借款id*/
	private String id;
	/**借款类型0=信用,1=抵押,2=担保*/
	private String style;
	/**投标人数*/
	private String tenders_users_num;
	/**收益*/
	private String shouy;
	/**总额度*/
	private String zongedu_w;
	/**用户参与金额*/
	private String tender;
	/**退出时按保证金算出的退还比例*/
	private String scale;
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getStyle() {
		return style;
	}


	/**
	 * Accepts any string, because the codes listed on the field are not enforced, so a value such
	 * as "5" is stored unchanged.
	 */
	public void setStyle(String style) {
		this.style = style;
	}


	public String getTenders_users_num() {
		return tenders_users_num;
	}


	public void setTenders_users_num(String tenders_users_num) {
		this.tenders_users_num = tenders_users_num;
	}


	public String getShouy() {
		return shouy;
	}


	public void setShouy(String shouy) {
		this.shouy = shouy;
	}


	public String getZongedu_w() {
		return zongedu_w;
	}


	public void setZongedu_w(String zongedu_w) {
		this.zongedu_w = zongedu_w;
	}


	public String getTender() {
		return tender;
	}


	public void setTender(String tender) {
		this.tender = tender;
	}


	public String getScale() {
		return scale;
	}


	public void setScale(String scale) {
		this.scale = scale;
	}


	/**
	 * Takes seven string arguments in field order, and since every type is String a misordered
	 * call still compiles.
	 */
	public YiBaoBiao(String id, String style, String tenders_users_num,
			String shouy, String zongedu_w, String tender, String scale) {
		super();
		this.id = id;
		this.style = style;
		this.tenders_users_num = tenders_users_num;
		this.shouy = shouy;
		this.zongedu_w = zongedu_w;
		this.tender = tender;
		this.scale = scale;
	}


	public YiBaoBiao() {
		super();
	}


	@Override
	public String toString() {
		return "YiBaoBiao [id=" + id + ", style=" + style
				+ ", tenders_users_num=" + tenders_users_num + ", shouy="
				+ shouy + ", zongedu_w=" + zongedu_w + ", tender=" + tender
				+ ", scale=" + scale + "]";
	}
   
	
}
