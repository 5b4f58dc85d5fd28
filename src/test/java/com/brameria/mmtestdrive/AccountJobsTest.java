/*
 * Robolectric tests that drive the account screens with clicks and typed text against the server
 * that BackendTestCase starts. They then check the UI (toasts, started screens, field text) and
 * the rows in server.store. Each test starts from a fresh MainActivity or LoginActivity. register
 * and takePhoto chain the steps that several tests share. forgetUser runs before the base class's
 * forgetProcessState, because JUnit runs a subclass's @After methods first. The login tests use
 * seeded 1380000000x phones with password 123456, while registration uses 1390000xxxx numbers that
 * are not in the seed.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.activity.ForgetPasswordActivity;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.login.activity.NickNameActivity;
import com.brameria.mmtestdrive.login.activity.PerfectInformationActivity;
import com.brameria.mmtestdrive.login.activity.UserAgreementActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.register.activity.RegisterActivity;
import com.brameria.mmtestdrive.setting.activity.ModifyPasswordActivity;
import com.brameria.mmtestdrive.setting.activity.SettingActivity;
import com.brameria.mmtestdrive.util.CrcUtil;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;

/** Register, complete the profile, log in and out, forgotten and changed password. */
public class AccountJobsTest extends BackendTestCase {

	@After
	public void forgetUser() {
		// Pending callbacks are delivered while this test's user is still set, before the static
		// user is cleared below.
		finishRequests();
		SoftApplication.userInfo = null;
		// logInAndOut leaves push stopped by logging out; resuming it keeps the next test from
		// starting that way.
		JPushInterface.resumePush(SoftApplication.getInstance());
		// Ends any chat login made during the test, since logInAndOut checks the current chat
		// user.
		EMChatManager.getInstance().logout();
	}

	private static MainActivity home() {
		// setup runs create, start, resume and visible, so the menu can be clicked straight away.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The code the stand-in sent by "SMS" to that phone for that purpose. */
	private static String codeFor(String phone, String state) {
		// Reads the store directly; get(0) throws when no code row matches, so call it only after
		// the send toast has appeared.
		return server.store.where("codes", r -> phone.equals(r.getString("telephone")) && state.equals(r.getString("state")))
				.get(0).getString("code");
	}

	/** Like next(...), but keeps the controller, so that the screen can be destroyed once it finishes. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so a later next(...) for the same start
		// finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The caller gets the controller so it can later pause, stop and destroy the screen
		// itself.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	private static PopupWindow popup() {
		// Latest popup of the whole application, so each new popup replaces the one before as the
		// answer.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static JSONObject user(String phone) {
		return server.store.find("users", "telephone", phone);
	}

	private static String md5(String s) throws Exception {
		return CrcUtil.MD5(s);
	}

	/** Home -> menu avatar -> login -> register; gets a code and registers; returns the profile screen it opens. */
	private static PerfectInformationActivity register(MainActivity main, String phone) {
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_user_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.et_username, phone);
		click(register, R.id.tv_identifying_code);
		// Waiting for the toast makes sure the code row exists before codeFor reads it.
		waitForToast("验证码已发送，请注意查收");
		type(register, R.id.et_identifying_code, codeFor(phone, "0"));
		type(register, R.id.et_password, "abc123");
		click(register, R.id.tv_register);
		// The profile screen is started from a response callback, so the looper is pumped until it
		// appears; peek leaves the intent for next.
		waitFor("profile screen", () -> shadowOf(register).peekNextStartedActivity() != null);
		register.stopCountdown();
		return next(register, PerfectInformationActivity.class);
	}

	/** Avatar from the camera: the "camera" writes a picture to the file the screen asked for. */
	private static void takePhoto(PerfectInformationActivity perfect) throws Exception {
		click(perfect, R.id.iv_take_photo);
		// The chooser is a dialog holding a list; item 0 opens the camera, as the action check
		// below confirms.
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		choices.performItemClick(null, 0, 0);
		Intent camera = shadowOf(perfect).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// "output" is MediaStore.EXTRA_OUTPUT, the file the screen expects the camera to fill, so
		// the test writes there itself.
		Uri output = camera.getParcelableExtra("output");
		try (InputStream png = Files.newInputStream(Paths.get("stubs/server/images/banner0_1.png"));
				FileOutputStream out = new FileOutputStream(output.getPath())) {
			png.transferTo(out);
		}
		// An empty intent with RESULT_OK is what a camera returns once it has written to
		// EXTRA_OUTPUT.
		shadowOf(perfect).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void registerAnAccount() throws Exception {
		MainActivity main = home();
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_user_register);
		RegisterActivity register = next(login, RegisterActivity.class);

		click(register, R.id.user_agreement);
		UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
		// The agreement is a page bundled in the app's assets, not one fetched from the server.
		assertEquals("file:///android_asset/useragreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

		click(register, R.id.tv_identifying_code); // no phone number yet
		waitForToast("手机号码不能为空");
		type(register, R.id.et_username, "13900000011");
		click(register, R.id.tv_identifying_code);
		waitForToast("验证码已发送，请注意查收");
		// After a successful send, the code button stops taking clicks.
		assertFalse(register.findViewById(R.id.tv_identifying_code).isClickable());
		// The label becomes "(Ns)" once the countdown ticks, and waitFor pumps the looper until
		// the first tick.
		waitFor("countdown", () -> text(register.getWindow().getDecorView(), R.id.tv_identifying_code).matches("\\(\\d+s\\)"));
		register.stopCountdown();

		type(register, R.id.et_identifying_code, codeFor("13900000011", "0"));
		type(register, R.id.et_password, "abc123");
		click(register, R.id.tv_register);
		waitFor("profile screen", () -> shadowOf(register).peekNextStartedActivity() != null);
		next(register, PerfectInformationActivity.class);
		JSONObject row = user("13900000011");
		// Right after registration the row holds "-1"; completeTheProfile sees the same field turn
		// to "0".
		assertEquals("-1", row.getString("isnormal"));
		// The server stores the MD5 of the password, and CrcUtil.MD5 computes the same value here.
		assertEquals(md5("abc123"), row.getString("password"));
	}

	@Test
	public void completeTheProfile() throws Exception {
		MainActivity main = home();
		PerfectInformationActivity perfect = register(main, "13900000012");

		click(perfect, R.id.title_right); // no avatar yet
		waitForToast("请上传头像");

		takePhoto(perfect);
		click(perfect, R.id.rl_nickname);
		NickNameActivity nick = next(perfect, NickNameActivity.class);
		// The spaces are typed on purpose: the profile field must show the name trimmed.
		type(nick, R.id.et_edittext, "  阿新 ");
		click(nick, R.id.tv_right_content);
		// Robolectric does not pass a finished screen's result back, so NickNameActivity's result
		// code and intent are handed to the profile screen by hand.
		shadowOf(perfect).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("阿新", text(perfect.getWindow().getDecorView(), R.id.et_nickname));

		click(perfect, R.id.rl_sex);
		// Kept so that the wait below can tell the new area popup apart from this one.
		PopupWindow sexes = popup();
		sexes.getContentView().findViewById(R.id.tv_man).performClick();

		click(perfect, R.id.rl_area);
		waitFor("province wheel", () -> popup() != sexes
				&& popup().isShowing());
		View area = popup().getContentView();
		// Confirming without scrolling takes the wheel's first entries, which the assertion below
		// expects.
		area.findViewById(R.id.tv_confirm_area).performClick();
		assertEquals("北京市 北京市", text(perfect.getWindow().getDecorView(), R.id.et_area));

		click(perfect, R.id.btn_add);
		// Peeked, so the same intent serves next() and later the request that receiveResult
		// answers.
		Intent pick = shadowOf(perfect).peekNextStartedActivity();
		CarTypeActivity carType = next(perfect, CarTypeActivity.class);
		ListView brands = carType.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
		brands.performItemClick(null, 0, 0);
		ListView models = carType.findViewById(R.id.listview);
		// More than one model is needed because row 1, the second model, is the one picked.
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
		models.performItemClick(null, 1, 1);
		shadowOf(perfect).receiveResult(pick, shadowOf(carType).getResultCode(), shadowOf(carType).getResultIntent());

		click(perfect, R.id.title_right);
		// Here the personal page is started from main, and by then the loading dialog must be
		// closed.
		waitFor("personal page", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertFalse(loading());
		PersonInfoActivity page = next(main, PersonInfoActivity.class);
		waitFor("name on the personal page", () -> "阿新".equals(text(page.getWindow().getDecorView(), R.id.tv_name)));
		JSONObject row = user("13900000012");
		assertEquals("0", row.getString("isnormal"));
		assertEquals("阿新", row.getString("name"));
		// "0" follows the tv_man tap; in profileAsksForEachFieldAndAtMostFiveCars, tv_female
		// stores "1".
		assertEquals("0", row.getString("sex"));
		assertEquals("1", row.getString("cityId"));
		assertTrue(row.getString("photo").contains("/upload/"));
		// One model was picked, so the comma list has one element.
		assertEquals(1, row.getString("cartypeIds").split(",").length);
		assertTrue(SoftApplication.getInstance().isLogin());
		assertEquals("阿新", SoftApplication.getInstance().getUserInfo().name);
	}

	@Test
	public void logInAndOut() {
		// The controller is kept so that main can be paused and resumed later to refresh its
		// header.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		click(main, R.id.iv_head);
		ActivityController<LoginActivity> loginScreen = open(main, LoginActivity.class);
		LoginActivity login = loginScreen.get();
		type(login, R.id.et_username, "13800000002");
		type(login, R.id.et_password, "12345"); // one short
		click(login, R.id.tv_login);
		waitForToast("密码不能小于6位");
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		waitForToast("登录成功");
		// Login finishes itself; the test then destroys it the way the system would.
		assertTrue(login.isFinishing());
		loginScreen.pause().stop().destroy();
		// Chat logs in under the userId, which is "2" for this seeded phone.
		assertEquals("2", EMChatManager.getInstance().getCurrentUser());
		// Pausing and resuming main makes it show the logged-in nickname.
		home.pause().resume();
		assertEquals("小美", text(main.getWindow().getDecorView(), R.id.tv_username));

		click(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.loginout_button).getVisibility());
		click(setting, R.id.loginout_button);
		// Logging out opens the login screen and clears the app user, the chat user, push and the
		// remembered-account flag, as the assertions below check.
		next(setting, LoginActivity.class);
		assertFalse(SoftApplication.getInstance().isLogin());
		assertNull(SoftApplication.getInstance().getUserInfo());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertTrue(JPushInterface.isPushStopped(setting));
		assertFalse(SharedPrefHelper.getInstance().isRememberAccount());
	}

	@Test
	public void rememberedAccountLogsInByItself() {
		login("13800000002");
		// the app is started again: the remembered account is still in the preferences
		SoftApplication.getInstance().setLoginStatus(false);
		SoftApplication.userInfo = null;
		MainActivity main = home();
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		// Opening the login screen is enough: with nothing typed it logs in and finishes.
		waitFor("auto-login", () -> SoftApplication.getInstance().isLogin() && login.isFinishing());
		assertEquals("2", SoftApplication.getInstance().getUserInfo().userId);
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		MainActivity main = home();
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_username, "13800000003");
		click(forget, R.id.tv_identifying_code);
		waitForToast("验证码已发送，请注意查收");
		forget.stopCountdown();
		type(forget, R.id.et_identifying_code, codeFor("13800000003", "2"));
		type(forget, R.id.et_password, "newpass1");
		type(forget, R.id.et_confirm_password, "newpass2"); // mistyped
		click(forget, R.id.tv_confirm);
		// waitForToast compares the whole text, so this must equal the app's string character for
		// character.
		waitForToast("两次输入的密码不一直");
		type(forget, R.id.et_confirm_password, "newpass1");
		click(forget, R.id.tv_confirm);
		waitForToast("密码重置成功");
		assertTrue(forget.isFinishing());
		// The stored password changes only after the matching confirmation and code.
		assertEquals(md5("newpass1"), user("13800000003").getString("password"));
	}

	@Test
	public void changeThePasswordInSettings() throws Exception {
		MainActivity main = home();
		login("13800000001");
		click(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.rl_modify_password);
		ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
		// The screen shows the logged-in user's phone.
		assertEquals("13800000001", text(modify.getWindow().getDecorView(), R.id.tv_textview02));
		click(modify, R.id.tv_verification_code);
		// No toast is awaited here; the button turning unclickable shows that the code was sent.
		waitFor("code sent", () -> !modify.findViewById(R.id.tv_verification_code).isClickable());
		modify.stopCountdown();
		type(modify, R.id.et_verification_code, codeFor("13800000001", "1"));
		type(modify, R.id.et_new_password, "new pass"); // a space
		click(modify, R.id.tv_right_content);
		waitForToast("不可包含中文或空格");
		// A refused password is cleared from the field, so it is typed again below.
		assertEquals("", text(modify.getWindow().getDecorView(), R.id.et_new_password));
		type(modify, R.id.et_new_password, "newpass9");
		click(modify, R.id.tv_right_content);
		waitForToast("密码修改成功");
		assertEquals(md5("newpass9"), user("13800000001").getString("password"));
	}

	@Test
	public void registerChecksItsFieldsAndTheCode() {
		MainActivity main = home();
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_user_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		// Ten digits, one short, so the format check fails before any request.
		type(register, R.id.et_username, "1390000002");
		click(register, R.id.tv_identifying_code);
		waitForToast("手机号码格式不正确");
		type(register, R.id.et_username, "13800000002");
		click(register, R.id.tv_identifying_code);
		// A seeded phone is refused as already registered, and no countdown starts, so the button
		// stays clickable.
		waitForToast("该手机号已注册");
		assertTrue(register.findViewById(R.id.tv_identifying_code).isClickable());

		type(register, R.id.et_username, "13900000021");
		click(register, R.id.tv_register);
		waitForToast("验证码不能为空");
		// Six digits pass the local checks; only the server can reject them.
		type(register, R.id.et_identifying_code, "000000");
		click(register, R.id.tv_register);
		waitForToast("密码不能为空");
		type(register, R.id.et_password, "abc12");
		click(register, R.id.tv_register);
		waitForToast("密码不能小于6位");
		type(register, R.id.et_password, "abc123");
		click(register, R.id.tv_register); // no code was sent to this phone
		waitForToast("验证码错误");
		// A wrong code creates no user row and starts no next screen.
		assertNull(user("13900000021"));
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void loginRefusesWrongInputAndRemembersNothing() {
		// Built on its own, without MainActivity, because only refusals are checked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login);
		waitForToast("手机号码不能为空");
		// A leading 2 fails the format check.
		type(login, R.id.et_username, "23800000002");
		click(login, R.id.tv_login);
		waitForToast("手机号码格式不正确");
		type(login, R.id.et_username, "13800000002");
		click(login, R.id.tv_login);
		waitForToast("密码不能为空");
		type(login, R.id.et_password, "654321");
		click(login, R.id.tv_login);
		waitForToast("密码错误");
		// Same password, unknown phone: the server says the phone is not registered.
		type(login, R.id.et_username, "13900000099");
		click(login, R.id.tv_login);
		waitForToast("该手机号尚未注册");
		assertFalse(login.isFinishing());
		assertFalse(SoftApplication.getInstance().isLogin());
		// Failed logins leave nothing remembered.
		assertFalse(SharedPrefHelper.getInstance().isRememberAccount());
	}

	@Test
	public void profileAsksForEachFieldAndAtMostFiveCars() throws Exception {
		PerfectInformationActivity perfect = register(home(), "13900000031");
		takePhoto(perfect);
		// Each save reports the first missing field in this order: name, sex, city, then cars.
		click(perfect, R.id.title_right);
		waitForToast("请填写用户名");
		click(perfect, R.id.rl_nickname);
		NickNameActivity nick = next(perfect, NickNameActivity.class);
		type(nick, R.id.et_edittext, "小林");
		click(nick, R.id.tv_right_content);
		shadowOf(perfect).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		click(perfect, R.id.title_right);
		waitForToast("请填写性别");
		click(perfect, R.id.rl_sex);
		popup().getContentView().findViewById(R.id.tv_female).performClick();
		click(perfect, R.id.title_right);
		waitForToast("请选择城市");
		click(perfect, R.id.rl_area);
		waitFor("province wheel", () -> popup().isShowing()
				&& popup().getContentView().findViewById(R.id.id_city) != null);
		popup().getContentView().findViewById(R.id.tv_confirm_area).performClick();
		click(perfect, R.id.title_right);
		waitForToast("请选择想买的车");

		// what the car picker hands back, six times; the same model twice counts once
		for (String id : new String[] {"101", "102", "101", "201", "202", "301", "302"}) {
			click(perfect, R.id.btn_add);
			// Taking the intent answers each pick without opening CarTypeActivity.
			Intent pick = shadowOf(perfect).getNextStartedActivity();
			CarDetailBean car = new CarDetailBean();
			car.cartypeId = id;
			car.carModel = "车型" + id;
			// The result carries a CarDetailBean under "carDetailBean", the extra the profile
			// screen reads.
			shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("carDetailBean", car));
		}
		waitForToast("最多只能选择5辆车！");
		ListView cars = perfect.findViewById(R.id.listview);
		assertEquals(5, cars.getAdapter().getCount());
		// btn_delete drops the last car, 301, as the saved list below shows.
		click(perfect, R.id.btn_delete);
		assertEquals(4, cars.getAdapter().getCount());

		click(perfect, R.id.title_right);
		waitFor("personal page", () -> shadowOf(perfect).peekNextStartedActivity() != null);
		JSONObject row = user("13900000031");
		assertEquals("1", row.getString("sex"));
		assertEquals("101,102,201,202", row.getString("cartypeIds"));
	}

	@Test
	public void passwordCodesAreCheckedAndUsedOnce() throws Exception {
		MainActivity main = home();
		click(main, R.id.iv_head);
		LoginActivity login = next(main, LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_username, "13900000041"); // no such account
		click(forget, R.id.tv_identifying_code);
		waitForToast("该手机号尚未注册");
		type(forget, R.id.et_username, "13800000002");
		// A code that was never sent is refused, and the seeded password stays.
		type(forget, R.id.et_identifying_code, "999999");
		type(forget, R.id.et_password, "abcdef");
		type(forget, R.id.et_confirm_password, "abcdef");
		click(forget, R.id.tv_confirm);
		waitForToast("验证码错误");
		assertEquals(md5("123456"), user("13800000002").getString("password"));

		// the change screen sends an empty code as it is
		login("13800000002");
		click(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.rl_modify_password);
		ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
		// No code is typed: the server refuses the empty code and the password is unchanged.
		type(modify, R.id.et_new_password, "abcdef");
		click(modify, R.id.tv_right_content);
		waitForToast("验证码错误");
		assertEquals(md5("123456"), user("13800000002").getString("password"));
	}
}
