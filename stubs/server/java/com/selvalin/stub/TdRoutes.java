/*
 * 替身（stand-in）：71贷后台替身的业务员（TD）模块。
 */
package com.selvalin.stub;

public class TdRoutes {
	static void register() {
	}
}
