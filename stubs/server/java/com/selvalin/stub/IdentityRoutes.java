/*
 * 替身（stand-in）：71贷后台替身的实名、安全设置、好友与推广。
 */
package com.selvalin.stub;

public class IdentityRoutes {
	static void register() {
	}
}
