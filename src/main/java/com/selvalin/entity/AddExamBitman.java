/*
 * Pairs an image URL with a link URL. The constructor sets only these two, so bmp and iv stay null
 * until setBmp and setIv attach a decoded Bitmap and its target ImageView.
 */
package com.selvalin.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class AddExamBitman {
	private String imageURL;
	private String linkUrl;
	private Bitmap bmp;
	private ImageView iv;
	
	
	public AddExamBitman(String imageURL, String linkUrl) {
		super();
		this.imageURL = imageURL;
		this.linkUrl = linkUrl;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	public ImageView getIv() {
		return iv;
	}
	public void setIv(ImageView iv) {
		this.iv = iv;
	}
	
}
