/*
 * 替身（stand-in）：71贷后台替身的我的投资与设置。
 */
package com.selvalin.stub;

public class MyInvestRoutes {
	static void register() {
	}
}
