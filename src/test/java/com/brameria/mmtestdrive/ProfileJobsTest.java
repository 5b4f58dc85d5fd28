/*
 * Robolectric tests that drive the profile screens by tapping views and then check what the local
 * test server stored under server.store: viewing profiles, editing one's own, person and shop
 * verification, and adding, editing and deleting cars. Before each test the server restarts from
 * its seeded data. After each test, pending requests are drained and the static login and city in
 * SoftApplication are cleared, so tests do not leak state into one another. The helpers open and
 * handBack do Android's part of the start-for-result round trip, and takePhoto, pickFromGallery
 * and review play the camera, the gallery and the back office.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.login.activity.NickNameActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.personinfomation.activity.AddCarInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.AuthenticationInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.AuthenticationWorkCardActivity;
import com.brameria.mmtestdrive.personinfomation.activity.CarDetailsActivity;
import com.brameria.mmtestdrive.personinfomation.activity.DrivingLicenseActivity;
import com.brameria.mmtestdrive.personinfomation.activity.EditCarInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.EditFourSShopInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.EditPersonInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.FourSShopInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.HobbyActivity;
import com.brameria.mmtestdrive.personinfomation.activity.PersonCardActivity;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.PersonalitySignActivity;
import com.brameria.mmtestdrive.personinfomation.activity.SelectCarActivity;
import com.brameria.mmtestdrive.personinfomation.activity.SelectCarTypeActivity;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.easemob.chatui.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** View a profile, edit my profile, get verified, manage my cars. */
public class ProfileJobsTest extends BackendTestCase {
	/** 13800000004: a new ordinary user, nothing verified, no cars. */
	private static final String NEW_USER = "13800000004";

	/** Each job starts from the seeded data, on today's date (the app's clock starts in 1970 here). */
	@Before
	public void freshServerToday() throws Exception {
		// Stopping before starting throws away whatever the previous test wrote, so the assertions
		// on server.store see only the seed plus this test's own requests.
		stopServer();
		startServer();
		// The registration-year check in addCarFormIsCheckedFieldByField compares against the
		// current year, which would be wrong with the emulated clock near zero.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@After
	public void forgetUser() {
		// Requests still in flight are drained first; otherwise a late reply could land after
		// userInfo is cleared below, or in the next test.
		finishRequests();
		// userInfo and the city are static, so they outlive the activity instances;
		// viewMyProfileAndAnotherUsersProfile also calls this mid-test to switch from one
		// logged-in user to another.
		SoftApplication.userInfo = null;
		SoftApplication.setCity("");
	}

	/** Logs in, opens the home screen and taps the menu avatar: the own personal centre. */
	private static PersonInfoActivity myPage(String phone) {
		// Login must come before MainActivity is built, so that the home screen's avatar leads to
		// the personal centre of this phone's account.
		login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.nwiv_head);
		// next asserts that the tap started PersonInfoActivity and builds it from that started
		// intent, so the page receives exactly the extras the home screen put in.
		PersonInfoActivity page = next(main, PersonInfoActivity.class);
		return loaded(page);
	}

	/** Another user's page, as tapping that user's avatar opens it. */
	private static PersonInfoActivity pageOf(String userId) {
		// The page reads the viewed user's id from a Bundle nested under the extra "bundle", not
		// from a top-level extra, so both levels are needed.
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("bundle", bundle);
		// No waiting here; callers wrap the result in loaded when they read the server-filled
		// views.
		return Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
	}

	/** Waits for both loads of a profile page: the user (name) and the info tab (driving age). */
	private static PersonInfoActivity loaded(PersonInfoActivity page) {
		// The name and the driving age arrive through two separate loads. tv_year_limit can still
		// be absent while the info tab has not been inflated, so the null check must come before
		// shown reads its text.
		waitFor("profile and its info tab", () -> !shown(page, R.id.tv_name).isEmpty()
				&& page.findViewById(R.id.tv_year_limit) != null && !shown(page, R.id.tv_year_limit).isEmpty());
		return page;
	}

	private static String shown(Activity activity, int id) {
		// The decor view is searched so that views in any part of the window can be found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static PopupWindow popup() {
		// Only the most recently shown popup is returned, so each use must follow directly after
		// the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Like next(...), but keeps the controller, so that the screen can be destroyed once it finishes. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		// The intent is consumed from the shadow's queue, so a second call for the same tap would
		// see the next started activity instead.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The controller is returned after setup, that is after create, start and resume; handBack
		// later drives the rest of the lifecycle.
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Android's part when a screen has finished: its result goes back to the screen that started it, and it is destroyed. */
	private static void handBack(Activity to, ActivityController<?> from) {
		Activity done = from.get();
		// The child must already have finished itself, for example after its save button; this
		// fails if the tap that should end it did not.
		assertTrue(done.isFinishing());
		// The result is delivered with the child's own starting intent, so the parent's
		// onActivityResult sees the request code it asked for.
		shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// Destroying the child afterwards mirrors the order Android follows, so its teardown
		// cannot run before the parent has the result.
		from.pause().stop().destroy();
	}

	/** The camera: writes a picture into the file the screen asked for and reports success. */
	private static void takePhoto(Activity screen) throws Exception {
		// The screen's next started activity must be the capture intent; a preceding dialog tap or
		// list click is what starts it.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen chooses the file path itself through EXTRA_OUTPUT, so the picture must be
		// written to that exact path.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream png = Files.newInputStream(Paths.get("stubs/server/images/banner0_1.png"));
				FileOutputStream out = new FileOutputStream(output.getPath())) {
			// A real PNG from the stub server's images is copied, so that decoding and uploading
			// the file works.
			png.transferTo(out);
		}
		// The result intent is empty, like a camera that saved to EXTRA_OUTPUT; the screen reads
		// the file it named rather than any data in the result.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** The gallery: a picture stored in the media store, handed back as the pick's result. */
	private static void pickFromGallery(Activity screen) throws Exception {
		Intent gallery = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row gives a content uri whose DATA column holds a file path the screen can
		// resolve the picked uri to.
		Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor media = screen.getContentResolver().query(uri, null, null, null, null)) {
			media.moveToFirst();
			// The media store only supplies the path, so the file is created there by hand;
			// without it, a screen that opens the path would find nothing.
			File file = new File(media.getString(media.getColumnIndex(MediaStore.Images.Media.DATA)));
			// mkdirs creates the directory of the path the media store returned, which does not
			// exist yet in the test's file system.
			file.getParentFile().mkdirs();
			Files.copy(Paths.get("stubs/server/images/banner0_1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The pick result carries the uri as its data, which is where a gallery pick reports the
		// chosen item.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** "拍照" in the photo dialog, then the camera. */
	private static void photoFromCamera(Activity screen) throws Exception {
		// dialog_text01 is the first entry of the photo dialog; the dialog must already be showing
		// from the tap on the photo area.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text01).performClick();
		takePhoto(screen);
	}

	/** The back office's review of an uploaded paper (state 1 passed, 2 rejected with a reason). */
	private static void review(String userId, String type, String state, String reason) throws Exception {
		// The keys userId, type, state and reason form the JSON document that the admin endpoint
		// receives in the form field "info".
		JSONObject info = new JSONObject();
		info.put("userId", userId);
		info.put("type", type);
		info.put("state", state);
		info.put("reason", reason);
		// server.base is the stub server's root, so the review goes to the same server the app
		// talks to.
		HttpURLConnection post = (HttpURLConnection) new URL(server.base + "/admin/userValidate_review").openConnection();
		post.setDoOutput(true);
		// The body is form-encoded: the JSON is URL-encoded as the value of info, followed by an
		// empty auth field.
		post.getOutputStream().write(("info=" + URLEncoder.encode(info.toJSONString(), "UTF-8") + "&auth=").getBytes("UTF-8"));
		// A status other than 200 fails the test here, before the app is asked to show the outcome
		// of the review.
		assertEquals(200, post.getResponseCode());
		// Reading and closing the response completes the exchange before the test goes on to
		// reopen the screens.
		post.getInputStream().close();
	}

	private static JSONObject user(String phone) {
		// The lookup goes straight to the stored users table by telephone, so it shows what the
		// server saved, independent of what the app displays.
		return server.store.find("users", "telephone", phone);
	}

	@Test
	public void viewMyProfileAndAnotherUsersProfile() {
		// User 13800000002 is viewing her own page, so the controls for the owner are expected.
		PersonInfoActivity page = myPage("13800000002");
		assertEquals("小美", shown(page, R.id.tv_name));
		assertEquals("100", shown(page, R.id.tv_score_comment));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exchange).getVisibility());
		// On her own page the exchange button shows and private chat is hidden; on another user's
		// page, further down, the two swap.
		assertEquals(View.GONE, page.findViewById(R.id.tv_private_chat).getVisibility());
		assertEquals("旅游,摄影", shown(page, R.id.tv_interest));
		assertEquals("3年", shown(page, R.id.tv_year_limit));
		// Two entries are in her profile's list on the info tab.
		assertEquals(2, ((ListView) page.findViewById(R.id.listview)).getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_linearLayout01).getVisibility());

		// another user's page: chat instead of exchange, her car bookable
		forgetUser();
		// The viewer is now the new user, so page "2" is someone else's page.
		login(NEW_USER);
		PersonInfoActivity hers = loaded(pageOf("2"));
		assertEquals("小美", shown(hers, R.id.tv_name));
		assertEquals(View.GONE, hers.findViewById(R.id.tv_exchange).getVisibility());
		assertEquals("旅游,摄影", shown(hers, R.id.tv_interest));
		assertEquals(View.GONE, hers.findViewById(R.id.ll_linearLayout01).getVisibility());
		// The car tab loads its list separately from the profile; the rows are only read after the
		// wait below.
		click(hers, R.id.rb_car_info);
		ListView cars = hers.findViewById(R.id.xlistview);
		// The wait asks for more than one entry and the car is read at position 1, so position 0
		// is not taken as a car row.
		waitFor("her cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 1);
		View car = cars.getAdapter().getView(1, null, cars);
		assertEquals("京A12345", text(car, R.id.tv_license));
		// For a viewer who is not the owner, the test-drive booking icon shows, the edit icon is
		// invisible but still takes space, and adding a car is gone.
		assertEquals(View.VISIBLE, car.findViewById(R.id.iv_yuyueshijia).getVisibility());
		assertEquals(View.INVISIBLE, car.findViewById(R.id.iv_edit).getVisibility());
		assertEquals(View.GONE, hers.findViewById(R.id.tv_add_car).getVisibility());
		click(hers, R.id.tv_private_chat);
		// The chat tap is checked only by the class of the activity it starts; ChatActivity itself
		// is not built.
		assertEquals(ChatActivity.class.getName(), shadowOf(hers).getNextStartedActivity().getComponent().getClassName());

		// a verified 4S shop's page also shows the shop and the brands it sells
		PersonInfoActivity shop = loaded(pageOf("1"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_linearlayout).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_imageview_4s).getVisibility());
		assertEquals("北京市朝阳区北四环东路88号", shown(shop, R.id.tv_address));
		// The two children of ll_manager_cartype correspond to the two brands this shop sells in
		// the seed.
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.ll_manager_cartype)).getChildCount());
	}

	@Test
	public void editMyProfile() throws Exception {
		PersonInfoActivity page = myPage("13800000002");
		click(page, R.id.btn_edit_info);
		EditPersonInfoActivity edit = next(page, EditPersonInfoActivity.class);

		click(edit, R.id.rl_nickname);
		ActivityController<NickNameActivity> nick = open(edit, NickNameActivity.class);
		type(nick.get(), R.id.et_edittext, "小美美");
		click(nick.get(), R.id.tv_right_content);
		// handBack feeds the nickname back into the edit screen; the same round trip follows for
		// hobby and signature.
		handBack(edit, nick);

		click(edit, R.id.rl_hobby);
		ActivityController<HobbyActivity> hobby = open(edit, HobbyActivity.class);
		type(hobby.get(), R.id.et_hobby, "旅游,摄影,跑步");
		click(hobby.get(), R.id.title_right);
		handBack(edit, hobby);

		click(edit, R.id.rl_personality_sign);
		ActivityController<PersonalitySignActivity> sign = open(edit, PersonalitySignActivity.class);
		type(sign.get(), R.id.et_personality_sign, "周末去试驾");
		click(sign.get(), R.id.title_right);
		handBack(edit, sign);

		click(edit, R.id.rl_area);
		// The region wheels are shown in a popup that can appear after a load, hence the wait
		// instead of reading popup() right away.
		waitFor("region wheels", () -> popup() != null && popup().isShowing());
		View area = popup().getContentView();
		((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(1);
		area.findViewById(R.id.tv_confirm_area).performClick();
		assertEquals("上海市 上海市", shown(edit, R.id.tv_area));

		click(edit, R.id.rl_year_limit);
		// This popup option leads to driveAge "5" on the server after saving.
		popup().getContentView().findViewById(R.id.tv_five_ten_year).performClick();

		click(edit, R.id.rl_head_photo);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		takePhoto(edit);
		click(edit, R.id.nwiv_head_photo);
		LookBigImage big = next(edit, LookBigImage.class);
		// After the capture, the big-image viewer is given a local file uri, showing that the new
		// picture replaced the one from the server before upload.
		assertTrue(big.getIntent().getBundleExtra("bundle").getString("key").startsWith("file:"));

		// the mistake: no wanted car left
		click(edit, R.id.btn_delete);
		click(edit, R.id.btn_delete);
		click(edit, R.id.title_right);
		waitForToast("至少需要选择1辆车！");

		click(edit, R.id.btn_add);
		ActivityController<CarTypeActivity> carType = open(edit, CarTypeActivity.class);
		ListView brands = carType.get().findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
		// The first brand and then the model at position 1 are chosen; after saving, cartypeIds is
		// exactly "101".
		brands.performItemClick(null, 0, 0);
		ListView models = carType.get().findViewById(R.id.listview);
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
		models.performItemClick(null, 1, 1);
		handBack(edit, carType);
		// The pick returned by handBack is the only wanted car, so the save that follows passes
		// the at-least-one check.
		assertEquals(1, ((ListView) edit.findViewById(R.id.listview)).getCount());

		click(edit, R.id.title_right);
		// The edit screen finishes only after the save succeeds, so the store is read after this
		// wait.
		waitFor("saved", edit::isFinishing);
		JSONObject me = user("13800000002");
		assertEquals("小美美", me.getString("name"));
		assertEquals("旅游,摄影,跑步", me.getString("hobby"));
		assertEquals("周末去试驾", me.getString("sign"));
		assertEquals("2", me.getString("cityId"));
		assertEquals("5", me.getString("driveAge"));
		assertEquals("101", me.getString("cartypeIds"));
		// The photo is stored under the server's upload path, which shows the captured file was
		// uploaded and not left as a local uri.
		assertTrue(me.getString("photo").startsWith("{base}/upload/"));
	}

	@Test
	public void getVerifiedAsAPerson() throws Exception {
		PersonInfoActivity page = myPage(NEW_USER);
		click(page, R.id.btn_authentication);
		AuthenticationInfoActivity auth = next(page, AuthenticationInfoActivity.class);
		click(auth, R.id.tv_person_authentication);
		PersonCardActivity card = next(auth, PersonCardActivity.class);
		// The form can only be filled once the state has loaded; for a user with nothing uploaded,
		// the edit control is hidden.
		waitFor("validation state", () -> card.findViewById(R.id.tv_edit).getVisibility() == View.GONE);

		click(card, R.id.title_right);
		// Submitting without a picture is refused first.
		waitForToast("请上传身份证");
		// A cancelled capture leaves the area empty: tapping it offers the camera again.
		click(card, R.id.rl_relativelayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text01).performClick();
		Intent camera = shadowOf(card).getNextStartedActivity();
		shadowOf(card).receiveResult(camera, Activity.RESULT_CANCELED, null);
		click(card, R.id.rl_relativelayout);
		// Tapping the area again only opened the dialog; no activity was started, since the
		// capture is started only by the dialog choice in photoFromCamera.
		assertNull(shadowOf(card).peekNextStartedActivity());
		photoFromCamera(card);
		click(card, R.id.title_right);
		waitForToast("上传成功，请等待审核");

		// After a successful upload the ID-card screen goes on to the driving-licence screen,
		// which has the same photo flow.
		DrivingLicenseActivity license = next(card, DrivingLicenseActivity.class);
		waitFor("validation state", () -> license.findViewById(R.id.tv_edit).getVisibility() == View.GONE);
		click(license, R.id.rl_relativelayout);
		photoFromCamera(license);
		click(license, R.id.title_right);
		// After the second upload, all three verification screens close, back to the profile.
		waitFor("back to the profile", () -> license.isFinishing() && card.isFinishing() && auth.isFinishing());

		// The new user's records have userId "4"; type "2" is the shop paper, so this keeps the
		// two person papers, ID card and licence.
		List<JSONObject> sent = server.store.where("validations", v -> "4".equals(v.getString("userId")) && !"2".equals(v.getString("type")));
		assertEquals(2, sent.size());
		for (JSONObject v : sent) {
			// State "0" means not yet reviewed, in the terms of review's states 1 and 2.
			assertEquals("0", v.getString("state"));
		}
	}

	@Test
	public void getVerifiedAsAShop() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The location permissions and a last known network fix are set before the page opens, so
		// the map screen can offer places near it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.989);
		here.setLongitude(116.480);
		Bundle place = new Bundle();
		// The city name travels in the location's extras; the submitted paper below records cityId
		// "1", which is the city resolved for it.
		place.putString("city", "北京市");
		here.setExtras(place);
		// The provider must be enabled as well as have a last location, or the fix may not be
		// reported.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		PersonInfoActivity page = myPage(NEW_USER);
		click(page, R.id.btn_authentication);
		AuthenticationInfoActivity auth = next(page, AuthenticationInfoActivity.class);
		click(auth, R.id.tv_4s_authentication);
		FourSShopInfoActivity shop = next(auth, FourSShopInfoActivity.class);

		click(shop, R.id.tv_4s_name);
		ActivityController<EditFourSShopInfoActivity> name = open(shop, EditFourSShopInfoActivity.class);
		type(name.get(), R.id.et_input, "北京小林马自达4S店");
		click(name.get(), R.id.title_right);
		handBack(shop, name);
		click(shop, R.id.tv_code);
		ActivityController<EditFourSShopInfoActivity> code = open(shop, EditFourSShopInfoActivity.class);
		type(code.get(), R.id.et_input, "110105000001");
		click(code.get(), R.id.title_right);
		handBack(shop, code);

		click(shop, R.id.tv_4s_address);
		ActivityController<MapActivity> map = open(shop, MapActivity.class);
		ListView places = map.get().findViewById(R.id.lv_location);
		waitFor("nearby place", () -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
		// Position 1 is taken, as the wait asks for more than one place; the address shown then
		// joins the street address and the place's name with "[附近]".
		places.performItemClick(null, 1, 1);
		click(map.get(), R.id.title_right);
		handBack(shop, map);
		assertEquals("北京市朝阳区北四环东路88号[附近]北京美美奥迪大众4S店", shown(shop, R.id.tv_4s_address));

		type(shop, R.id.et_4s_telephone, "01088886666");
		click(shop, R.id.rl_manage_cars);
		ActivityController<SelectCarTypeActivity> brands = open(shop, SelectCarTypeActivity.class);
		ListView list = brands.get().findViewById(R.id.listview);
		// The wait asks for exactly the six seeded brands, so a partial list is not used.
		waitFor("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// One brand is picked, so cartIds later splits into exactly one id.
		list.performItemClick(null, 0, 0);
		click(brands.get(), R.id.title_right);
		handBack(shop, brands);
		type(shop, R.id.et_4s_intruduction, "专营马自达");
		click(shop, R.id.title_right);
		// Saving the shop form goes straight on to the work-card screen, carrying the form's
		// fields with it.
		AuthenticationWorkCardActivity workCard = next(shop, AuthenticationWorkCardActivity.class);

		click(workCard, R.id.title_right);
		// Submitting before a photo is refused.
		waitForToast("请选择相片!");
		click(workCard, R.id.rl_relativelayout);
		photoFromCamera(workCard);
		click(workCard, R.id.title_right);
		waitFor("back to the profile", () -> workCard.isFinishing() && shop.isFinishing() && auth.isFinishing());

		// Type "2" is the shop paper; get(0) takes the only one this run sent for user "4".
		JSONObject sent = server.store.where("validations", v -> "4".equals(v.getString("userId")) && "2".equals(v.getString("type"))).get(0);
		assertEquals("0", sent.getString("state"));
		assertEquals("北京小林马自达4S店", sent.getString("shopName"));
		assertEquals("110105000001", sent.getString("code"));
		assertEquals("01088886666", sent.getString("workphone"));
		assertEquals("1", sent.getString("cityId"));
		assertEquals(1, sent.getString("cartIds").split(",").length);
	}

	@Test
	public void addMyCar() throws Exception {
		PersonInfoActivity page = myPage("13800000002");
		click(page, R.id.rb_car_info);
		ListView cars = page.findViewById(R.id.xlistview);
		waitFor("my cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 1);
		click(page, R.id.tv_add_car);
		AddCarInfoActivity add = next(page, AddCarInfoActivity.class);

		// Three characters are too short for a plate, so saving is refused before any other field
		// is checked.
		type(add, R.id.et_car_number, "B88");
		click(add, R.id.tv_right_content);
		waitForToast("请正确输入车牌号");
		type(add, R.id.et_car_number, "B8888");

		click(add, R.id.rl_car_licence);
		// Confirming the plate popup without turning a wheel keeps its preselected province.
		popup().getContentView().findViewById(R.id.tv_confirm_carlicence).performClick();

		click(add, R.id.rl_relativelayout);
		ActivityController<SelectCarActivity> select = open(add, SelectCarActivity.class);
		ListView brands = select.get().findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
		brands.performItemClick(null, 0, 0);
		ListView models = select.get().findViewById(R.id.listview);
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
		models.performItemClick(null, 1, 1);
		// Choosing a model in SelectCarActivity starts CarDetailsActivity for the trim; both must
		// hand back in order, details first to select, then select to the add screen.
		ActivityController<CarDetailsActivity> details = open(select.get(), CarDetailsActivity.class);
		ExpandableListView trims = details.get().findViewById(R.id.ex_list);
		waitFor("trims", () -> trims.getExpandableListAdapter() != null);
		// The id passed is the first child of the first group, which is how an expandable list
		// reports a click on that trim.
		trims.performItemClick(null, 1, trims.getExpandableListAdapter().getChildId(0, 0));
		handBack(select.get(), details);
		handBack(add, select);

		click(add, R.id.rl_gearboxType);
		// This choice is stored as gearboxType "0" and tv_textview03 as volume "2.0L".
		popup().getContentView().findViewById(R.id.tv_automatic_transmission).performClick();
		click(add, R.id.rl_volume);
		popup().getContentView().findViewById(R.id.tv_textview03).performClick();
		click(add, R.id.tv_registrationDate);
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January; only the year matters, stored as "2013年".
		year.updateDate(2013, 0, 1);
		year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(add, R.id.et_brief, "白色，车况好");

		click(add, R.id.rl_carphoto);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		takePhoto(add);
		Intent crop = shadowOf(add).getNextStartedActivity();
		// After the camera, the add screen asks to crop; an empty successful result is enough,
		// since the picture already sits in the file the camera wrote.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());

		click(add, R.id.tv_right_content);
		waitFor("saved", add::isFinishing);
		// The car is found by the plate number typed without its province, and userId "2" is its
		// owner.
		JSONObject car = server.store.find("userCars", "carNo", "B8888");
		assertEquals("2", car.getString("userId"));
		assertEquals("0", car.getString("gearboxType"));
		assertEquals("2.0L", car.getString("volume"));
		assertEquals("2013年", car.getString("registrationDate"));
		assertTrue(car.getString("photo").startsWith("{base}/upload/"));
	}

	@Test
	public void editAndDeleteMyCar() throws Exception {
		PersonInfoActivity page = myPage("13800000002");
		click(page, R.id.rb_car_info);
		ListView cars = page.findViewById(R.id.xlistview);
		waitFor("my cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 1);
		// Position 1 is the first car row here, as on the page viewed in
		// viewMyProfileAndAnotherUsersProfile; on one's own car the edit icon is visible.
		View row = cars.getAdapter().getView(1, null, cars);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_edit).getVisibility());
		row.findViewById(R.id.iv_edit).performClick();
		EditCarInfoActivity edit = next(page, EditCarInfoActivity.class);
		// The edit form starts from the stored car, showing the plate number without its province.
		assertEquals("12345", shown(edit, R.id.et_car_number));

		click(edit, R.id.rl_car_licence);
		View plate = popup().getContentView();
		((WheelView) plate.findViewById(R.id.id_province)).setCurrentItem(2);
		plate.findViewById(R.id.tv_confirm_carlicence).performClick();
		type(edit, R.id.et_brief, "刚保养过");
		click(edit, R.id.rl_nwiv_carphoto);
		// dialog_text02 is the gallery entry of the photo dialog; pickFromGallery answers the pick
		// it started, and a crop follows as with the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text02).performClick();
		pickFromGallery(edit);
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		click(edit, R.id.title_right);
		waitFor("saved", edit::isFinishing);
		JSONObject car = server.store.find("userCars", "mycarId", "1");
		assertTrue(car.getString("photo").startsWith("{base}/upload/"));
		assertEquals("沪A", car.getString("carArea"));
		assertEquals("刚保养过", car.getString("brief"));
		// carId and gearboxType were not touched and must come back unchanged from the stored car.
		assertEquals("1001", car.getString("carId"));
		assertEquals("0", car.getString("gearboxType"));

		// The same row view is reused: its click handler still opens the edit screen for car 1.
		row.findViewById(R.id.iv_edit).performClick();
		EditCarInfoActivity again = next(page, EditCarInfoActivity.class);
		click(again, R.id.btn_confirm);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您是否要删除车辆？", text(confirm.getWindow().getDecorView(), R.id.dialog_content));
		// dialog_button02 confirms the deletion; the screen finishes once the server has removed
		// the car.
		confirm.findViewById(R.id.dialog_button02).performClick();
		waitFor("deleted", again::isFinishing);
		assertEquals(null, server.store.find("userCars", "mycarId", "1"));
	}

	@Test
	public void addCarFormIsCheckedFieldByField() {
		PersonInfoActivity page = myPage(NEW_USER);
		// A user with no cars still gets the add button once the car tab has loaded, hence the
		// null check in the wait.
		click(page, R.id.rb_car_info);
		waitFor("car page", () -> page.findViewById(R.id.tv_add_car) != null);
		click(page, R.id.tv_add_car);
		AddCarInfoActivity add = next(page, AddCarInfoActivity.class);

		// Each save attempt below fills one more field, so the toasts show the order of the
		// checks: plate, model, gearbox, volume, registration year, photo.
		click(add, R.id.tv_right_content);
		waitForToast("请正确输入车牌号");
		type(add, R.id.et_car_number, "B8888");
		click(add, R.id.tv_right_content);
		waitForToast("请选择车型");
		click(add, R.id.rl_relativelayout);
		// The model screen is skipped: its result is given directly as a carId and a carname.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("carId", "1001").putExtra("carname", "奥迪A4L 1.4T 舒适型"));
		click(add, R.id.tv_right_content);
		waitForToast("请选择变速箱类型");
		click(add, R.id.rl_gearboxType);
		popup().getContentView().findViewById(R.id.tv_stick_shift).performClick();
		click(add, R.id.tv_right_content);
		waitForToast("请选择排量");
		click(add, R.id.rl_volume);
		popup().getContentView().findViewById(R.id.tv_textview01).performClick();
		click(add, R.id.tv_right_content);
		waitForToast("请选择上牌时间");

		// The year comes from the machine's clock, which the @Before step copied into the app's
		// clock, so both agree.
		int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		click(add, R.id.tv_registrationDate);
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A registration date next year is refused with "年份不符" and the field is cleared.
		year.updateDate(thisYear + 1, 0, 1);
		year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("年份不符");
		assertEquals("", shown(add, R.id.tv_registrationDate));
		click(add, R.id.tv_registrationDate);
		year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		year.updateDate(thisYear, 0, 1);
		year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("year", () -> (thisYear + "年").equals(shown(add, R.id.tv_registrationDate)));

		click(add, R.id.tv_right_content);
		waitForToast("请添加车辆照片");
		// None of the refused saves reached the server, so the new user still has no car.
		assertTrue(server.store.where("userCars", c -> "4".equals(c.getString("userId"))).isEmpty());
	}

	@Test
	public void wantedCarsAreOnceEachAndAtMostFive() {
		PersonInfoActivity page = myPage("13800000002");
		click(page, R.id.btn_edit_info);
		EditPersonInfoActivity edit = next(page, EditPersonInfoActivity.class);
		ListView wanted = edit.findViewById(R.id.listview);
		// The list starts with two wanted cars, and the five ids below are added one by one.
		assertEquals(2, wanted.getCount());
		for (String id : new String[] {"101", "102", "201", "202", "401"}) {
			click(edit, R.id.btn_add);
			// Each bean stands in for CarTypeActivity's answer; only cartypeId and carModel are
			// filled.
			CarDetailBean car = new CarDetailBean();
			car.cartypeId = id;
			car.carModel = "车型" + id;
			shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("carDetailBean", car));
		}
		waitForToast("最多只能选择5辆车！");
		// With two cars to start, 101 is not added again, 102, 201 and 202 bring the count to
		// five, and 401 is refused with the toast above.
		assertEquals(5, wanted.getCount());
		click(edit, R.id.title_right);
		waitFor("saved", edit::isFinishing);
		// The stored order is the list order, giving 101,301,102,201,202, so 301 was the second
		// entry from the start.
		assertEquals("101,301,102,201,202", user("13800000002").getString("cartypeIds"));
	}

	@Test
	public void verificationShowsTheReviewAndApprovalShowsTheBadge() throws Exception {
		PersonInfoActivity page = myPage(NEW_USER);
		// A new user has no real-name badge before any review.
		assertEquals(View.GONE, page.findViewById(R.id.iv_imageview_real_name).getVisibility());
		click(page, R.id.btn_authentication);
		AuthenticationInfoActivity auth = next(page, AuthenticationInfoActivity.class);
		click(auth, R.id.tv_person_authentication);
		ActivityController<PersonCardActivity> first = open(auth, PersonCardActivity.class);
		waitFor("validation state", () -> first.get().findViewById(R.id.tv_edit).getVisibility() == View.GONE);
		click(first.get(), R.id.rl_relativelayout);
		photoFromCamera(first.get());
		click(first.get(), R.id.title_right);
		waitForToast("上传成功，请等待审核");
		// Destroying the first ID-card screen lets the next tap open a fresh one that loads the
		// pending state.
		first.pause().stop().destroy();

		click(auth, R.id.tv_person_authentication);
		next(auth, PersonCardActivity.class);
		// While a paper waits for review, reopening the screen says so instead of offering a new
		// upload.
		waitForToast("证件正在审核中，请耐心等待...");

		// Type "0" with state "2" rejects the ID card; reopening then shows the reason as a toast.
		review("4", "0", "2", "照片不清晰，请重新上传");
		click(auth, R.id.tv_person_authentication);
		PersonCardActivity rejected = next(auth, PersonCardActivity.class);
		waitForToast("照片不清晰，请重新上传");
		click(rejected, R.id.title_right);
		// Going on from a rejected card skips straight to the licence screen, and no second record
		// is added, as the count of one shows.
		next(rejected, DrivingLicenseActivity.class);
		assertEquals(1, server.store.where("validations", v -> "4".equals(v.getString("userId"))).size());

		// State "1" approves the ID card; only that badge appears, as no licence was ever sent.
		review("4", "0", "1", "");
		PersonInfoActivity again = myPage(NEW_USER);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_imageview_real_name).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iv_imageview_driving_license).getVisibility());
	}

	@Test
	public void shopFormLimitsBrandsAndNeedsACity() throws Exception {
		PersonInfoActivity page = myPage(NEW_USER);
		click(page, R.id.btn_authentication);
		AuthenticationInfoActivity auth = next(page, AuthenticationInfoActivity.class);
		click(auth, R.id.tv_4s_authentication);
		FourSShopInfoActivity shop = next(auth, FourSShopInfoActivity.class);

		click(shop, R.id.tv_4s_name);
		ActivityController<EditFourSShopInfoActivity> name = open(shop, EditFourSShopInfoActivity.class);
		type(name.get(), R.id.et_input, "写了一半");
		// Leaving with unsaved text asks for confirmation; dialog_button01 discards the text, so
		// the shop name stays empty.
		click(name.get(), R.id.title_left);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您是否取消对文本的编辑?", text(ask.getWindow().getDecorView(), R.id.dialog_content));
		ask.findViewById(R.id.dialog_button01).performClick();
		handBack(shop, name);
		assertEquals("", shown(shop, R.id.tv_4s_name));

		click(shop, R.id.rl_manage_cars);
		ActivityController<SelectCarTypeActivity> brands = open(shop, SelectCarTypeActivity.class);
		ListView list = brands.get().findViewById(R.id.listview);
		waitFor("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		for (int i = 0; i < 6; i++) {
			// All six brands are ticked, one more than allowed, so confirming is refused with the
			// toast below.
			list.performItemClick(null, i, i);
		}
		click(brands.get(), R.id.title_right);
		waitForToast("最多只能选择5种经营的车型");
		// Tapping position 5 again unticks it, leaving five brands, which the form summarises as
		// "已选5种车型".
		list.performItemClick(null, 5, 5);
		click(brands.get(), R.id.title_right);
		handBack(shop, brands);
		assertEquals("已选5种车型", shown(shop, R.id.tv_listview));

		// the work card as the shop form hands it on, with no city known: from the map nor from the home screen
		Intent form = new Intent(shop, AuthenticationWorkCardActivity.class).putExtra("shopName", "北京小林马自达4S店")
				.putExtra("address", "朝阳区").putExtra("workphone", "01088886666").putExtra("brief", "专营马自达")
				.putExtra("cartIds", "1,2,3,4,5").putExtra("code", "110105000001");
		// The work card is built directly with the extras the shop form hands on; the address
		// carries no city, and @After has left SoftApplication's city empty.
		AuthenticationWorkCardActivity workCard = Robolectric.buildActivity(AuthenticationWorkCardActivity.class, form).setup().get();
		click(workCard, R.id.rl_relativelayout);
		photoFromCamera(workCard);
		click(workCard, R.id.title_right);
		// Without a city the upload is refused before reaching the server, so no paper is stored
		// for user "4".
		waitForToast("请到首页选择城市！");
		assertTrue(server.store.where("validations", v -> "4".equals(v.getString("userId"))).isEmpty());
	}
}
