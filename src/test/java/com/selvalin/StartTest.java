/*
 * Covers the splash routing, the gesture check at start, the three-page guide and the entry menu,
 * using helpers inherited from ScreenTest. splash() opens HelloActivity, lets three seconds of
 * looper time pass, checks that it finished and returns the intent it started. Because shared
 * preferences persist within a test, the routing test changes one value between splash runs, and
 * each run sees everything set before it.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.AgreementRegActivity;
import com.selvalin.activity.guide.GuideActivity;
import com.selvalin.activity.guide.HelloActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.LoginActivity;
import com.selvalin.activity.guide.MenuActivity;
import com.selvalin.activity.guide.PhoneLoginActivity;
import com.selvalin.activity.guide.RegisterActivity;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.activity.setting.LockPatternCheckActivity;
import com.selvalin.util.LockPatternUtils;

/** 闪屏、引导页与入口菜单 */
public class StartTest extends ScreenTest {

	private static Intent splash() {
		// A fresh HelloActivity is built on every call, so each call routes from the preferences
		// as they are at that moment.
		HelloActivity hello = open(HelloActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(hello.isFinishing());
		return shadowOf(hello).getNextStartedActivity();
	}

	private static void assertSplashOpens(Class<?> screen) {
		assertEquals(screen.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void splashRoutesOnFirstRunSessionAndUserType() {
		assertSplashOpens(GuideActivity.class);
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		assertSplashOpens(MenuActivity.class);
		prefs("config").edit().putString("SESSION_ID", "s1").putString("user_id", "7").putInt("userType", 0).commit();
		assertSplashOpens(HostHomeActivity.class);
		prefs("config").edit().putInt("userType", 1).commit();
		assertSplashOpens(TDMenuActivity.class);
	}

	@Test
	public void storedGestureIsAskedAtStartAndTheRightOneGoesOn() throws Exception {
		prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
		prefs("config").edit().putString("SESSION_ID", "s1").putString("user_id", "7").putInt("userType", 0).commit();
		// The pattern is saved for user "7", the same user_id written to config, so the splash
		// sends this user to the check screen instead of home.
		new LockPatternUtils(app(), "7").saveLockPattern("0124");
		Intent check = splash();
		assertEquals(LockPatternCheckActivity.class.getName(), check.getComponent().getClassName());
		LockPatternCheckActivity lock = open(LockPatternCheckActivity.class, check);
		// Cells 0, 1, 3, 4 do not form the saved "0124", so the confirm press below must leave the
		// screen open.
		for (int id : new int[] { R.id.lock_0, R.id.lock_1, R.id.lock_3 , R.id.lock_4 }) {
			click(lock, id);
		}
		click(lock, R.id.lock_confirm);
		assertFalse(lock.isFinishing());
		// Reset clears the wrong entry before cells 0, 1, 2, 4 are entered, and that pattern
		// matches.
		click(lock, R.id.lock_reset);
		for (int id : new int[] { R.id.lock_0, R.id.lock_1, R.id.lock_2, R.id.lock_4 }) {
			click(lock, id);
		}
		click(lock, R.id.lock_confirm);
		assertOpens(lock, HostHomeActivity.class);
	}

	@Test
	public void guidePagesThroughThreeAndTheLastOpensTheMenu() throws Exception {
		GuideActivity guide = open(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_Pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Paging to index 2, the last of the three pages, and idling comes before the click on
		// bt_go.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		click(guide, R.id.bt_go);
		assertOpens(guide, MenuActivity.class);
	}

	@Test
	public void menuButtonsOpenTheirScreensAndDoubleBackClosesTheApp() throws Exception {
		MenuActivity menu = open(MenuActivity.class);
		click(menu, R.id.bt_skim);
		assertOpens(menu, HostHomeActivity.class);
		click(menu, R.id.bt_reg);
		assertOpens(menu, RegisterActivity.class);
		click(menu, R.id.bt_login);
		assertOpens(menu, LoginActivity.class);
		click(menu, R.id.bt_phoneLogin);
		assertOpens(menu, PhoneLoginActivity.class);

		// This second screen is opened only to show that exiting also finishes other open screens.
		AgreementRegActivity other = open(AgreementRegActivity.class);
		// The first back press shows the "press again to exit" toast and keeps the menu open. The
		// second press, after idling, finishes the menu and the other screen.
		menu.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isFinishing());
		assertTrue(other.isFinishing());
	}
}
