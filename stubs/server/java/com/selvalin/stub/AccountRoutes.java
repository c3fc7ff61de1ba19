/*
 * 替身（stand-in）：71贷后台替身的账户资金、充值提现与银行卡。
 */
package com.selvalin.stub;

public class AccountRoutes {
	static void register() {
	}
}
