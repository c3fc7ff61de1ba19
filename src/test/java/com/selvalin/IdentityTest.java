/*
 * Exercises the account identity screens against the shared StubServer store. It covers real-name
 * and email certification, changing the bound phone in two SMS-verified steps, setting, changing
 * and finding the pay password, the safe center and personal details, and the friend and spread
 * tabs. The user JSONObjects are held by the stub as well, so the helpers read and write them
 * under a lock on StubServer.store. SMS codes are read from store.sms rather than guessed, and
 * every deliberately wrong code is built to differ from the real one. submit spaces out clicks on
 * pages that refuse quick resubmits.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.account.AccountPersonalDetailsActivity;
import com.selvalin.activity.account.EmailSetActivity;
import com.selvalin.activity.account.FriendAndTuiguangActivity;
import com.selvalin.activity.account.MessageActivity;
import com.selvalin.activity.account.MyFriendListAvtivity;
import com.selvalin.activity.account.MySpreadActivity;
import com.selvalin.activity.account.PhoneConfigActivity;
import com.selvalin.activity.account.PhoneSetActivity;
import com.selvalin.activity.account.RealNameActivity;
import com.selvalin.activity.account.ResetPwdActivity;
import com.selvalin.activity.account.SafeCenterActivity;
import com.selvalin.activity.account.SetPayPwdActivity;
import com.selvalin.activity.guide.FindPayPwdActivity;
import com.selvalin.activity.guide.FindPwdActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.InputyanzhengmaActivity;
import com.selvalin.activity.guide.PhoneLoginActivity;
import com.selvalin.stub.Md5;
import com.selvalin.stub.StubServer;
import com.umeng.socialize.controller.UMSocialService;

/** 实名、邮箱、换手机、支付密码、安全中心与个人信息、我的朋友与推广 */
public class IdentityTest extends ScreenTest {

	/**
	 * Locks the store because the stub may be writing to u at the same time; optString yields ""
	 * for a missing key, which the pay-password tests rely on.
	 */
	private static String field(JSONObject u, String key) {
		synchronized (StubServer.store) {
			return u.optString(key);
		}
	}

	/** 替身发到这个手机的验证码 */
	private static String smsTo(String mobile) throws Exception {
		// A one-element array lets the lambda hand the code out. The lambda polls until store.sms
		// holds an entry for the mobile.
		final String[] code = new String[1];
		waitUntil(() -> {
			synchronized (StubServer.store) {
				return (code[0] = StubServer.store.sms.get(mobile)) != null;
			}
		});
		return code[0];
	}

	/** data.json "friends" 里的推广人，像 LoginActivity 那样登录（也存 investMan.invest） */
	private static JSONObject loginPromoter() throws Exception {
		JSONObject p;
		synchronized (StubServer.store) {
			p = StubServer.store.findUser("user_id", "7001");
		}
		login(p);
		// Logging in alone does not store the invest value, so it is copied from the promoter's
		// record into investMan prefs here.
		prefs("investMan").edit().putString("invest", p.optString("invest")).commit();
		return p;
	}

	/** 实名、邮箱页 2 秒（真实时间）内的再次提交只提示“数据已发送！”：像用户那样隔一会再提交 */
	private static void submit(android.app.Activity a, int id) throws Exception {
		// The sleep runs before every submit, including the first, so any two submits are at least
		// two seconds apart.
		Thread.sleep(2000);
		click(a, id);
	}

	private static int color(View v) {
		// Assumes the bar's background is a ColorDrawable, as the strength meter sets it.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static void certify(JSONObject u) throws Exception {
		synchronized (StubServer.store) {
			// Marks u as certified: a fixed name and card id with real_status "1", plus an email
			// derived from the username with email_status "1". The write happens under the store
			// lock.
			u.put("realname", "王小明").put("card_id", "11010519491231002X").put("real_status", "1")
					.put("email", u.optString("username") + "@example.com").put("email_status", "1");
		}
	}

	@Test
	public void realNameIsCertifiedAndTheSafeCenterShowsIt() throws Exception {
		JSONObject u = login(newUser(0));
		RealNameActivity real = open(RealNameActivity.class);
		type(real, R.id.et_real_name, "张小明");
		type(real, R.id.et_card_id, "320102198507151238");
		submit(real, R.id.bt_config2);
		waitToast("实名认证成功");
		waitUntil(real::isFinishing);
		// A successful certification sets the refresh flag in the Message_refresh prefs to 1.
		assertEquals(1, prefs("Message_refresh").getInt("refresh", 0));
		assertEquals("张小明", field(u, "realname"));
		SafeCenterActivity safe = open(SafeCenterActivity.class);
		waitUntil(() -> text(safe, R.id.tv_safe_realname_status).equals("已认证"));
		// Once the user is certified, clicking the row toasts the name and id instead of opening
		// the form, unlike the uncertified case.
		safe.findViewById(R.id.rl_safe_realname).performClick();
		assertEquals("姓名：张小明  身份证号：320102198507151238", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void realNameRefusesBadNamesAndIdNumbers() throws Exception {
		login(newUser(0));
		RealNameActivity real = open(RealNameActivity.class);
		type(real, R.id.et_real_name, "Tom");
		type(real, R.id.et_card_id, "320102198507151238");
		click(real, R.id.bt_config2);
		// This toast is asserted right after the click, so non-Chinese names are refused before
		// anything is sent; the five-character name below is refused the same way.
		assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
		type(real, R.id.et_real_name, "欧阳小明明");
		click(real, R.id.bt_config2);
		assertEquals("名字过长！", ShadowToast.getTextOfLatestToast());
		type(real, R.id.et_real_name, "张小明");
		// This number differs from the accepted one only in the final check character, and it is
		// refused after the round trip to the stub.
		type(real, R.id.et_card_id, "320102198507151237");
		submit(real, R.id.bt_config2);
		waitToast("身份证号码不正确");
		// A single-character name passes the immediate check but is refused after submit.
		type(real, R.id.et_real_name, "张");
		type(real, R.id.et_card_id, "440305199202184567");
		submit(real, R.id.bt_config2);
		waitToast("请输入正确的中文姓名");
		type(real, R.id.et_real_name, "张小明");
		// 别人已用这个身份证号认证过
		certify(newUser(0));
		type(real, R.id.et_card_id, "11010519491231002X");
		submit(real, R.id.bt_config2);
		waitToast("该身份证号已被认证");
		assertFalse(real.isFinishing());
	}

	@Test
	public void emailIsCertifiedWithTheLoginPassword() throws Exception {
		JSONObject u = login(newUser(0));
		EmailSetActivity email = open(EmailSetActivity.class);
		type(email, R.id.et_email, "xiaoming@example.com");
		// 654321 is wrong on purpose; the new user's login password is 123456, as the next attempt
		// uses it.
		type(email, R.id.et_password, "654321");
		submit(email, R.id.bt_config);
		waitToast("登录密码错误");
		type(email, R.id.et_email, "xiaoming.example.com");
		type(email, R.id.et_password, "123456");
		submit(email, R.id.bt_config);
		waitToast("邮箱格式不正确");
		// The success tip stays hidden on failure; it only appears once the email is certified.
		assertEquals(View.GONE, email.findViewById(R.id.ll_tip).getVisibility());
		type(email, R.id.et_email, "xiaoming@example.com");
		submit(email, R.id.bt_config);
		waitUntil(() -> email.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
		assertEquals("1", field(u, "email_status"));
		assertEquals("xiaoming@example.com", field(u, "email"));
		// Advances the main looper by three seconds, because the page finishes on a delay after
		// showing the tip.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(email.isFinishing());
		SafeCenterActivity safe = open(SafeCenterActivity.class);
		waitUntil(() -> text(safe, R.id.tv_safe_email_status).equals("已认证"));
	}

	@Test
	public void phoneIsChangedWithCodesToTheOldAndTheNewPhoneAndThenLogsIn() throws Exception {
		JSONObject u = login(newUser(0));
		// The new number keeps every digit after the first three and starts with 136, so
		// "13800007002" becomes "13600007002".
		String old = u.optString("mobile"), neu = "136" + old.substring(3);
		PhoneConfigActivity config = open(PhoneConfigActivity.class);
		// The mask keeps the first three characters, adds five stars, and keeps everything from
		// index 8 on, which is the last three digits of an 11-digit number.
		assertEquals(old.substring(0, 3) + "*****" + old.substring(8), text(config, R.id.tv_old_phone_2));
		click(config, R.id.bt_yan);
		String code = smsTo(old);
		// The wrong code is always different from the sent one: 000001 if the real code is 000000,
		// otherwise 000000.
		type(config, R.id.et_yan, code.equals("000000") ? "000001" : "000000");
		click(config, R.id.bt_next);
		waitToast("验证码错误");
		type(config, R.id.et_yan, code);
		click(config, R.id.bt_next);
		// PhoneSetActivity is opened with the intent that step one started, which carries the
		// old-phone verification; the next test opens it without that intent.
		PhoneSetActivity set = open(PhoneSetActivity.class, nextScreen(config));
		waitUntil(config::isFinishing);
		type(set, R.id.et_new_phone, neu);
		click(set, R.id.tv_yan);
		code = smsTo(neu);
		type(set, R.id.et_yan, code.equals("000000") ? "000001" : "000000");
		click(set, R.id.bt_ok);
		waitToast("验证码错误");
		type(set, R.id.et_yan, code);
		click(set, R.id.bt_ok);
		waitToast("手机修改成功");
		waitUntil(set::isFinishing);
		// Both the config and the phone prefs take the new number.
		assertEquals(neu, prefs("config").getString("phone", ""));
		assertEquals(neu, prefs("phone").getString("phone", ""));
		// 从此凭新手机登录
		PhoneLoginActivity pl = open(PhoneLoginActivity.class);
		// After the change the old number counts as unregistered.
		type(pl, R.id.phoneLogin_etPhoneNum, old);
		click(pl, R.id.phoneLogin_btNext);
		waitToast("该手机号未注册");
		type(pl, R.id.phoneLogin_etPhoneNum, neu);
		click(pl, R.id.phoneLogin_btNext);
		InputyanzhengmaActivity input = open(InputyanzhengmaActivity.class, nextScreen(pl));
		type(input, R.id.inputCode_etCode, smsTo(neu));
		click(input, R.id.inputCode_btNext);
		assertOpens(input, HostHomeActivity.class);
		// Logging in with the new phone yields the same user_id, so the account itself did not
		// change.
		assertEquals(u.optString("user_id"), prefs("config").getString("user_id", ""));
	}

	@Test
	public void phoneChangeRefusesSkippingTheOldPhoneAndATakenNumber() throws Exception {
		JSONObject other = newUser(0);
		JSONObject u = login(newUser(0));
		// 没有验证原手机就直接到第二步
		PhoneSetActivity set = open(PhoneSetActivity.class);
		// Another user's number is refused already when a code is requested.
		type(set, R.id.et_new_phone, other.optString("mobile"));
		click(set, R.id.tv_yan);
		waitToast("该手机号已注册");
		String neu = "136" + u.optString("mobile").substring(3);
		type(set, R.id.et_new_phone, neu);
		click(set, R.id.tv_yan);
		type(set, R.id.et_yan, smsTo(neu));
		click(set, R.id.bt_ok);
		// Without step one even a correct code for the new phone is refused, and the stored mobile
		// stays unchanged.
		waitToast("请先验证原手机");
		assertEquals(u.optString("mobile"), field(u, "mobile"));
	}

	@Test
	public void payPasswordIsSetWithTheStrengthMeterAndTheAccountThenOffersReset() throws Exception {
		JSONObject u = newUser(0);
		// Removing payPass gives a user with no pay password, so SetPayPwdActivity applies.
		u.remove("payPass");
		login(u);
		SetPayPwdActivity set = open(SetPayPwdActivity.class);
		View weak = set.findViewById(R.id.payPasswdInfo), mid = set.findViewById(R.id.payPasswdInfo1),
				strong = set.findViewById(R.id.payPasswdInfo2);
		// The meter grades character classes: digits only light the first bar, letters plus digits
		// the second, and adding a symbol the third. Bars not yet reached keep the 0xffc0c0c0
		// value.
		type(set, R.id.addbank_etBankUserName, "888888");
		assertEquals(0xffe5536a, color(weak));
		assertEquals(0xffc0c0c0, color(mid));
		type(set, R.id.addbank_etBankUserName, "abc888");
		assertEquals(0xff5398e5, color(mid));
		assertEquals(0xffc0c0c0, color(strong));
		type(set, R.id.addbank_etBankUserName, "abc888!");
		assertEquals(0xff64d63c, color(strong));
		// On this page the field with id addbank_etBankNum takes the login password, as the
		// wrong-password case in the next test shows.
		type(set, R.id.addbank_etBankNum, "123456");
		type(set, R.id.pay_paypwdTwo, "abc888!");
		click(set, R.id.pay_paybtOk);
		waitToast("支付密码设置成功");
		waitUntil(set::isFinishing);
		// The stub stores the pay password as its MD5.
		assertEquals(Md5.of("abc888!"), field(u, "payPass"));
		MessageActivity account = open(MessageActivity.class);
		// Waits for the loading dialog to close before clicking, so the entry is clicked after the
		// account state has loaded.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(account, R.id.setPayPwd);
		// Now that a pay password exists, the same entry opens the reset page instead of the setup
		// page.
		assertOpens(account, ResetPwdActivity.class);
	}

	@Test
	public void payPasswordSettingRefusesAWrongLoginPasswordAndTwoDifferentPasswords() throws Exception {
		JSONObject u = newUser(0);
		u.remove("payPass");
		login(u);
		SetPayPwdActivity set = open(SetPayPwdActivity.class);
		type(set, R.id.addbank_etBankNum, "123456");
		type(set, R.id.addbank_etBankUserName, "abc888");
		type(set, R.id.pay_paypwdTwo, "abc889");
		click(set, R.id.pay_paybtOk);
		// The mismatch toast is asserted immediately, so it is caught before any request. The
		// wrong login password and the same-as-login case below are refused by the stub.
		assertEquals("两次支付密码不符，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(set, R.id.pay_paypwdTwo, "abc888");
		type(set, R.id.addbank_etBankNum, "1234567");
		click(set, R.id.pay_paybtOk);
		waitToast("登录密码错误");
		type(set, R.id.addbank_etBankNum, "123456");
		type(set, R.id.addbank_etBankUserName, "123456");
		type(set, R.id.pay_paypwdTwo, "123456");
		click(set, R.id.pay_paybtOk);
		waitToast("支付密码不能与登录密码相同");
		assertFalse(set.isFinishing());
		// All three failures leave payPass absent, and field reads it as "".
		assertEquals("", field(u, "payPass"));
	}

	@Test
	public void payPasswordIsChangedAndItsForgotLinkLeadsToFindPayPwd() throws Exception {
		JSONObject u = login(newUser(0));
		// The flag is written before ResetPwdActivity opens, so the whole forgot-link flow below
		// runs with it set.
		prefs("find_PayPwd").edit().putString("find_status_num", "1").commit();
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		// 111111 is wrong on purpose; the new user's pay password is 123456, used next.
		type(reset, R.id.et_reset_oldpwd, "111111");
		type(reset, R.id.et_reset_newpwd, "abc888");
		type(reset, R.id.et_reset_newpwd_two, "abc888");
		click(reset, R.id.bt_reset_ok);
		waitToast("原支付密码错误");
		type(reset, R.id.et_reset_oldpwd, "123456");
		click(reset, R.id.bt_reset_ok);
		waitToast("支付密码修改成功");
		waitUntil(reset::isFinishing);
		assertEquals(Md5.of("abc888"), field(u, "payPass"));

		reset = open(ResetPwdActivity.class);
		click(reset, R.id.tv_reset_forget);
		Intent next = nextScreen(reset);
		assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
		FindPwdActivity find = open(FindPwdActivity.class, next);
		assertEquals("找回支付密码", text(find, R.id.top_title));
		type(find, R.id.findPwd_PhoneNum, u.optString("mobile"));
		click(find, R.id.findPwd_btCode);
		type(find, R.id.findPwd_etCode, smsTo(u.optString("mobile")));
		click(find, R.id.findPwd_btOk);
		assertOpens(find, FindPayPwdActivity.class);
	}

	@Test
	public void safeCenterAndPersonalDetailsShowTheUsersData() throws Exception {
		JSONObject u = login(newUser(0));
		certify(u);
		SafeCenterActivity safe = open(SafeCenterActivity.class);
		// The pay-password status reads 修改 once the screen has loaded for a user who has a pay
		// password.
		waitUntil(() -> text(safe, R.id.tv_safe_paypwd_status).equals("修改"));
		assertEquals("已认证", text(safe, R.id.tv_safe_email_status));
		assertEquals("已认证", text(safe, R.id.tv_safe_realname_status));
		click(safe, R.id.rl_safe_paypwd);
		assertOpens(safe, ResetPwdActivity.class);
		AccountPersonalDetailsActivity me = open(AccountPersonalDetailsActivity.class);
		// An 18-character card id is shown as its first three and last four characters with eleven
		// stars between.
		waitUntil(() -> text(me, R.id.tv_personal_cardid).equals("110***********002X"));
		assertEquals(u.optString("username"), text(me, R.id.tv_personal_username));
		assertEquals("王小明", text(me, R.id.tv_personal_realname));
		assertEquals(u.optString("username") + "@example.com", text(me, R.id.tv_personal_email));
		String m = u.optString("mobile");
		// The phone keeps its first three digits, then four stars, then everything from index 7;
		// startsWith allows trailing text.
		assertTrue(text(me, R.id.tv_personal_phone).startsWith(m.substring(0, 3) + "****" + m.substring(7)));
		click(me, R.id.bt_personal_safecenter);
		assertOpens(me, SafeCenterActivity.class);
	}

	@Test
	public void safeCenterSendsAnUncertifiedUserToTheForms() throws Exception {
		JSONObject u = newUser(0);
		u.remove("payPass");
		login(u);
		SafeCenterActivity safe = open(SafeCenterActivity.class);
		// For a user without a pay password the same status reads 未设置, and each row leads to its
		// form instead.
		waitUntil(() -> text(safe, R.id.tv_safe_paypwd_status).equals("未设置"));
		assertEquals("未认证", text(safe, R.id.tv_safe_realname_status));
		assertEquals("未认证", text(safe, R.id.tv_safe_email_status));
		click(safe, R.id.rl_safe_realname);
		assertOpens(safe, RealNameActivity.class);
		click(safe, R.id.rl_safe_paypwd);
		assertOpens(safe, SetPayPwdActivity.class);
		AccountPersonalDetailsActivity me = open(AccountPersonalDetailsActivity.class);
		waitUntil(() -> text(me, R.id.tv_personal_cardid).equals("未认证"));
		assertEquals("未认证", text(me, R.id.tv_personal_email));
	}

	@Test
	public void friendsTabListsEachFriendExpandingToTheirEarnings() throws Exception {
		loginPromoter();
		FriendAndTuiguangActivity host = open(FriendAndTuiguangActivity.class);
		MyFriendListAvtivity friends = openTab(host, "1", MyFriendListAvtivity.class);
		RelativeLayout parent = (RelativeLayout) friends.findViewById(R.id.rl_myfriend);
		// The list view is added as child 0 of rl_myfriend, and its adapter stays null until the
		// data arrives, so both are looked up only after the wait.
		waitUntil(() -> ((ExpandableListView) parent.getChildAt(0)).getExpandableListAdapter() != null);
		ExpandableListView list = (ExpandableListView) parent.getChildAt(0);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// The promoter has three friends: the first has two earnings entries, and the third has
		// none.
		assertEquals(3, a.getGroupCount());
		View g = a.getGroupView(0, false, null, list);
		assertEquals("张三", ((TextView) g.findViewById(R.id.tv_friend_name)).getText().toString());
		assertEquals("138****7002", ((TextView) g.findViewById(R.id.tv_friend_phone)).getText().toString());
		assertEquals("收益：20.80元", ((TextView) g.findViewById(R.id.tv_friend_sum)).getText().toString());
		assertEquals("lisi2015", ((TextView) a.getGroupView(1, false, null, list).findViewById(R.id.tv_friend_name)).getText().toString());
		list.expandGroup(0);
		assertTrue(list.isGroupExpanded(0));
		assertEquals(2, a.getChildrenCount(0));
		View c = a.getChildView(0, 0, false, null, list);
		assertEquals("12.50元", ((TextView) c.findViewById(R.id.tv_friend_earnings)).getText().toString());
		// The expected date uses the same pattern in the default time zone, so the check does not
		// depend on the zone it runs in.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(1420070400000L),
				((TextView) c.findViewById(R.id.tv_friend_time)).getText().toString());
		assertEquals(0, a.getChildrenCount(2));
	}

	@Test
	public void anExpiredSessionClosesTheFriendList() throws Exception {
		loginPromoter();
		expireSession();
		FriendAndTuiguangActivity host = open(FriendAndTuiguangActivity.class);
		MyFriendListAvtivity friends = openTab(host, "1", MyFriendListAvtivity.class);
		// With the session expired, the friend list shows the relogin toast and then finishes.
		waitUntil(() -> ShadowToast.showedToast("网络连接失效，请重新登陆") && friends.isFinishing());
	}

	@Test
	public void spreadTabShowsInviteCodeReferrerLinkAndQrAndSharesTheLink() throws Exception {
		JSONObject promoter = loginPromoter();
		prefs("realNameStatus").edit().putString("reanName", "1").commit();
		FriendAndTuiguangActivity host = open(FriendAndTuiguangActivity.class);
		// The tab content is built by hand from the "2" tab's intent so that the controller can
		// pause and resume it. setParent makes it run as a child of the host.
		ActivityController<MySpreadActivity> c = Robolectric.buildActivity(MySpreadActivity.class,
				shadowOf(shadowOf(host.getTabHost()).getSpecByTag("2")).getContentAsIntent());
		shadowOf(c.get()).setParent(host);
		MySpreadActivity spread = c.setup().get();
		// 加载完之前离开再回到本页：重新加载不崩溃
		c.pause().resume();
		waitUntil(() -> ((ImageView) spread.findViewById(R.id.iv_myspreadimage)).getDrawable() != null);
		assertEquals("tg7001", text(spread, R.id.tv_myspreadNum));
		// The referrer shown is the username of the user whose user_id matches the promoter's
		// referrer field.
		assertEquals(field(StubServer.store.findUser("user_id", field(promoter, "referrer")), "username"),
				text(spread, R.id.tv_myspreadPerson));
		assertEquals("http://www.lending-site.example/u/tg7001", text(spread, R.id.tv_myspreadUrl));
		assertTrue(((ImageView) spread.findViewById(R.id.iv_myspreadimage)).getDrawable() instanceof BitmapDrawable);
		click(spread, R.id.tv_myspreadUrl);
		Intent browse = shadowOf(spread).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.lending-site.example/u/tg7001", browse.getDataString());
		click(host, R.id.touzi_fenxiang);
		AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		// Picking the first share target toasts success and records the share in
		// UMSocialService.lastShare.
		shadowOf(panel).clickOnItem(0);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		assertNotNull(UMSocialService.lastShare);
		assertTrue(UMSocialService.lastShare.content.startsWith("圆您财富梦想 贷动企业未来,快来点击注册吧"));
	}

	@Test
	public void spreadHidesLinkAndQrUntilRealNameAndAUserWithoutFriendsSeesNoData() throws Exception {
		login(newUser(0));
		// A user with no real-name status and no friends: the link, QR code and tuiguangim stay
		// hidden, the invite number stays empty, and the friend tab shows the no-data toast.
		prefs("investMan").edit().putString("invest", "x").commit();
		prefs("realNameStatus").edit().putString("reanName", "0").commit();
		FriendAndTuiguangActivity host = open(FriendAndTuiguangActivity.class);
		MySpreadActivity spread = openTab(host, "2", MySpreadActivity.class);
		waitUntil(() -> spread.findViewById(R.id.tv_myspreadUrl).getVisibility() == View.GONE);
		assertEquals(View.GONE, spread.findViewById(R.id.iv_myspreadimage).getVisibility());
		assertEquals(View.GONE, spread.findViewById(R.id.tuiguangim).getVisibility());
		assertEquals("", text(spread, R.id.tv_myspreadNum));
		openTab(host, "1", MyFriendListAvtivity.class);
		waitToast("暂无数据");
	}
}
