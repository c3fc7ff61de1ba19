/*
 * Same agreement screen, with the "yi" kind and its own title set in the constructor before
 * onCreate runs.
 */
package com.selvalin.activity.invest;

/**
 * 易保标投资协议（易保标详情页的协议链接进入），与保障标协议页相同，只换协议种类与标题
 */
public class AgreementYiBBActivity extends AgreementBaoZBActivity {
	public AgreementYiBBActivity() {
		kind = "yi";
		title = "易保标投资协议";
	}
}
