/*
 * 替身（stand-in）：后台替身里的 MD5，与客户端的密码摘要一致（32 位小写）。
 */
package com.selvalin.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5 {
	public static String of(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
