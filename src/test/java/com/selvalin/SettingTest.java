/*
 * Tests the settings screen and the pages it opens: the gesture lock, the update check and
 * download, feedback, about, the service call, logout and the push switch. They run against the
 * stub server. Helpers draw a pattern by clicking cells then confirm, click views inside dialogs,
 * and read dialog text only once the dialog is showing. Outcomes are checked through the next
 * started Intent, toasts, prefs, the package info and the stub store.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.HelloActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.setting.LockPatternActivity;
import com.selvalin.activity.setting.LockPatternCheckActivity;
import com.selvalin.activity.setting.SettingAbortActivity;
import com.selvalin.activity.setting.SettingActivity;
import com.selvalin.activity.setting.SettingFeedbackActivity;
import com.selvalin.stub.StubServer;
import com.selvalin.util.LockPatternUtils;
import com.umeng.message.PushAgent;

/** 设置页：手势密码、版本更新、意见反馈、关于、客服电话、退出登录、消息推送 */
public class SettingTest extends ScreenTest {

	/**
	 * Index i is the view for digit i, so pattern strings use the characters '0' to '8'.
	 */
	static final int[] CELLS = { R.id.lock_0, R.id.lock_1, R.id.lock_2, R.id.lock_3, R.id.lock_4, R.id.lock_5,
			R.id.lock_6, R.id.lock_7, R.id.lock_8 };

	static void draw(Activity lock, String pattern) {
		for (char c : pattern.toCharArray()) {
			// Any other character maps outside the array and throws.
			click(lock, CELLS[c - '0']);
		}
		// One draw ends with confirm, so a setup needs two draw calls.
		click(lock, R.id.lock_confirm);
	}

	static void dialogClick(Dialog d, int id) {
		View v = d.findViewById(id);
		assertNotNull(v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 最近一个对话框里这个 TextView 的文字，还没有时为空串（工作线程还在 show() 里时不碰它的窗口） */
	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A missing or not-yet-showing dialog gives null here, so its window is not touched.
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		// A missing view or one that is not a TextView reads as "".
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void gestureDrawnTwiceIsSavedTheEntryReadsChangeAndTheSplashAsksForIt() throws Exception {
		JSONObject u = login(newUser(0));
		SettingActivity setting = open(SettingActivity.class);
		assertEquals("尚未设置", text(setting, R.id.setting_password_tip));
		click(setting, R.id.setting_password);
		Intent i = nextScreen(setting);
		assertEquals(LockPatternActivity.class.getName(), i.getComponent().getClassName());
		LockPatternActivity lock = open(LockPatternActivity.class, i);
		draw(lock, "0125");
		draw(lock, "0367");
		assertEquals("两次绘制的手势不一致", text(lock, R.id.lock_tip));
		assertFalse(lock.isFinishing());
		// After a mismatch nothing is saved, so the stored pattern is still the empty string.
		assertEquals("", new LockPatternUtils(app(), u.optString("user_id")).getLockPaternString());
		draw(lock, "0125");
		draw(lock, "0125");
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		// The result is delivered to the settings page by hand, since the lock page was opened
		// separately.
		shadowOf(setting).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals("修改密码", text(setting, R.id.setting_password_tip));
		assertTrue(new LockPatternUtils(app(), u.optString("user_id")).checkPattern("0125"));
		// A fresh settings page reads the saved pattern from storage.
		assertEquals("修改密码", text(open(SettingActivity.class), R.id.setting_password_tip));

		HelloActivity hello = open(HelloActivity.class);
		// Advances the clock 3 seconds so the splash's delayed navigation runs; with a pattern
		// saved, it opens the check page.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertOpens(hello, LockPatternCheckActivity.class);
	}

	@Test
	public void versionCheckOffersTheUpdateAndDownloadsItOrSaysItIsTheNewest() throws Exception {
		String newest;
		synchronized (StubServer.store) {
			newest = StubServer.store.data.optJSONObject("version").optString("name");
		}
		SettingActivity setting = open(SettingActivity.class);
		// The installed version name is "1.0" at this point.
		assertEquals("1.0", text(setting, R.id.tv_version));
		click(setting, R.id.setting_versionUpdating);
		// 提示框在检查版本的线程里弹出并填字，配图是最后一步
		waitUntil(() -> dialogText(R.id.dialog_etname).equals("版本更新")
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img).getBackground() != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("更新", dialogText(R.id.dialog_btok));
		dialogClick(notice, R.id.dialog_btok);
		Dialog download = ShadowDialog.getLatestDialog();
		// The download dialog must be a new AlertDialog, not the notice reused.
		assertTrue(download instanceof AlertDialog && download != notice);
		waitUntil(() -> !notice.isShowing()); // 提示框属于检查版本的线程，在那里关掉
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.progress);
		Intent install = nextScreen(setting);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file must be named LendApp.apk and be larger than 1 KB.
		assertTrue(apk.getName().equals("LendApp.apk") && apk.length() > 1024);
		assertTrue(bar.getProgress() > 90);
		assertFalse(download.isShowing());

		// Setting the installed version name to the server's newest one makes the next check
		// report no update.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = newest;
		SettingActivity current = open(SettingActivity.class);
		click(current, R.id.setting_versionUpdating);
		waitToast("当前版本为最新版本！");
	}

	@Test
	public void feedbackIsSentWithItsContactEmptyIsRefusedAndLoggedOutGoesToLogIn() throws Exception {
		SettingActivity out = open(SettingActivity.class);
		click(out, R.id.setting_feedback);
		// Logged out, feedback only shows a toast and opens the menu.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertOpens(out, MenuActivity.class);

		JSONObject u = login(newUser(0));
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.setting_feedback);
		SettingFeedbackActivity feed = open(SettingFeedbackActivity.class, nextScreen(setting));
		type(feed, R.id.et_informations, "13900001111");
		click(feed, R.id.bt_feed_send);
		// A contact without content is refused.
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		type(feed, R.id.et_feed, "希望增加按月的回款提醒");
		click(feed, R.id.bt_feed_send);
		waitToast("感谢您的反馈，我们会尽快处理");
		assertTrue(feed.isFinishing());
		synchronized (StubServer.store) {
			// The feedback is read back from the same user object that newUser put into the store.
			JSONObject f = u.getJSONArray("feedbacks").getJSONObject(0);
			assertEquals("希望增加按月的回款提醒", f.getString("content"));
			assertEquals("13900001111", f.getString("contact"));
		}
	}

	@Test
	public void aboutEntryOpensTheAboutPageWithTheVersion() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.setting_abort);
		SettingAbortActivity about = open(SettingAbortActivity.class, nextScreen(setting));
		assertEquals("版本号：1.0", text(about, R.id.abort_version));
		click(about, R.id.rl_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void serviceEntryDialsTheNumberShown() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.setting_service);
		// Confirms the dialog that the service entry opens.
		dialogClick(ShadowDialog.getLatestDialog(), R.id.dialog_btok);
		Intent call = nextScreen(setting);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the displayed one with its dashes removed.
		assertEquals("tel:" + text(setting, R.id.setting_servicePhone).replace("-", ""), call.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logoutAsksThenClearsTheSessionAndOpensTheMenu() throws Exception {
		login(newUser(0));
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.bt_Exit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出当前账户吗？", dialogText(R.id.dialog_etname));
		// Cancel closes the dialog and keeps the session.
		dialogClick(ask, R.id.dialog_btcanl);
		assertFalse(ask.isShowing());
		assertFalse(prefs("config").getString("SESSION_ID", "").isEmpty());
		click(setting, R.id.bt_Exit);
		dialogClick(ShadowDialog.getLatestDialog(), R.id.dialog_btok);
		// Confirm clears the session id to an empty string.
		assertEquals("", prefs("config").getString("SESSION_ID", ""));
		assertOpens(setting, MenuActivity.class);

		SettingActivity out = open(SettingActivity.class);
		// When logged out, the button changes its label and leads to the menu.
		assertEquals("点我去登陆", text(out, R.id.bt_Exit));
		click(out, R.id.bt_Exit);
		assertOpens(out, MenuActivity.class);
		assertTrue(out.isFinishing());
	}

	@Test
	public void pushSwitchBroadcastsAndTheReceiverTurnsPushOnAndOffAlsoAfterARestart() throws Exception {
		PushAgent push = PushAgent.getInstance(app());
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.settting_switch_status);
		// The first recorded broadcast is the one the switch sends.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.selvalin.activity.setting", sent.getAction());
		assertEquals("true", sent.getStringExtra("message"));
		assertTrue(push.isEnabled());
		// The state is also kept in the "message" prefs under baoderstatus.
		assertEquals("true", prefs("message").getString("baoderstatus", ""));
		click(setting, R.id.settting_switch_status);
		assertFalse(push.isEnabled());
		click(setting, R.id.settting_switch_status);
		assertTrue(push.isEnabled());

		// 再次打开设置页时推送是开着的：点一次就关掉
		SettingActivity again = open(SettingActivity.class);
		// The new page reads the saved state as on, so one click turns push off.
		click(again, R.id.settting_switch_status);
		assertFalse(push.isEnabled());
		assertEquals("false", prefs("message").getString("baoderstatus", ""));
	}
}
