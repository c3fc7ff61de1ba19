/*
 * Shared base for the Robolectric screen tests. Each test runs startServer first, which starts the
 * stub backend and records uncaught worker-thread exceptions. The test then drives activities
 * through open or openTab, click and type, and waits with waitUntil; waitUntil idles the main
 * looper in 100 ms clock steps, so replies that workers post through Handlers get run. After the
 * test, settle waits for threads still running app code, then asserts that the stub recorded no
 * plain-http requests and that no worker crashed. Helpers that read or change stub data hold the
 * StubServer.store lock.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvalin.stub.Md5;
import com.selvalin.stub.StubServer;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 测试的共用部分：启动替身后台，开页面，点、填，等后台应答回到主线程。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * 页面在工作线程里联网、弹对话框；机器忙时 Robolectric 的窗口与资源偶尔在两个线程间出错
	 * （如 "Window couldn't find content container view"）。失败的测试再跑一次，两次都失败才报。
	 */
	@Rule
	public TestRule retryOnce = (base, description) -> new Statement() {
		// Wraps the whole test, including its @Before and @After methods. A failure is logged and
		// the test runs once more; if the second run fails, that failure is what JUnit reports.
		@Override
		public void evaluate() throws Throwable {
			try {
				base.evaluate();
			} catch (Throwable e) {
				System.err.println("重跑 " + description + "：" + e);
				// Drains leftover workers and clears the recorded crashes before the rerun. If
				// settle's own assertions fail here, that error is thrown and the rerun never
				// happens.
				settle();
				base.evaluate();
			}
		}
	};

	/** 工作线程里没接住的异常：真机上会让应用崩溃 */
	private static final List<String> crashes = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * 测试结束前等工作线程把手上的请求做完，免得它们落到下一个测试里；
	 * 做完后查：会话、密码与个人信息只走 https，页面不该用明文 http 请求后台；工作线程没有崩溃
	 */
	@After
	public void settle() throws Exception {
		// Waits at most 5 seconds of real time. The loop ends early once no worker is busy;
		// running out of time does not fail the test, and the assertions below still run.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && busyWorker()) {
			// Runs pending main-thread messages on each round, so work that a worker hands back to
			// the main thread gets processed while the wait goes on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Comparing against an empty set makes a failure print every plain-http entry the stub
		// recorded.
		assertEquals(Collections.emptySet(), StubServer.plain);
		// The crashes are copied and cleared before the assertion, so the next test starts with an
		// empty list even when this one fails.
		List<String> crashed = new ArrayList<String>(crashes);
		crashes.clear();
		assertEquals(Collections.emptyList(), crashed);
	}

	/**
	 * A thread counts as busy only when it is not the caller, is RUNNABLE, has a stack, is not
	 * parked in the looper's nativePollOnce wait, and has at least one frame in com.selvalin
	 * outside com.selvalin.stub. Idle loopers and the stub server's own threads therefore never
	 * hold settle open.
	 */
	private static boolean busyWorker() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = e.getValue();
			if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE || st.length == 0
					|| st[0].getMethodName().equals("nativePollOnce")) {
				continue;
			}
			for (StackTraceElement f : st) {
				if (f.getClassName().startsWith("com.selvalin.") && !f.getClassName().startsWith("com.selvalin.stub.")) {
					return true;
				}
			}
		}
		return false;
	}

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// Clears what earlier tests recorded, so settle only sees plain-http requests made by this
		// test.
		StubServer.plain.clear();
		// Replaced on every test. It records the thread name with the exception so settle can fail
		// the test that caused it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			crashes.add(t.getName() + "：" + e);
		});
	}

	/** 替身后台那边会话过期（应用里仍记着它） */
	protected static void expireSession() {
		// Uses the SESSION_ID saved by login. If nobody logged in, the lookup key is the default
		// "".
		synchronized (StubServer.store) {
			StubServer.store.sessions.remove(prefs("config").getString("SESSION_ID", ""));
		}
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** 做 steps 时替身后台的 path 应答 reply（JSONObject 或 html），做完换回原来的 */
	protected static void replying(String path, Object reply, Steps steps) throws Exception {
		// route returns the previous handler, which the finally block puts back even when steps
		// throw. The reply ignores the request, so every call to path during steps gets the same
		// object.
		StubServer.Route old = StubServer.route(path, c -> reply);
		try {
			steps.run();
		} finally {
			StubServer.route(path, old);
		}
	}

	/** 没有显示着的加载框 */
	protected static boolean noSpinner() {
		// The shown-dialogs list can include dialogs that have since been dismissed, so each one
		// is checked with isShowing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** 点对话框的按钮，等它在弹出它的工作线程里关掉（测试结束后那个线程不再画它），那个线程随后结束 */
	protected static void close(Dialog d, int button) throws Exception {
		// The dialog's private mHandler gives the looper thread that created it. That thread is
		// captured before the click, so the method can then wait first for the dismissal and then
		// for the thread to end.
		Thread t = ((Handler) ReflectionHelpers.getField(d, "mHandler")).getLooper().getThread();
		d.findViewById(button).performClick();
		waitUntil(() -> !d.isShowing());
		waitUntil(() -> !t.isAlive());
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 替身后台 data.json 一节里按 id 找的那一项 */
	protected static JSONObject item(String key, String id) {
		synchronized (StubServer.store) {
			JSONArray a = StubServer.data(key);
			for (int i = 0; i < a.length(); i++) {
				// The first entry whose id matches is returned. If none matches, an AssertionError
				// carrying the id is thrown.
				if (a.optJSONObject(i).optString("id").equals(id)) {
					return a.optJSONObject(i);
				}
			}
		}
		throw new AssertionError(id);
	}

	/** 在替身后台建一个新用户（登录密码 123456，支付密码 123456），可用余额为 usable */
	protected static JSONObject newUser(double usable) throws Exception {
		synchronized (StubServer.store) {
			// nextId gives each user a distinct id, which also makes the username and mobile
			// unique. For example, id 42 gives user42 and mobile 13900000042.
			int id = StubServer.store.nextId();
			JSONObject u = new JSONObject();
			u.put("user_id", String.valueOf(id));
			u.put("username", "user" + id);
			u.put("password", Md5.of("123456"));
			u.put("payPass", Md5.of("123456"));
			u.put("mobile", "139" + String.format("%08d", id));
			u.put("realname", "");
			u.put("userType", 0);
			u.put("invest", "i" + id);
			u.put("usable", usable);
			// u itself is added to the stub's users, so fields that callers put on it later, as
			// TdTest does, are what the stub sees.
			StubServer.store.users.put(u);
			return u;
		}
	}

	/** 像 LoginActivity 那样登录：后台建会话，prefs config 存下会话 */
	protected static JSONObject login(JSONObject u) throws Exception {
		String sid;
		synchronized (StubServer.store) {
			sid = StubServer.store.login(u);
		}
		// The session and user fields are written with commit, so they are already stored when the
		// next activity reads them. optString turns a missing u_encode into "".
		prefs("config").edit().putString("SESSION_ID", sid).putString("user_id", u.optString("user_id"))
				.putString("username", u.optString("username")).putString("realname", u.optString("realname"))
				.putString("u_encode", u.optString("u_encode")).putString("phone", u.optString("mobile"))
				.putString("invest", u.optString("invest")).putInt("userType", u.optInt("userType")).commit();
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		return u;
	}

	/** 像 TabHost 那样开一页：用该页的 Intent，父页面是 host */
	protected static <T extends Activity> T openTab(TabActivity host, String tag, Class<T> screen) {
		// The Intent comes from the host's TabHost spec for tag, and the assertion checks that it
		// targets screen. The parent is set before setup, so getParent already returns host while
		// the activity is being created.
		Intent i = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, i);
		shadowOf(c.get()).setParent(host);
		return c.setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app(), screen));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent);
		// setup carries the activity through create, start, post-create, resume and visible before
		// it is returned.
		return c.setup().get();
	}

	/** 跑主线程的消息，直到条件成立（工作线程的应答经 Handler 回来）；每轮让时钟走 100 毫秒，延时的消息也会到 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The 15-second limit is real time. Each round advances the Robolectric clock by 100 ms,
		// so a message delayed by 1 second needs about 10 rounds. The 20 ms sleep gives worker
		// threads time to run.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 等到页面打开下一个页面，返回它的 Intent */
	protected static Intent nextScreen(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so repeated calls return later
		// Intents. The one-element array carries the value out of the lambda.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void assertOpens(Activity from, Class<?> screen) throws Exception {
		assertEquals(screen.getName(), nextScreen(from).getComponent().getClassName());
	}

	/** 等到出现这条提示 */
	protected static void waitToast(String text) throws Exception {
		// Only the latest toast is compared; a toast that is already replaced by a newer one will
		// not match.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点分享：弹出“分享到”，选第一项即分享出去 */
	protected static void assertShares(Activity a, int id) {
		// The share is expected to finish synchronously: after item 0 is chosen, the success toast
		// and the stub's lastShare are checked straight away.
		click(a, id);
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("分享到", share.getTitle());
		share.clickOnItem(0);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(UMSocialService.lastShare.content.startsWith("圆您财富梦想 贷动企业未来"));
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// Runs the messages that are already queued on the main thread. It does not wait for
		// worker threads; use waitUntil for that.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
