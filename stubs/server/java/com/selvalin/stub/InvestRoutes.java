/*
 * 替身（stand-in）：71贷后台替身的首页与保障标。
 */
package com.selvalin.stub;

public class InvestRoutes {
	static void register() {
	}
}
