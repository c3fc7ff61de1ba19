/*
 * 替身（stand-in）：71贷后台替身的易保标与债权转让。
 */
package com.selvalin.stub;

public class DebtRoutes {
	static void register() {
	}
}
