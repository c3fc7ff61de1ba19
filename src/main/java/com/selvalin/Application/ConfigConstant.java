/*
 * Gathers shared string key constants and two mutable static fields, ACTIVITY and
 * LockPattern_STATUS, that any class can read or overwrite.
 */
package com.selvalin.Application;

import android.app.Activity;

/**
 * 密码锁Constant（自己定义不用管）
 */
public class ConfigConstant {

	/**
	 * A static Activity reference that keeps whatever value was last assigned until some code
	 * replaces it.
	 */
	public static Activity ACTIVITY;
	public static int TEST = 0;
	public static final String USER_ID = "user_id";
	public static final String REAN_NAME = "realname";
	public static final String USER_NAME = "username";
	public static final String PAYPWD = "payPwd";
	public static final String PHONE = "phone";
	public static final String BANK_NAME = "bankName";
	public static final String BANK_TEXT = "bankText";
	public static final String TOUZI_MONEY = "touzimoney";
	public static final String SESSION_ID = "SESSION_ID";
	public static final String SESSION_ID2 = "SESSION_ID2";
	public static final String U_ENCODE = "u_encode";
	/**
	 * Starts at -1 until code assigns a status.
	 */
	public static int LockPattern_STATUS = -1; // 密码状态
	public static final String CONFIG = "config";
	public static final String BETRECORD = "bet_record";
	public static final String DOUBLEBALL = "double_ball";
	public static final String INVEST = "invest";
	public static final String USER_TYPE = "userType";
}
