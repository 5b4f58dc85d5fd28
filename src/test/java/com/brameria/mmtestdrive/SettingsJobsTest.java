/*
 * Robolectric tests that drive the app's settings, rating, feedback, upgrade, city, banner, about,
 * push-message and wallet screens against a backend whose records the tests read and edit through
 * server.store. Most screens are reached by clicking on a parent screen and taking the next
 * started activity, so the click must come before next() and each intent is taken once. The tests
 * share static app state: SoftApplication.userInfo, the chosen city, the upgrade flag, JPush's
 * stopped state and preferences, and the chat login. forgetUser resets that state after every
 * test. Small helpers build the home screen, read the latest popup, dialog or web view URL, and
 * deliver JPush broadcasts.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveDetailsActivity;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.login.activity.UserAgreementActivity;
import com.brameria.mmtestdrive.main.activity.APPIntroductionActivity;
import com.brameria.mmtestdrive.main.activity.AboutUsActivity;
import com.brameria.mmtestdrive.main.activity.AllAgreementActivity;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.activity.BuyCarSerProActivity;
import com.brameria.mmtestdrive.main.activity.CommonProblemActivity;
import com.brameria.mmtestdrive.main.activity.ConcernWechatActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.main.activity.TestDriveSerProActivity;
import com.brameria.mmtestdrive.mywallet.activity.AddBankCardActivity;
import com.brameria.mmtestdrive.mywallet.activity.BankCardActivity;
import com.brameria.mmtestdrive.mywallet.activity.MyWalletActivity;
import com.brameria.mmtestdrive.mywallet.activity.ReceiptAndExpenditureActivity;
import com.brameria.mmtestdrive.mywallet.activity.SellerCouponActivity;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.order.activity.UserOrderMainActivity;
import com.brameria.mmtestdrive.pointsmall.activity.MyCouponsActivity;
import com.brameria.mmtestdrive.setting.UpdateVersion;
import com.brameria.mmtestdrive.setting.activity.GrabSettingActivity;
import com.brameria.mmtestdrive.setting.activity.ProblemFeedbackActivity;
import com.brameria.mmtestdrive.setting.activity.PushMessageActivity;
import com.brameria.mmtestdrive.setting.activity.ScoreActivity;
import com.brameria.mmtestdrive.setting.activity.SettingActivity;
import com.brameria.mmtestdrive.testdriver.activity.ChooseBeautyActivity;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;

/** Notification preferences, rating and feedback, version check, city and banners, about pages, push messages, and the wallet screens. */
public class SettingsJobsTest extends BackendTestCase {

	@After
	public void forgetUser() {
		// Outstanding requests are finished first, so that answers still in flight are handled
		// before the shared state below is cleared.
		finishRequests();
		SoftApplication.userInfo = null;
		SoftApplication.setCity(null);
		SoftApplication.isAppUpgrading = false;
		// The preference test leaves JPush stopped whenever receiving is switched off, so push is
		// resumed here to give the next test a running service.
		JPushInterface.resumePush(SoftApplication.getInstance());
		// The stored order and news preferences are overwritten, so no test starts with values
		// kept from an earlier one.
		SoftApplication.getInstance().jPushSharedPrefHelper.setJPushSPOrder("");
		SoftApplication.getInstance().jPushSharedPrefHelper.setJPushSPNews("");
		EMChatManager.getInstance().logout();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes MainActivity through create, start and resume. Each call gives a new home
	 * screen, and each home screen can start its own version check, which is why upgradeRules
	 * ignores dialogs owned by other home screens.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * A new home screen is built on each call, so a settings screen reached this way has its own
	 * parent and its own start-up version check.
	 */
	private static SettingActivity settings() {
		MainActivity main = home();
		click(main, R.id.rl_setting);
		return next(main, SettingActivity.class);
	}

	/**
	 * The returned object is the live stored record, so put() on it acts as a change made on the
	 * server side, and getString() shows what the app has sent. The tests that log in with
	 * 13800000002 read and write this record.
	 */
	private static JSONObject user2() {
		return server.store.find("users", "userId", "2");
	}

	private static View popup() {
		// Returns the content of the most recent PopupWindow shown anywhere in the app, such as
		// the quiet-hours time picker or the city chooser.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The version dialog of UpdateVersion, once the server's answer has opened it. */
	private static Dialog versionDialog() {
		// The dialog only appears after the server answers the version check, so the helper polls
		// instead of reading getLatestDialog() straight away.
		waitFor("version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static void tap(View view) {
		// Sends a down event and an up event 50 ms later at (10,10), then idles the main looper so
		// handlers posted by the touch run before the caller checks the result. The banner pager
		// is driven this way rather than by performClick.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void push(String action, String extra) {
		Bundle extras = new Bundle();
		// The JSON payload, such as {"opt":"4"}, travels under EXTRA_EXTRA. The assertion requires
		// the delivery to be accepted, and idling the looper runs the receiver's work before the
		// caller asserts.
		extras.putString(JPushInterface.EXTRA_EXTRA, extra);
		assertTrue(JPushInterface.deliverPush(app(), action, extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(Activity screen, int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	/** Closes a settings screen and opens it again from settings, once its load answers have come. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T reopen(SettingActivity settings, T screen, int item) {
		// The old screen is finished before the row is clicked again, so next() returns a fresh
		// instance that loads its switches from the server. finishRequests() makes sure those load
		// answers have arrived before the caller reads the radio buttons.
		screen.finish();
		click(settings, item);
		T again = next(settings, (Class<T>) screen.getClass());
		finishRequests();
		return again;
	}

	/**
	 * With receive off and quiet hours just set on, the reopened screen shows both; turning quiet hours
	 * off is sent with the times kept, and shows when reopened again. Keys end in "" (push) or "F" (grab).
	 */
	private static <T extends Activity> T quietHoursOffStays(SettingActivity settings, T screen, int item, String keys, String from) {
		// After the first reopen, radioButton01 (receive) is unchecked and radioButton02 (quiet
		// hours) is checked. With keys "F", the record fields read are isDisturbF and fromTimeF.
		screen = reopen(settings, screen, item);
		assertFalse(checked(screen, R.id.radioButton01));
		assertTrue(checked(screen, R.id.radioButton02));
		// The same "设置成功" toast was shown by the previous change, so the toasts are reset to make
		// waitForToast match only the answer to this click.
		ShadowToast.reset();
		click(screen, R.id.radioButton02);
		waitForToast("设置成功");
		// Turning quiet hours off stores isDisturb "0" but leaves fromTime unchanged, which is
		// what lets the picker start again at the kept window.
		assertEquals("0", user2().getString("isDisturb" + keys));
		assertEquals(from, user2().getString("fromTime" + keys));
		screen = reopen(settings, screen, item);
		assertFalse(checked(screen, R.id.radioButton02));
		return screen;
	}

	@Test
	public void pushAndGrabPreferencesFollowTheServerAndTheSwitches() {
		login("13800000002");
		// Switched off on another phone: the screen's switches follow the server, and JPush stops.
		user2().put("isReceive", "1");
		// In this encoding isReceive "1" means receiving is off, and isDisturb "0" means quiet
		// hours are off. Both radio buttons should therefore start unchecked.
		user2().put("isDisturb", "0");
		SettingActivity settings = settings();
		click(settings, R.id.rl_message_push);
		PushMessageActivity push = next(settings, PushMessageActivity.class);
		// The screen's load answer writes these values into userInfo, so waiting on userInfo shows
		// the answer has been applied before the switches are read.
		waitFor("push settings", () -> "1".equals(SoftApplication.userInfo.isReceive) && "0".equals(SoftApplication.userInfo.isDisturb));
		assertTrue(JPushInterface.isPushStopped(app()));
		assertFalse(checked(push, R.id.radioButton01));
		assertFalse(checked(push, R.id.radioButton02));

		// Checking quiet hours opens the time picker popup rather than sending a request at once.
		click(push, R.id.radioButton02);
		View picker = popup();
		((WheelView) picker.findViewById(R.id.wl_fromTime)).setCurrentItem(21);
		((WheelView) picker.findViewById(R.id.wl_toTime)).setCurrentItem(2);
		picker.findViewById(R.id.tv_confirm_time).performClick();
		waitForToast("设置成功");
		assertEquals("1", user2().getString("isDisturb"));
		assertEquals("21:00", user2().getString("fromTime"));
		assertEquals("23:00", user2().getString("toTime"));
		push = quietHoursOffStays(settings, push, R.id.rl_message_push, "", "21:00");
		// Cancelling the picker leaves quiet hours off; opened again, it starts at the kept window.
		click(push, R.id.radioButton02);
		popup().findViewById(R.id.tv_cancel_time).performClick();
		assertFalse(checked(push, R.id.radioButton02));
		click(push, R.id.radioButton02);
		ShadowToast.reset();
		// Confirming without moving the wheels stores 21:00–23:00 again, which shows the picker
		// reopened at the window that was kept.
		popup().findViewById(R.id.tv_confirm_time).performClick();
		waitForToast("设置成功");
		assertEquals("1", user2().getString("isDisturb"));
		assertEquals("21:00", user2().getString("fromTime"));
		assertEquals("23:00", user2().getString("toTime"));

		ShadowToast.reset();
		// Turning receiving on stores isReceive "0" and resumes JPush.
		click(push, R.id.radioButton01);
		waitForToast("设置成功");
		assertFalse(JPushInterface.isPushStopped(app()));
		assertEquals("0", user2().getString("isReceive"));

		// Grab-order settings: cancelling the time picker sends nothing and leaves quiet hours off.
		user2().put("isReceiveF", "1");
		// The grab settings use the same fields with an F suffix.
		user2().put("isDisturbF", "0");
		click(settings, R.id.rl_setting_grab);
		GrabSettingActivity grab = next(settings, GrabSettingActivity.class);
		waitFor("grab settings", () -> "1".equals(SoftApplication.userInfo.isReceiveF) && "0".equals(SoftApplication.userInfo.isDisturbF));
		// Switching grab-order receiving off also stops JPush, just as the push setting does.
		assertTrue(JPushInterface.isPushStopped(app()));
		assertFalse(checked(grab, R.id.radioButton01));
		assertFalse(checked(grab, R.id.radioButton02));
		click(grab, R.id.radioButton02);
		popup().findViewById(R.id.tv_cancel_time).performClick();
		assertFalse(checked(grab, R.id.radioButton02));
		// The cancelled picker sent nothing, so the server still holds isDisturbF "0".
		assertEquals("0", user2().getString("isDisturbF"));
		click(grab, R.id.radioButton02);
		picker = popup();
		((WheelView) picker.findViewById(R.id.wl_fromTime)).setCurrentItem(8);
		((WheelView) picker.findViewById(R.id.wl_toTime)).setCurrentItem(10);
		ShadowToast.reset();
		picker.findViewById(R.id.tv_confirm_time).performClick();
		waitForToast("设置成功");
		assertEquals("1", user2().getString("isDisturbF"));
		assertEquals("08:00", user2().getString("fromTimeF"));
		assertEquals("18:00", user2().getString("toTimeF"));
		grab = quietHoursOffStays(settings, grab, R.id.rl_setting_grab, "F", "08:00");
		click(grab, R.id.radioButton02);
		ShadowToast.reset();
		// Confirming with the wheels untouched keeps the 08:00–18:00 window from before quiet
		// hours were turned off.
		popup().findViewById(R.id.tv_confirm_time).performClick();
		waitForToast("设置成功");
		assertEquals("08:00", user2().getString("fromTimeF"));
		assertEquals("18:00", user2().getString("toTimeF"));

		ShadowToast.reset();
		click(grab, R.id.radioButton01);
		waitForToast("设置成功");
		assertEquals("0", user2().getString("isReceiveF"));
		assertFalse(JPushInterface.isPushStopped(app()));
	}

	@Test
	public void settingsAskALoggedOutUserToLogIn() {
		// forgetUser cleared userInfo, so this settings screen belongs to a logged-out user.
		SettingActivity settings = settings();
		assertEquals(View.GONE, settings.findViewById(R.id.loginout_button).getVisibility());
		for (int item : new int[] { R.id.rl_message_push, R.id.rl_setting_grab, R.id.rl_score, R.id.rl_problem_feedback }) {
			// getNextStartedActivity() removes the intent it returns, so each pass checks only the
			// login request started by its own row.
			click(settings, item);
			assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rateTheAppAndSendFeedback() {
		login("13800000002");
		SettingActivity settings = settings();
		click(settings, R.id.rl_score);
		ScoreActivity score = next(settings, ScoreActivity.class);
		((RatingBar) score.findViewById(R.id.rating_bars)).setRating(4);
		click(score, R.id.tv_submit);
		waitForToast("感谢您的评分");
		assertTrue(score.isFinishing());
		assertEquals("4.0", server.store.find("scores", "userId", "2").getString("star"));

		// An empty feedback is the harmless mistake: the code's message, nothing stored, the screen stays.
		click(settings, R.id.rl_problem_feedback);
		ProblemFeedbackActivity feedback = next(settings, ProblemFeedbackActivity.class);
		click(feedback, R.id.tv_feedback_confirm);
		// The empty-content toast is read without waiting, because the check happens on the phone
		// before any request is sent.
		assertEquals("评价失败，内容为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.table("feedback").isEmpty());
		assertFalse(feedback.isFinishing());

		// The surrounding spaces are trimmed before sending, as the stored content below shows.
		type(feedback, R.id.et_feedback, "  比价结果能按距离排序就好了  ");
		click(feedback, R.id.tv_feedback_confirm);
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		assertEquals("比价结果能按距离排序就好了", server.store.find("feedback", "userId", "2").getString("content"));
	}

	@Test
	public void newVersionDownloadsFromTheServerAndIsOfferedForInstall() throws Exception {
		// At start: the stand-in offers version 2 (optional); without an SD card the download cannot start.
		MainActivity main = home();
		// The home screen's start-up check opens this dialog. dialog_button02 accepts the upgrade
		// and dialog_button01 declines it.
		Dialog dialog = versionDialog();
		assertEquals("1. 新增实时比价\n2. 修复已知问题", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		dialog.findViewById(R.id.dialog_button02).performClick();
		waitForToast("升级失败，请插入SD卡");

		// From the settings, with the card in: progress notification, download, installer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download is written to MMTestDrive.apk in UpdateVersion's cache directory, and
		// trustArchive makes the package manager report that file as this app's package with
		// matching signatures.
		File apk = new File(UpdateVersion.getFileCacheDirectory(), "MMTestDrive.apk");
		trustArchive(apk, app().getPackageName());
		click(main, R.id.rl_setting);
		SettingActivity settings = next(main, SettingActivity.class);
		// The start-up dialog is forgotten, so versionDialog() waits for the dialog opened by this
		// click.
		ShadowDialog.reset();
		click(settings, R.id.rl_version_update);
		versionDialog().findViewById(R.id.dialog_button02).performClick();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// While the download runs, the app shows progress in notification id 0 using the
		// notice_app_upgrade layout.
		Notification progress = shadowOf(notifications).getNotification(0);
		assertEquals(R.layout.notice_app_upgrade, progress.contentView.getLayoutId());
		waitFor("installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The installed file must match the server's archive byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/images/mmtestdrive-2.apk")), Files.readAllBytes(apk.toPath()));
		// The progress notification is removed once the download has finished.
		assertNull(shadowOf(notifications).getNotification(0));
	}

	/** What the package manager reads from the downloaded file: the given package, signed like this app. */
	private static void trustArchive(File apk, String packageName) {
		Signature[] ours = { new Signature("30820122") };
		// The installed package and the archive are given the same Signature array, so their
		// signatures compare equal. Only the package name then decides whether the archive is
		// accepted.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = ours;
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
	}

	@Test
	public void upgradeRules() throws Exception {
		// A file of another package is refused and deleted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(UpdateVersion.getFileCacheDirectory(), "MMTestDrive.apk");
		// Reporting the archive under a different package name makes the downloaded file fail the
		// package check.
		trustArchive(apk, "com.example.other");
		MainActivity main = home();
		versionDialog().findViewById(R.id.dialog_button02).performClick();
		waitForToast("升级失败");
		assertFalse(apk.exists());
		assertNull(shadowOf(main).getNextStartedActivity());

		// No newer version: nothing offered, an old download is removed.
		JSONObject latest = server.store.find("versions", "id", "2");
		latest.put("version", 1);
		try {
			ShadowDialog.reset();
			apk.getParentFile().mkdirs();
			// A one-byte file stands in the download path as a leftover from an earlier upgrade.
			Files.write(apk.toPath(), new byte[] { 1 });
			MainActivity current = home();
			waitFor("old download removed", () -> !apk.exists());
			// a home screen of an earlier test may still answer its own check: only this one counts
			for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
				assertNotSame(current, shown.getOwnerActivity());
			}
		} finally {
			latest.put("version", 2);
		}

		// Declining a forced upgrade quits the app.
		latest.put("isMust", "0");
		try {
			ShadowDialog.reset();
			MainActivity again = home();
			versionDialog().findViewById(R.id.dialog_button01).performClick();
			assertTrue(again.isFinishing());
		} finally {
			latest.put("isMust", "1");
		}
	}

	@Test
	public void chooseMyCityAndOpenPromotions() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.66);
		here.setLongitude(104.06);
		Bundle city = new Bundle();
		city.putString("city", "成都市");
		here.setExtras(city);
		// The network provider's last known fix carries the city name in its extras, and the home
		// screen shows that name once it is located.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		MainActivity main = home();
		waitFor("located city", () -> "成都市".equals(text(main.getWindow().getDecorView(), R.id.tv_right_content)));

		click(main, R.id.title_right);
		View cities = popup();
		GridView open = cities.findViewById(R.id.hlv_gridview);
		GridView soon = cities.findViewById(R.id.hlv_soon_gridview);
		// The grids get their adapters only after the city list arrives, so the counts are read
		// after this wait.
		waitFor("cities", () -> open.getAdapter() != null);
		assertEquals("成都市", text(cities, R.id.tv_city));
		assertEquals("(暂未开通试驾、比价服务)", text(cities, R.id.tv_city_content));
		assertEquals(4, open.getAdapter().getCount());
		assertEquals(2, soon.getAdapter().getCount());
		// A coming-soon city is the harmless mistake: only the notice, the city stays.
		soon.getAdapter().getView(1, null, soon).findViewById(R.id.tv_textview).performClick();
		assertEquals("您选择的城市即将开通，敬请关注!", ShadowToast.getTextOfLatestToast());
		assertEquals("成都市", SoftApplication.getCity());

		// Opening the chooser again builds a new popup with new grids, so the adapter must be
		// waited for again.
		click(main, R.id.title_right);
		GridView open2 = popup().findViewById(R.id.hlv_gridview);
		waitFor("cities", () -> open2.getAdapter() != null);
		View shanghai = open2.getAdapter().getView(1, null, open2).findViewById(R.id.tv_textview);
		assertEquals("上海市", ((TextView) shanghai).getText().toString());
		shanghai.performClick();
		// Picking an open city updates both the title text and the city held by SoftApplication.
		assertEquals("上海市", text(main.getWindow().getDecorView(), R.id.tv_right_content));
		assertEquals("上海市", SoftApplication.getCity());

		// Banners: a page in the web view, or the companion list.
		SubViewPager pager = main.findViewById(R.id.subViewPager);
		waitFor("home banners", () -> pager.getAdapter() != null);
		// The page is selected before the tap, so the tap acts on that banner: page 0 opens
		// BannerActivity on the banner image URL, and page 1 opens ChooseBeautyActivity.
		pager.setCurrentItem(0);
		tap(pager);
		BannerActivity banner = next(main, BannerActivity.class);
		assertEquals(server.base + "/images/banner0_1.png", loadedUrl(banner));
		pager.setCurrentItem(1);
		tap(pager);
		next(main, ChooseBeautyActivity.class);
	}

	@Test
	public void readAboutHelpAndAgreementsAndCallTheHotline() {
		MainActivity main = home();
		// Declining the optional start-up offer leaves the home screen open for the clicks below.
		versionDialog().findViewById(R.id.dialog_button01).performClick();
		click(main, R.id.rl_setting);
		SettingActivity settings = next(main, SettingActivity.class);
		// About-us can be reached from settings and from the home screen, and both paths are
		// checked.
		click(settings, R.id.rl_about_us);
		next(settings, AboutUsActivity.class);
		click(main, R.id.rl_aboutus);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		// Rows 01 to 05 open bundled HTML pages from the app's assets, and row 06 opens the WeChat
		// screen.
		click(about, R.id.rl_relativeLayout01);
		assertEquals("file:///android_asset/testdriveserpro.html", loadedUrl(next(about, TestDriveSerProActivity.class)));
		click(about, R.id.rl_relativeLayout02);
		assertEquals("file:///android_asset/buycarserpro.html", loadedUrl(next(about, BuyCarSerProActivity.class)));
		click(about, R.id.rl_relativeLayout03);
		assertEquals("file:///android_asset/useragreement.html", loadedUrl(next(about, UserAgreementActivity.class)));
		click(about, R.id.rl_relativeLayout04);
		assertEquals("file:///android_asset/commonproblem.html", loadedUrl(next(about, CommonProblemActivity.class)));
		click(about, R.id.rl_relativeLayout05);
		assertEquals("file:///android_asset/appintruduction.html", loadedUrl(next(about, APPIntroductionActivity.class)));
		click(about, R.id.rl_relativeLayout06);
		assertEquals("关注微信号", text(next(about, ConcernWechatActivity.class).getWindow().getDecorView(), R.id.tv_title));

		// The hotline: "cancel" first (the harmless mistake), then "confirm" dials the number shown.
		click(about, R.id.iv_call_phone);
		// dialog_button01 cancels the call, so no activity is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick();
		assertNull(shadowOf(about).getNextStartedActivity());
		click(about, R.id.iv_call_phone);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button02).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the number shown with its dashes removed.
		assertEquals("tel:" + text(about.getWindow().getDecorView(), R.id.tv_telphonenumber).replace("-", ""), call.getDataString());

		// The group test drive's agreement.
		login("13800000002");
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity groups = next(main, GroupTestDriveActivity.class);
		ListView list = groups.findViewById(R.id.xlistview);
		// firstGroup returns -1 until the list holds a GroupTestDriveListBean, so this waits for
		// the loaded entries. The click then goes to the first such entry, skipping rows of any
		// other item type.
		waitFor("group test drives", () -> firstGroup(list) >= 0);
		list.performItemClick(null, firstGroup(list), 0);
		GroupTestDriveDetailsActivity details = next(groups, GroupTestDriveDetailsActivity.class);
		click(details, R.id.tv_group_agreement);
		AllAgreementActivity agreement = next(details, AllAgreementActivity.class);
		assertEquals("拉手试驾协议", text(agreement.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("file:///android_asset/grouptestdrive.html", loadedUrl(agreement));
	}

	private static int firstGroup(ListView list) {
		// The null check in the loop condition lets this run before the adapter is set, returning
		// -1 in that case.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof GroupTestDriveListBean) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void pushMessagesShowBadgesAndOpenTheirScreen() {
		// Logged out, opening a notification asks for login first (the harmless mistake).
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"opt\":\"4\"}");
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		login("13800000002");
		MainActivity main = home();
		View left = main.findViewById(R.id.unread_msg_number_left);
		View right = main.findViewById(R.id.unread_msg_number_right);
		assertEquals(View.GONE, left.getVisibility());
		// opt "4" lights the left badge and sends com.touser.drive, while opt "2" lights the right
		// badge and sends com.client.price.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"4\"}");
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		assertTrue(broadcastSent("com.touser.drive"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"2\"}");
		assertEquals(View.VISIBLE, right.getVisibility());
		assertTrue(broadcastSent("com.client.price"));

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"opt\":\"4\"}");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserOrderMainActivity.class.getName(), open.getComponent().getClassName());
		// Opening an opt "4" message passes inputType "1100" inside the "bundle" extra. The screen
		// is then built from that exact intent, so it must start with those extras.
		assertEquals("1100", open.getBundleExtra("bundle").getString("inputType"));
		Robolectric.buildActivity(UserOrderMainActivity.class, open).setup();
	}

	private static boolean broadcastSent(String action) {
		// Returns true if any broadcast sent in this test so far has the action, not only one sent
		// by the latest push.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pushMessageRules() {
		login("13800000001");
		// A shop's order message opens the shop's orders; a verification message marks the cached user.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"opt\":\"5\"}");
		assertEquals(ShopOrderMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// IDValidate is set to "0" first, so the change to "1" made by the opt "8" message can be
		// seen.
		SoftApplication.userInfo.IDValidate = "0";
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"8\",\"state\":\"0\"}");
		assertEquals("1", SoftApplication.userInfo.IDValidate);
	}

	// ------------------------------------------------------------------ wallet

	@Test
	public void walletScreensOpenButTheMenuKeepsThemClosed() {
		login("13800000002");
		MainActivity main = home();
		// The home screen's wallet entry only shows a notice and starts nothing, so the wallet
		// screens are built directly below.
		click(main, R.id.rl_wallet);
		assertEquals("暂未开通，敬请关注!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertEquals("我的钱包", text(wallet.getWindow().getDecorView(), R.id.tv_title));
		click(wallet, R.id.rl_mm_coupon);
		next(wallet, MyCouponsActivity.class);
		assertEquals("我的银行卡", title(BankCardActivity.class));
		assertEquals("添加银行卡", title(AddBankCardActivity.class));
		assertEquals("商家优惠券", title(SellerCouponActivity.class));
		assertEquals("收入和支出", title(ReceiptAndExpenditureActivity.class));
	}

	private static String title(Class<? extends Activity> screen) {
		// Builds the screen fully through setup() and returns its tv_title text.
		return text(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView(), R.id.tv_title);
	}
}
