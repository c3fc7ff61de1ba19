/*
 * Re-lock screen: a correct pattern just closes it, while the back key moves the whole task to the
 * background.
 */
package com.selvalin.activity.setting;

/**
 * 再次锁屏（TimeActivity在按Home键一段时间后打开）：
 * 校验方式同LockPatternCheckActivity，手势正确后直接关闭，回到原来的页面
 * */
public class LockCheckActivity extends LockPatternCheckActivity {

	@Override
	protected void onPatternRight() {
		finish();
	}

	/**
	 * 未解锁时按返回键不回到原页面，只把程序切到后台
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
