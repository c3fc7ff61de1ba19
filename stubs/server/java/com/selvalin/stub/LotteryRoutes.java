/*
 * 替身（stand-in）：71贷后台替身的双色球。
 */
package com.selvalin.stub;

public class LotteryRoutes {
	static void register() {
	}
}
