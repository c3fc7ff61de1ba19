/*
 * Walks the app from its launcher screen through at most five screens under Robolectric. After
 * StubServer.start() it resolves the launcher activity through the package manager and builds it.
 * For each screen it prints the class name and its visible texts, advances the main looper by
 * three seconds so delayed starts can fire, and then builds whatever intent that screen started.
 * print and collect walk the window's view tree depth-first and gather texts in layout order.
 */
package com.selvalin;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvalin.stub.StubServer;

/**
 * 启动入口（README 的启动命令 mvn test -Dtest=Start）：Robolectric 作宿主，
 * 先起替身后台，再打开清单里的启动页，等过 3 秒闪屏，打印到达的每个页面及其可见文字。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// The query is limited to MAIN/LAUNCHER activities of the app's own package, and get(0)
		// takes the first match. An empty result throws IndexOutOfBoundsException.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		// Naming the resolved component makes the intent explicit, so the built activity receives
		// the same intent a real launch would.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(launcherClass(launcher.activityInfo.name), main).setup().get();
		// The loop ends when a screen starts nothing, or after five screens, so screens that keep
		// starting each other cannot loop forever.
		for (int i = 0; screen != null && i < 5; i++) {
			print(screen);
			// Three seconds of looper time let a timed start, such as the splash delay, run before
			// the started intent is read.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : Robolectric.buildActivity(launcherClass(next.getComponent().getClassName()), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcherClass(String name) {
		try {
			// The cast is unchecked. A missing class becomes an unchecked IllegalStateException so
			// the test method fails.
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getName() + " " + texts);
	}

	private static void collect(View v, List<String> texts) {
		// A hidden or gone view is skipped together with its whole subtree, so texts inside a
		// hidden container are never printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass counts, buttons included. Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
