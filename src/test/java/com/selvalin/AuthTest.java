/*
 * Drives the registration, login, SMS phone-login and password-recovery screens under Robolectric,
 * then checks what the stub server recorded. Each test opens a screen, types or fills fields and
 * clicks. It then waits for a toast, asserts the next screen, or polls the store's user record
 * until it changes. SMS codes are read straight from the store's sms map by mobile number, and
 * every store read here locks on the store object. A click that starts another screen only yields
 * an intent, which the test opens itself with the next activity.
 */
package com.selvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.AgreementRegActivity;
import com.selvalin.activity.guide.FindPayPwdActivity;
import com.selvalin.activity.guide.FindPwdActivity;
import com.selvalin.activity.guide.FindPwdTwoActivity;
import com.selvalin.activity.guide.HostHomeActivity;
import com.selvalin.activity.guide.InputyanzhengmaActivity;
import com.selvalin.activity.guide.LoginActivity;
import com.selvalin.activity.guide.PhoneLoginActivity;
import com.selvalin.activity.guide.RegisterActivity;
import com.selvalin.activity.salesman.TDMenuActivity;
import com.selvalin.stub.Md5;
import com.selvalin.stub.StubServer;

/** 注册、登录、手机登录、找回登录密码与支付密码 */
public class AuthTest extends ScreenTest {

	/** 像用户那样逐个填写：焦点移走时表单才检查 */
	private static void fill(Activity a, int id, String text) {
		// Focusing this field first moves focus off the previously filled one, which is what makes
		// the form run its check on that earlier field.
		EditText et = (EditText) a.findViewById(id);
		et.requestFocus();
		et.setText(text);
	}

	private static String sms(String mobile) {
		// The server side writes to the store from another thread, so reads lock on the same
		// object.
		synchronized (StubServer.store) {
			// Returns the code most recently recorded for this mobile; the tests call it only
			// after the "code sent" toast has appeared.
			return StubServer.store.sms.get(mobile);
		}
	}

	private static JSONObject user(String key, String value) {
		synchronized (StubServer.store) {
			return StubServer.store.findUser(key, value);
		}
	}

	private static void fillRegister(RegisterActivity reg, String name, String pwd, String phone, String code) {
		fill(reg, R.id.main_etName, name);
		fill(reg, R.id.main_etPwd, pwd);
		// The same password goes into both the password and confirmation fields, so the form never
		// fails on a mismatch here.
		fill(reg, R.id.main_etPwdTwo, pwd);
		fill(reg, R.id.main_etPhoneNum, phone);
		fill(reg, R.id.main_etCode, code);
	}

	@Test
	public void registerWithSmsCodeThenMovesOnToLogin() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		// The phone number must be filled before the code button is clicked, because the code is
		// sent to that number.
		fill(reg, R.id.main_etPhoneNum, "13700000001");
		click(reg, R.id.main_btCode);
		waitToast("验证码已发送，请注意查收");
		fillRegister(reg, "newuser01", "secret1", "13700000001", sms("13700000001"));
		click(reg, R.id.main_btOk);
		// The tip text naming the new user is taken as the sign that the server accepted the
		// registration.
		waitUntil(() -> text(reg, R.id.tv_tip_reg).contains("newuser01"));
		JSONObject u = user("username", "newuser01");
		// The store keeps the MD5 of the password, not the plain text.
		assertEquals(Md5.of("secret1"), u.getString("password"));
		assertEquals("13700000001", u.getString("mobile"));
		assertOpens(reg, LoginActivity.class);
	}

	@Test
	public void registerRefusesWrongCodeTakenNameAndBadForm() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class);
		fillRegister(reg, "ab", "secret1", "13700000002", "000000");
		click(reg, R.id.main_btOk);
		// Read at once without waiting, so the form check runs synchronously on the click and
		// sends no request.
		assertEquals("输入格式有误，请修改错误信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		fill(reg, R.id.main_etPhoneNum, "13700000002");
		click(reg, R.id.main_btCode);
		waitToast("验证码已发送，请注意查收");
		String code = sms("13700000002");
		// Picks a code that is sure to differ from the real one: if the real code is 000000 it
		// sends 111111, otherwise 000000.
		fillRegister(reg, "newuser02", "secret1", "13700000002", code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.main_btOk);
		waitToast("验证码错误");
		// "wangyewu" already exists in the store (the login test signs in with it), so a correct
		// code still fails on the name.
		fillRegister(reg, "wangyewu", "secret1", "13700000002", code);
		click(reg, R.id.main_btOk);
		waitToast("用户名已存在");
		// Neither refused attempt may leave a user with this mobile behind.
		assertNull(user("mobile", "13700000002"));
	}

	@Test
	public void agreementPageLoadsItsAsset() {
		AgreementRegActivity a = open(AgreementRegActivity.class);
		WebView wv = (WebView) a.findViewById(R.id.wv);
		assertEquals("file:///android_asset/AgreementReg.html", shadowOf(wv).getLastLoadedUrl());
	}

	private static LoginActivity login(String name, String pwd) {
		LoginActivity login = open(LoginActivity.class);
		// Unlike fill, this uses the shared type helper.
		type(login, R.id.login_etName, name);
		type(login, R.id.login_etPwd, pwd);
		click(login, R.id.login_btOk);
		return login;
	}

	@Test
	public void loginSavesTheSessionAndOpensHomeOrTheSalesmanMenu() throws Exception {
		JSONObject u = newUser(0);
		LoginActivity login = login(u.getString("username"), "123456");
		Intent home = nextScreen(login);
		assertEquals(HostHomeActivity.class.getName(), home.getComponent().getClassName());
		// HostHomeActivity receives login_state 1 as an extra when it is reached through login.
		assertEquals(1, home.getIntExtra("login_state", 0));
		assertEquals(u.getString("user_id"), prefs("config").getString("user_id", ""));
		assertEquals(u.getString("u_encode"), prefs("config").getString("u_encode", ""));
		// The SESSION_ID saved in the "config" prefs must be a session the server knows.
		assertNotNull(StubServer.store.sessions.get(prefs("config").getString("SESSION_ID", "")));

		// This existing account lands on the salesman menu instead of home.
		assertOpens(login("wangyewu", "123456"), TDMenuActivity.class);

		LoginActivity wrong = login(u.getString("username"), "bad-password");
		waitToast("用户名或密码错误");
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}

	@Test
	public void phoneLoginWithSmsCode() throws Exception {
		JSONObject u = newUser(0);
		String mobile = u.getString("mobile");
		PhoneLoginActivity phone = open(PhoneLoginActivity.class);
		type(phone, R.id.phoneLogin_etPhoneNum, mobile);
		click(phone, R.id.phoneLogin_btNext);
		Intent next = nextScreen(phone);
		assertEquals(mobile, next.getStringExtra("phoneNum"));

		InputyanzhengmaActivity input = open(InputyanzhengmaActivity.class, next);
		// Same trick as registration: a code guaranteed to differ from the one sent, to provoke
		// the error toast first.
		type(input, R.id.inputCode_etCode, sms(mobile).equals("000000") ? "111111" : "000000");
		click(input, R.id.inputCode_btNext);
		waitToast("验证码错误");
		type(input, R.id.inputCode_etCode, sms(mobile));
		click(input, R.id.inputCode_btNext);
		assertOpens(input, HostHomeActivity.class);
		assertEquals(u.getString("user_id"), prefs("config").getString("user_id", ""));
	}

	@Test
	public void findLoginPasswordBySmsThenTheNewOneLogsIn() throws Exception {
		JSONObject u = newUser(0);
		String mobile = u.getString("mobile");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_wangji);
		Intent find = nextScreen(login);
		FindPwdActivity f = open(FindPwdActivity.class, find);
		type(f, R.id.findPwd_PhoneNum, mobile);
		click(f, R.id.findPwd_btCode);
		waitToast("验证码已发送，请注意查收");
		type(f, R.id.findPwd_etCode, sms(mobile));
		click(f, R.id.findPwd_btOk);
		Intent two = nextScreen(f);
		assertEquals(FindPwdTwoActivity.class.getName(), two.getComponent().getClassName());

		FindPwdTwoActivity t = open(FindPwdTwoActivity.class, two);
		type(t, R.id.findPwdTwo_etPwd, "newpass1");
		type(t, R.id.findPwdTwo_etPwdtwo, "newpass1");
		click(t, R.id.findPwdTwo_btOk);
		// u is the store's live record, so polling it shows when the server has replaced the
		// password hash.
		waitUntil(() -> Md5.of("newpass1").equals(u.optString("password")));
		assertOpens(t, LoginActivity.class);

		assertOpens(login(u.getString("username"), "newpass1"), HostHomeActivity.class);
		// After the reset the old password 123456 no longer works.
		login(u.getString("username"), "123456");
		waitToast("用户名或密码错误");
	}

	@Test
	public void findPasswordReportsRepliesThatAreNotJson() throws Exception {
		JSONObject u = newUser(0);
		// The "page" extra "1" sends this screen down the pay-password path, which is where it
		// leads in the pay-password test.
		FindPwdActivity f = open(FindPwdActivity.class, new Intent(app(), FindPwdActivity.class).putExtra("page", "1"));
		type(f, R.id.findPwd_PhoneNum, u.getString("mobile"));
		type(f, R.id.findPwd_etCode, "123456");
		// During this block the server answers this path with an HTML page instead of JSON.
		replying("common/sendFind.html", "<html>系统维护中</html>", () -> {
			click(f, R.id.findPwd_btCode);
			waitToast("服务器异常！");
		});
		// Clears the first "server error" toast so the second wait cannot be satisfied by it.
		ShadowToast.reset();
		replying("common/findPass.html", "<html>系统维护中</html>", () -> {
			click(f, R.id.findPwd_btOk);
			waitToast("服务器异常！");
		});
		// Neither failure may move on to a following screen.
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void findPayPasswordStoresTheNewOne() throws Exception {
		JSONObject u = login(newUser(0));
		prefs("find_status_No").edit().putInt("find_status_No_num", 0).commit();
		FindPwdActivity f = open(FindPwdActivity.class, new Intent(app(), FindPwdActivity.class).putExtra("page", "1"));
		type(f, R.id.findPwd_PhoneNum, u.getString("mobile"));
		click(f, R.id.findPwd_btCode);
		waitToast("验证码已发送，请注意查收");
		type(f, R.id.findPwd_etCode, sms(u.getString("mobile")));
		click(f, R.id.findPwd_btOk);
		Intent pay = nextScreen(f);
		assertEquals(FindPayPwdActivity.class.getName(), pay.getComponent().getClassName());

		FindPayPwdActivity p = open(FindPayPwdActivity.class, pay);
		type(p, R.id.findPwdTwo_etPwd, "246810");
		// The confirmation differs in its last digit, to trigger the mismatch toast before the
		// matching retry.
		type(p, R.id.findPwdTwo_etPwdtwo, "246811");
		click(p, R.id.findPwdTwo_btOk);
		waitToast("两次输入的密码不一致");
		type(p, R.id.findPwdTwo_etPwdtwo, "246810");
		click(p, R.id.findPwdTwo_btOk);
		// The new pay password is stored as its MD5 in the user's payPass field.
		waitUntil(() -> Md5.of("246810").equals(u.optString("payPass")));
		waitUntil(p::isFinishing);
	}
}
