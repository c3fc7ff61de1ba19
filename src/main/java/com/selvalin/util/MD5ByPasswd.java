/*
 * Writes each of the 16 MD5 bytes as two lowercase hex digits, 32 characters in all; a null input
 * or any exception returns "".
 */
package com.selvalin.util;

import java.security.MessageDigest;

public class MD5ByPasswd {
	/**
	 * 密码 MD5 加密，返回32位小写
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
