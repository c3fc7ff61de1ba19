/*
 * Keeps the currently chosen province, city, district and bank in memory for the life of the app
 * process. Each is held as a text and name pair with plain getters and setters. Nothing is saved
 * here, so every value is null until set and is lost when the process ends.
 */
package com.selvalin.Application;

import android.app.Application;

public class QiyIDaiApplication extends Application {
    /**
     * Each location level, and the bank, stores two separate strings that are set independently of
     * each other.
     */
    private String provincetext;
	private String  provinceName;

	public String getProvincetext() {
		return provincetext;
	}

	public void setProvincetext(String provincetext) {
		this.provincetext = provincetext;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	private String  citytext;
	private String cityName;

	public String getCitytext() {
		return citytext;
	}

	public void setCitytext(String citytext) {
		this.citytext = citytext;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	private String qutext;
	private String quName;

	public String getQutext() {
		return qutext;
	}

	public void setQutext(String qutext) {
		this.qutext = qutext;
	}

	public String getQuName() {
		return quName;
	}

	public void setQuName(String quName) {
		this.quName = quName;
	}

	private String bankName;
	private String bankText;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankText() {
		return bankText;
	}

	public void setBankText(String bankText) {
		this.bankText = bankText;
	}

	/**
	 * Both lifecycle overrides only call the base class.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
