/*
 * 替身（stand-in）：友盟社会化分享 SDK 的本地替身，不是友盟的代码。
 * 只保存设置的分享内容，打开一个普通的分享面板，并把结果报给监听器。
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** 微信回调页：替身中无事可做，直接关闭 */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Umeng's page, passes on no WeChat result.
		finish();
	}
}
