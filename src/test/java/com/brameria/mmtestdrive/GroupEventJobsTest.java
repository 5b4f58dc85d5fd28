/*
 * Drives the app's group-test-drive and event screens end to end under Robolectric, checking both
 * what each screen shows and the records that actions leave in server.store. Most tests start from
 * home(), which grants location permissions, puts the device in 北京 and dismisses the upgrade
 * dialog; the test then walks screens by clicks, list taps and popup menus. Helpers such as rows,
 * tapEvent, choose and handBack wrap the waiting, header offsets and activity results. Tests that
 * check the logged-out redirect open screens before logging in; the others log in first. The
 * @After hook resets the static state the tests share: the user and the Gallery picture list.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.activities.activity.ActiveActivity;
import com.brameria.mmtestdrive.activities.activity.ActiveDetailActivity;
import com.brameria.mmtestdrive.activities.activity.ActiveShuomingActivity;
import com.brameria.mmtestdrive.activities.activity.ChakanbaomingActivity;
import com.brameria.mmtestdrive.activities.activity.MyActiveActivity;
import com.brameria.mmtestdrive.activities.activity.ShaixuanActiveActivity;
import com.brameria.mmtestdrive.activities.activity.ShaixuanResultActivity;
import com.brameria.mmtestdrive.activities.activity.UpdateActiveActivity;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityListActivity;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.choosepic.ChoosePicActivity;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveDetailsActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveListActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.MyGroupTestDriveActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.MyGroupTestDriveDetailsActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.ThinkTestDriveCarActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.ThinkTestDriveCarListActivity;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.AllAgreementActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Group test drives, cars I want to test drive, events (find, sign up, publish, manage). */
public class GroupEventJobsTest extends BackendTestCase {

	/**
	 * Runs after every test, because the logged-in user and Gallery.pictures are static and would
	 * otherwise carry into the next test.
	 */
	@After
	public void forgetUser() {
		finishRequests();
		logOut();
		// publishAndManageMyEvent fills this list with temporary file paths; clearing it keeps a
		// later gallery query from listing them.
		Gallery.pictures.clear();
	}

	/** What Settings' logout does, so that the login screen does not log the last user in again by itself. */
	private static void logOut() {
		// Also called part-way through a test to switch users, not only from forgetUser.
		EMChatManager.getInstance().logout();
		SoftApplication.userInfo = null;
		SoftApplication.getInstance().setLoginStatus(false);
		SharedPrefHelper.getInstance().setRememberAccount(false);
	}

	/** The launcher, located in 北京 (the AMap stand-in reads the network provider's last fix). */
	private static MainActivity home() {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions are granted before the activity is built, so location reads made during
		// setup are allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The fix is at 39.989 N, 116.480 E; its "city" extra carries the name that the wait below
		// expects SoftApplication.getCity() to report.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.989);
		here.setLongitude(116.480);
		Bundle city = new Bundle();
		city.putString("city", "北京市");
		here.setExtras(city);
		// The provider is both enabled and given a last fix, since a last fix alone on a disabled
		// provider may not be used.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// setup() moves the activity through create, start and resume, so its startup work has
		// begun when this returns.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The city is awaited rather than asserted, so startup work that sets it after setup()
		// returns still counts.
		waitFor("location", () -> "北京市".equals(SoftApplication.getCity()));
		// Requiring dialog_button01 ties the wait to a dialog that has that button, so a plain
		// dialog shown first does not satisfy it; dismissing it keeps it from covering later
		// clicks.
		waitFor("upgrade offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick(); // 取消: not now
		return main;
	}

	/** Waits until the list shows n rows of data, then returns it. */
	private static ListView rows(Activity activity, int id, int n) {
		ListView list = activity.findViewById(id);
		// n counts data rows only: a list with one header, two data rows and one footer has an
		// adapter count of 4, and 4 - 1 - 1 = 2. The null check covers screens that attach their
		// adapter only once data arrives.
		waitFor(n + " rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		return list;
	}

	private static void tapRow(ListView list, int row) {
		// row is zero-based among the data rows; with one header view, row 1 becomes adapter
		// position 2. The position is also passed as the item id.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The content of the popup the screen opened last. */
	private static PopupWindow popup() {
		// Callers look up menu entries by id in this window's content view; which menu it is
		// depends on the title button clicked just before.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void joinAGroupTestDriveAndSeeMySignUps() {
		MainActivity main = home();
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity group = next(main, GroupTestDriveActivity.class);
		// The group test drive screen is expected to list two drives.
		ListView list = rows(group, R.id.xlistview, 2);
		tapRow(list, 1); // 奥迪A4L 周末拉手试驾会, logged out: the code sends me to log in first
		next(group, LoginActivity.class);
		login("13800000002");

		// Once logged in, the same list is tapped again; this time the details screen opens
		// instead of the login screen.
		tapRow(list, 1);
		GroupTestDriveDetailsActivity details = next(group, GroupTestDriveDetailsActivity.class);
		// A planned count of "20" shows the details have loaded; the real count is still "0"
		// before this user signs up.
		waitFor("details", () -> "20".equals(text(details.getWindow().getDecorView(), R.id.tv_plan_people)));
		assertEquals("0", text(details.getWindow().getDecorView(), R.id.tv_reality_people));
		click(details, R.id.tv_group_agreement);
		// The agreement screen receives its "type" through the "bundle" extra; the value is
		// checked as given.
		assertEquals("1002", next(details, AllAgreementActivity.class).getIntent().getBundleExtra("bundle").getString("type"));
		click(details, R.id.bt_test_drive_car);
		// A successful sign-up finishes the details screen and leaves exactly one groupSignups
		// record for drive 1; the account 13800000002 is stored as userId 2, as in the other
		// tests.
		waitForToast("报名成功");
		assertTrue(details.isFinishing());
		assertEquals(1, server.store.where("groupSignups", r -> "1".equals(r.getString("testDriveId")) && "2".equals(r.getString("userId"))).size());

		click(group, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_call_phone).performClick(); // 我报名的
		MyGroupTestDriveActivity mine = next(group, MyGroupTestDriveActivity.class);
		// My sign-ups list shows two drives, the one just joined among them.
		ListView my = rows(mine, R.id.xlistview, 2);
		tapRow(my, 0);
		MyGroupTestDriveDetailsActivity myDetails = next(mine, MyGroupTestDriveDetailsActivity.class);
		// The real count now reads "1", the sign-up made above.
		waitFor("my details", () -> "1".equals(text(myDetails.getWindow().getDecorView(), R.id.tv_reality_people)));
		assertEquals("北京市朝阳区北四环东路88号 美美奥迪大众4S店", text(myDetails.getWindow().getDecorView(), R.id.tv_test_car_city));
	}

	@Test
	public void tellWhichCarsIWantToTestDrive() {
		// Logging in before opening any screen avoids the redirect to the login screen.
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity group = next(main, GroupTestDriveActivity.class);
		click(group, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_common).performClick(); // 想试驾的车
		ThinkTestDriveCarActivity think = next(group, ThinkTestDriveCarActivity.class);
		click(think, R.id.btn_confirm); // nothing chosen yet
		waitForToast("请选择一个条件进行筛选！");

		GridView brands = think.findViewById(R.id.gv_gridview);
		waitFor("brands", () -> brands.getAdapter() != null);
		// The brand is found by name rather than by position, so the order of the grid does not
		// matter.
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if ("奥迪".equals(((CartypeBean) brands.getAdapter().getItem(i)).name)) {
				brands.performItemClick(brands.getAdapter().getView(i, null, brands), i, i);
			}
		}
		click(think, R.id.rb_radio06); // 30-40万
		click(think, R.id.rb_one_week);
		click(think, R.id.btn_confirm);
		ThinkTestDriveCarListActivity cars = next(think, ThinkTestDriveCarListActivity.class);
		ListView list = rows(cars, R.id.listview, 2); // 奥迪A4L and 奥迪Q5 cost 30-40万
		// With no car ticked, a message dialog appears and nothing is submitted; it is dismissed
		// before a car is ticked.
		click(cars, R.id.btn_confirm); // no car ticked
		assertEquals("赶紧选辆车来试驾吧，再不试驾你就OUT了！", dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("奥迪A4L".equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
				// A freshly built row view is clicked, so the row's own click handling ticks the
				// car rather than the list's item click.
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		click(cars, R.id.btn_confirm);
		waitForToast("提交成功");
		// The submission stores one wantedCars record linking user 2 to car 101.
		assertEquals(1, server.store.where("wantedCars", r -> "2".equals(r.getString("userId")) && "101".equals(r.getString("testDriveCarId"))).size());
		GroupTestDriveListActivity matches = next(cars, GroupTestDriveListActivity.class);
		// The matching list holds one drive; its row's intent is read without opening it, and the
		// "key" parcelable in "bundle" carries drive id 1.
		tapRow(rows(matches, R.id.xlistview, 1), 0);
		assertEquals("1", ((GroupTestDriveListBean) shadowOf(matches).getNextStartedActivity()
				.getBundleExtra("bundle").getParcelable("key")).id);
		// Both selection screens have closed once the matching drives are shown.
		assertTrue(cars.isFinishing() && think.isFinishing());
	}

	/** Taps the row of the event with that title. */
	private static void tapEvent(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not ActiveBean, such as headers, are skipped.
			if (item instanceof ActiveBean && title.equals(((ActiveBean) item).title)) {
				// Unlike tapRow, i already is an adapter position, because this loop scans the
				// whole adapter, headers included.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Failing with the title names the missing event instead of leaving a null or index error
		// later.
		throw new AssertionError("no event " + title);
	}

	@Test
	public void findAndSignUpForAnEvent() {
		MainActivity main = home();
		click(main, R.id.rl_activity);
		ActiveActivity events = next(main, ActiveActivity.class);
		// The events screen for 北京 lists three events.
		ListView list = rows(events, R.id.lv_active, 3); // 北京's events
		tapEvent(list, "奥迪Q5 怀柔自驾一日游"); // logged out: log in first
		next(events, LoginActivity.class);
		login("13800000002");

		// The filter lives in the title bar's popup menu.
		click(events, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_shaixuan).performClick();
		ShaixuanActiveActivity filter = next(events, ShaixuanActiveActivity.class);
		click(filter, R.id.btn_queding); // nothing chosen
		// Confirming the filter with nothing chosen is refused with a toast.
		waitForToast("请选择一个条件");
		click(filter, R.id.radiobutton4); // 限女生
		click(filter, R.id.btn_queding);
		ShaixuanResultActivity found = next(filter, ShaixuanResultActivity.class);
		// The women-only filter leaves a single event; opening it only checks that its details
		// screen starts.
		tapEvent(rows(found, R.id.xlistview, 1), "周末香山登高 AA");
		next(found, ActiveDetailActivity.class);

		// Back on the original events list, the same ListView found before login is used again.
		tapEvent(list, "奥迪Q5 怀柔自驾一日游");
		ActiveDetailActivity detail = next(events, ActiveDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		waitFor("details", () -> "北京市怀柔区雁栖湖".equals(text(screen, R.id.tv_mudiplace)));
		assertEquals("奥迪大众4S店", text(screen, R.id.tv_username));
		assertEquals("我买单", text(screen, R.id.tv_whopay));
		click(detail, R.id.bt_baoming);
		// The sign-up goes through only after the dialog's first button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick(); // 报名成功 -> sends the sign-up
		waitForToast("报名成功");
		// After signing up, ll_2 is shown; after cancelling, ll_1 is shown again, and the store
		// goes from one sign-up record to none.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_2).getVisibility());
		assertEquals(1, server.store.where("eventSignups", r -> "1".equals(r.getString("activityId")) && "2".equals(r.getString("userId"))).size());

		click(detail, R.id.bt_sendmsg2);
		// The chat screen receives the organiser's userId "1" through the "bundle" extra.
		assertEquals("1", next(detail, ChatActivity.class).getIntent().getBundleExtra("bundle").getString("userId"));
		click(detail, R.id.iv_testdriver);
		next(detail, TestDriverActivity.class);

		click(detail, R.id.bt_fangqibaoming);
		// Cancelling the sign-up is confirmed with the dialog's second button, not the first.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button02).performClick(); // 放弃报名
		waitForToast("取消报名成功");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_1).getVisibility());
		assertEquals(0, server.store.where("eventSignups", r -> "1".equals(r.getString("activityId")) && "2".equals(r.getString("userId"))).size());
	}

	/** The phone's gallery: MediaStore answers with these pictures. */
	public static class Gallery extends ContentProvider {
		/**
		 * Robolectric creates the provider instance itself, so the list is static to let test code
		 * fill it without a reference to that instance.
		 */
		static final List<String> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uri, projection, selection and order are ignored: every query gets one DATA column
			// with one row per path, in list order, and an empty cursor when the list is empty.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String picture : pictures) {
				cursor.addRow(new Object[] {picture});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Only queries are answered; type lookups and inserts return null, and deletes and
			// updates report 0 rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the result of a finished screen back to the screen that asked for it. */
	private static void handBack(Activity to, Activity from) {
		// The child screen must have finished first; its own starting intent is passed so the
		// shadow can match it to the parent's request, together with its result code and result
		// intent.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search: the root is checked first, then each child in order; it returns the
		// first view of the type, or null if none is found.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the nearby place the map offers. */
	private static void pickPlace(Activity form) {
		MapActivity map = next(form, MapActivity.class);
		ListView places = map.findViewById(R.id.lv_location);
		// More than two nearby places must be listed before position 1 is picked; the item view
		// passed is null.
		waitFor("nearby places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 2);
		places.performItemClick(null, 1, 1);
		click(map, R.id.title_right);
		// Confirming in the title bar finishes the map, and its result then goes back to the form.
		handBack(form, map);
	}

	/** Picks the item at that position of the list dialog the screen opened last. */
	private static void choose(int position) {
		// The list dialog's items are clicked by position, with a null item view.
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		items.performItemClick(null, position, position);
	}

	private static String found(Activity activity, int id) {
		// Reads from the decor view so the lookup covers the whole window.
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void publishAndManageMyEvent() throws Exception {
		// Two images are copied into a temporary DCIM folder, so the gallery's paths point at real
		// files that the upload can read.
		Path gallery = Files.createTempDirectory("DCIM");
		for (String name : Arrays.asList("event1.png", "event2.png")) {
			Gallery.pictures.add(Files.copy(Paths.get("stubs/server/images", name), gallery.resolve(name)).toString());
		}
		// Registering Gallery under MediaStore.AUTHORITY sends the app's image queries to it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_activity);
		ActiveActivity events = next(main, ActiveActivity.class);
		click(events, R.id.iv_fabu);
		UpdateActiveActivity form = next(events, UpdateActiveActivity.class);
		click(form, R.id.bt_upload); // nothing filled in yet
		waitForToast("请先输入活动主题");

		click(form, R.id.tv_jiaoyou); // 去郊游
		click(form, R.id.rl_time);
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months are zero-based, so (2030, 8, 1) is 1 September 2030, which is why the
		// stored activityTime starts with "2030-09-01".
		find(time.getWindow().getDecorView(), DatePicker.class).updateDate(2030, 8, 1);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the date reach the form before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		click(form, R.id.rl_mudidi);
		// The same map pick fills the destination and, after the second click, the meeting place.
		pickPlace(form);
		click(form, R.id.rl_jihedi);
		pickPlace(form);
		click(form, R.id.rl_leixing);
		choose(2); // AA
		click(form, R.id.rl_duixiang);
		choose(0); // 不限
		type(form, R.id.tv_minge, "3");

		click(form, R.id.rl_selectcar);
		choose(1); // 我提供车 -> my car
		CarTypeActivity brands = next(form, CarTypeActivity.class);
		ListView brandList = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0);
		// Typing "aodi" narrows the brand list, so position 0 is the brand wanted.
		type(brands, R.id.filter_edit, "aodi");
		brandList.performItemClick(null, 0, 0);
		ListView models = brands.findViewById(R.id.listview);
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
		models.performItemClick(null, 1, 1); // 奥迪A4L
		ParityListActivity cars = next(brands, ParityListActivity.class);
		ExpandableListView carList = cars.findViewById(R.id.ex_list);
		waitFor("cars", () -> carList.getExpandableListAdapter() != null && carList.getExpandableListAdapter().getGroupCount() > 0);
		// Results travel back one level at a time: the car list to the brand screen, then the
		// brand screen to the form.
		carList.performItemClick(null, 1, 1);
		handBack(brands, cars);
		handBack(form, brands);

		click(form, R.id.rl_shuoming);
		ActiveShuomingActivity about = next(form, ActiveShuomingActivity.class);
		type(about, R.id.et_shuomimg, "一起去郊外走走");
		GridView pictures = about.findViewById(R.id.gv_image);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_imageview).performClick(); // the add button
		ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick(); // from the gallery
		ChoosePicActivity choose = next(about, ChoosePicActivity.class);
		GridView grid = choose.findViewById(R.id.id_gridView);
		// Grid position 1 is tapped, and the title counter then reads 完成(1).
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick(); // one picture
		assertEquals("完成(1)", found(choose, R.id.tv_right_content));
		click(choose, R.id.title_right);
		handBack(about, choose);
		assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add button
		click(about, R.id.title_right);
		handBack(form, about);

		// With every field filled, publishing succeeds and the form goes on to my events.
		click(form, R.id.bt_upload);
		waitForToast("发布成功");
		MyActiveActivity mine = next(form, MyActiveActivity.class);
		// The published event is found by its title, 去郊游, which a preset button put in the title
		// field.
		JSONObject event = server.store.where("events", r -> "去郊游".equals(r.getString("title"))).get(0);
		assertEquals("2", event.getString("userId"));
		// Only the date part of activityTime is compared, so the time of day does not matter.
		assertEquals("2030-09-01", event.getString("activityTime").substring(0, 10));
		// The stored fields are compared in this fixed order; "3" for peoplenum is the count typed
		// into the form.
		assertEquals(Arrays.asList("2", "0", "1", "3", "1001", "1", "一起去郊外走走"), Arrays.asList(event.getString("costState"),
				event.getString("condition"), event.getString("carState"), event.getString("peoplenum"), event.getString("carId"),
				event.getString("cityId"), event.getString("content")));
		assertEquals(1, event.getJSONArray("userImage").size());
		// The stored image URL is fetched, and a non-empty body shows that the picture's bytes
		// reached the server.
		assertTrue(read(event.getJSONArray("userImage").getString(0)).length > 0);

		// another user signs up, and finds it among the events he signed up for
		logOut();
		login("13800000003");
		MainActivity other = home();
		click(other, R.id.rl_activity);
		ActiveActivity otherEvents = next(other, ActiveActivity.class);
		// The new event makes four rows where 北京 had three.
		tapEvent(rows(otherEvents, R.id.lv_active, 4), "去郊游");
		ActiveDetailActivity signUp = next(otherEvents, ActiveDetailActivity.class);
		// A count of "3" in the details shows the event just published has loaded.
		waitFor("details", () -> "3".equals(found(signUp, R.id.tv_minge)));
		click(signUp, R.id.bt_baoming);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick();
		waitForToast("报名成功");
		click(otherEvents, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_myactive).performClick();
		MyActiveActivity his = next(otherEvents, MyActiveActivity.class);
		// The second user's sign-up list holds one event, the one just joined.
		tapEvent(rows(his, R.id.lv_maybaoming, 1), "去郊游");

		// the organiser approves him, then cancels the event
		logOut();
		login("13800000002");
		// The organiser's my-events screen, opened before the user switch, is used again and now
		// lists two published events.
		tapEvent(rows(mine, R.id.lv_myfabu, 2), "去郊游");
		ActiveDetailActivity mineDetail = next(mine, ActiveDetailActivity.class);
		waitFor("details", () -> "1人报名".equals(found(mineDetail, R.id.tv_num_registration)));
		click(mineDetail, R.id.btn_chakanxiangqing);
		ChakanbaomingActivity applicants = next(mineDetail, ChakanbaomingActivity.class);
		ListView users = rows(applicants, R.id.xlistview, 1);
		click(applicants, R.id.btn_confirm); // nobody ticked
		waitForToast("请选择用户");
		// The first data row is built at the header offset, so its name and tick button can be
		// reached.
		View row = users.getAdapter().getView(users.getHeaderViewsCount(), null, users);
		assertEquals("宝马丰田4S店", text(row, R.id.tv_look_name));
		// Ticking the applicant comes before confirming; the earlier confirm with nobody ticked
		// was refused.
		row.findViewById(R.id.tv_look).performClick();
		click(applicants, R.id.btn_confirm);
		waitForToast("确认成功");
		// Approving the applicant sets state "1" on that event's sign-up record; the value is
		// checked as given.
		assertEquals("1", server.store.where("eventSignups", r -> event.getString("id").equals(r.getString("activityId"))).get(0).getString("state"));

		click(mineDetail, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_cancel_activity).performClick();
		// A cancel reason is chosen from the list dialog; cancelling then stores the new state and
		// reason on the event.
		choose(1); // 时间冲突
		waitForToast("活动已取消");
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(event.getString("state"), event.getString("cancelReason")));
	}

	private static byte[] read(String url) throws Exception {
		// The stored URL holds a "{base}" placeholder that is replaced by the running server's
		// base address; try-with-resources closes the stream.
		try (InputStream in = new URL(url.replace("{base}", server.base)).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Home -> 拉手试驾 -> title menu -> 想试驾的车. */
	private static ThinkTestDriveCarActivity wantedCars() {
		// Follows the same path as tellWhichCarsIWantToTestDrive, then waits for the brand grid's
		// adapter so callers can tap brands at once.
		MainActivity main = home();
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity group = next(main, GroupTestDriveActivity.class);
		click(group, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_common).performClick();
		ThinkTestDriveCarActivity think = next(group, ThinkTestDriveCarActivity.class);
		GridView brands = think.findViewById(R.id.gv_gridview);
		waitFor("brands", () -> brands.getAdapter() != null);
		return think;
	}

	private static void tapBrand(ThinkTestDriveCarActivity think, String name) {
		GridView brands = think.findViewById(R.id.gv_gridview);
		// Every brand with that name is tapped; a second call with the same name deselects it, as
		// wantedCarsWithoutMatches shows.
		for (int i = 0; i < brands.getAdapter().getCount(); i++) {
			if (name.equals(((CartypeBean) brands.getAdapter().getItem(i)).name)) {
				brands.performItemClick(brands.getAdapter().getView(i, null, brands), i, i);
			}
		}
	}

	/** The text of the message dialog the screen shows, once it shows. */
	private static String dialogText() {
		// The wait requires dialog_content, so a dialog without a message area does not satisfy
		// it.
		waitFor("message dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	@Test
	public void wantedCarsWithoutMatches() {
		login("13800000002");
		ThinkTestDriveCarActivity think = wantedCars();
		tapBrand(think, "别克");
		// With 别克 at 50万以上 no car matches, so the list screen opens only to show the
		// received-request dialog.
		click(think, R.id.rb_radio08); // 50万以上: no 别克 costs that much
		click(think, R.id.btn_confirm);
		ThinkTestDriveCarListActivity none = next(think, ThinkTestDriveCarListActivity.class);
		assertEquals("您想试驾的车需求，我们已收到，小美三天内给您答复，请等待通知！", dialogText());
		// Cancelling that dialog closes the empty list screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick(); // 取消
		assertTrue(none.isFinishing());

		// A second round starts again from home, because the first round's screens have finished.
		think = wantedCars();
		tapBrand(think, "奥迪");
		tapBrand(think, "奥迪"); // changed my mind
		tapBrand(think, "宝马");
		click(think, R.id.rb_radio06); // 30-40万
		click(think, R.id.btn_confirm);
		ThinkTestDriveCarListActivity cars = next(think, ThinkTestDriveCarListActivity.class);
		// 奥迪 was tapped twice and so is no longer selected; only 宝马's id "2" is passed in
		// "cartId".
		assertEquals("2", cars.getIntent().getBundleExtra("bundle").getString("cartId")); // 宝马 only
		ListView list = rows(cars, R.id.listview, 2); // 宝马3系, 宝马X1
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("宝马3系".equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		// A car with no matching group drive is still submitted, then explained in a dialog;
		// confirming it closes the list.
		click(cars, R.id.btn_confirm); // no group test drive offers 宝马3系
		waitForToast("提交成功");
		assertEquals("您选择了(宝马3系)，我们将在两周内为您安排，请等候通知!", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick(); // 确定
		assertTrue(cars.isFinishing());
		// The stored wantedCars record links user 2 to car 201.
		assertEquals(1, server.store.where("wantedCars", r -> "2".equals(r.getString("userId")) && "201".equals(r.getString("testDriveCarId"))).size());
	}

	@Test
	public void groupTestDriveListFilterAndFullOrEndedDrives() {
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity group = next(main, GroupTestDriveActivity.class);
		click(group, R.id.tv_look_more);
		GroupTestDriveListActivity all = next(group, GroupTestDriveListActivity.class);
		// The full list shows three drives, one more than the recommended rows on the group
		// screen.
		ListView list = rows(all, R.id.xlistview, 3); // the home screen shows only the recommended two
		// The scan starts at the first data row and moves on until the ended drive's title is
		// found; its row shows the 已结束 label.
		int endedRow = list.getHeaderViewsCount();
		while (!"大众迈腾 春季试驾会".equals(((GroupTestDriveListBean) list.getAdapter().getItem(endedRow)).title)) {
			endedRow++;
		}
		assertEquals("已结束", text(list.getAdapter().getView(endedRow, null, list), R.id.tv_auction));
		list.performItemClick(null, endedRow, endedRow); // ended, and I had signed up
		GroupTestDriveDetailsActivity past = next(all, GroupTestDriveDetailsActivity.class);
		waitFor("details", () -> "已报名".equals(found(past, R.id.bt_test_drive_car)));
		// On a drive that has ended and that this user joined, the button reads 已报名 and cannot be
		// clicked.
		assertFalse(past.findViewById(R.id.bt_test_drive_car).isClickable());

		click(all, R.id.title_right); // 筛选 by model
		CarTypeActivity brands = next(all, CarTypeActivity.class);
		ListView brandList = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0);
		// Typing "baoma" narrows the brands, so position 0 is 宝马; model position 2 is then chosen.
		type(brands, R.id.filter_edit, "baoma");
		brandList.performItemClick(null, 0, 0);
		ListView models = brands.findViewById(R.id.listview);
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 2);
		models.performItemClick(null, 2, 2); // 宝马X1
		handBack(all, brands);
		// Filtering by model reloads the list, which now shows a single drive.
		list = rows(all, R.id.xlistview, 1);
		tapRow(list, 0); // 宝马 · 丰田 城市SUV试驾日: two places, both taken by others
		// Users 1 and 3 are added to drive 2 straight into the store before its details are
		// awaited, so the loaded details count both places as taken.
		for (String other : Arrays.asList("1", "3")) {
			JSONObject signUp = new JSONObject();
			signUp.put("testDriveId", "2");
			signUp.put("userId", other);
			server.store.insert("groupSignups", signUp);
		}
		GroupTestDriveDetailsActivity full = next(all, GroupTestDriveDetailsActivity.class);
		waitFor("details", () -> "2".equals(found(full, R.id.tv_reality_people)));
		click(full, R.id.bt_test_drive_car);
		// Signing up for a full drive only shows a toast: the screen stays open and no record is
		// added for user 2.
		waitForToast("名额已满");
		assertFalse(full.isFinishing());
		assertEquals(0, server.store.where("groupSignups", r -> "2".equals(r.getString("testDriveId")) && "2".equals(r.getString("userId"))).size());
	}

	/** Opens an event of my city's list once its details are shown. */
	private static ActiveDetailActivity event(ActiveActivity events, String title) {
		// Every call expects the three-row list of 北京 events, so it fits only the events screen
		// opened from home.
		tapEvent(rows(events, R.id.lv_active, 3), title);
		ActiveDetailActivity detail = next(events, ActiveDetailActivity.class);
		// Matching on the title shows these details belong to the event tapped, not to one opened
		// earlier.
		waitFor("details of " + title, () -> title.equals(found(detail, R.id.tv_active_title)));
		return detail;
	}

	@Test
	public void eventSignUpRulesAndTheOrganisersView() {
		login("13800000001"); // a man
		MainActivity main = home();
		click(main, R.id.rl_activity);
		ActiveActivity events = next(main, ActiveActivity.class);
		ActiveDetailActivity womenOnly = event(events, "周末香山登高 AA");
		click(womenOnly, R.id.bt_baoming);
		// The refusal keeps the sign-up bar ll_1 on screen.
		waitForToast("该活动仅限女士报名");
		assertEquals(View.VISIBLE, womenOnly.findViewById(R.id.ll_1).getVisibility());

		// For the organiser's own event, the sign-up bar and test driver icon are hidden, while
		// the applicants button and the cancel entry in the menu are shown.
		ActiveDetailActivity mine = event(events, "奥迪Q5 怀柔自驾一日游"); // his own event
		assertEquals(View.GONE, mine.findViewById(R.id.ll_1).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.iv_testdriver).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_chakanxiangqing).getVisibility());
		click(mine, R.id.title_right);
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.tv_cancel_activity).getVisibility());
		// The event's menu is closed before the events list's own menu is opened.
		popup().dismiss();

		click(events, R.id.title_right);
		popup().getContentView().findViewById(R.id.tv_shaixuan).performClick();
		ShaixuanActiveActivity filter = next(events, ShaixuanActiveActivity.class);
		click(filter, R.id.radiobutton5); // 限男生
		click(filter, R.id.btn_queding);
		ShaixuanResultActivity found = next(filter, ShaixuanResultActivity.class);
		// The result is not limited to the current city: the 上海 event appears under the men-only
		// filter.
		tapEvent(rows(found, R.id.xlistview, 1), "外滩夜游 找个司机"); // in 上海
		ActiveDetailActivity menOnly = next(found, ActiveDetailActivity.class);
		waitFor("details", () -> "限男生".equals(found(menOnly, R.id.tv_duixiang)));
		click(menOnly, R.id.bt_baoming);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick();
		waitForToast("报名成功");
		// The man's sign-up is stored as userId 1 on event 3.
		assertEquals(1, server.store.where("eventSignups", r -> "3".equals(r.getString("activityId")) && "1".equals(r.getString("userId"))).size());

		logOut();
		// After switching users, the same events screen is used again.
		login("13800000002"); // she had signed up for an event that is over
		ActiveDetailActivity over = event(events, "A4L 十渡自驾");
		// An event that is over shows the finished mark and the signed-up bar, but its cancel
		// button is disabled and the test driver icon is hidden.
		assertEquals(View.VISIBLE, over.findViewById(R.id.img_finish).getVisibility());
		assertEquals(View.VISIBLE, over.findViewById(R.id.ll_2).getVisibility());
		assertFalse(over.findViewById(R.id.bt_fangqibaoming).isEnabled());
		assertEquals(View.GONE, over.findViewById(R.id.iv_testdriver).getVisibility());
	}

	/** Taps 发布 afresh, so that the toast awaited next is the one this tap shows. */
	private static void upload(UpdateActiveActivity form) {
		// The reset comes before the click, since the toast may be shown while the click is being
		// handled.
		ShadowToast.reset();
		click(form, R.id.bt_upload);
	}

	@Test
	public void publishingChecksEachFieldInTurn() {
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_activity);
		ActiveActivity events = next(main, ActiveActivity.class);
		click(events, R.id.iv_fabu);
		UpdateActiveActivity form = next(events, UpdateActiveActivity.class);
		// A title of blanks only is refused like an empty one.
		type(form, R.id.et_active_title, "  "); // blanks only
		upload(form);
		waitForToast("请先输入活动主题");
		// The preset button fills the title with its own text.
		click(form, R.id.tv_kandianying);
		assertEquals("约你看电影", found(form, R.id.et_active_title));
		upload(form);
		waitForToast("请先选择活动时间");
		click(form, R.id.rl_time);
		// The date dialog is accepted with its default date, which is enough to pass the time
		// check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through a message
		upload(form);
		waitForToast("请先选择活动目的地");
		click(form, R.id.rl_mudidi);
		pickPlace(form);
		assertEquals(found(form, R.id.tv_mudidi), found(form, R.id.tv_jihedi)); // the meeting place defaults to the destination
		upload(form);
		waitForToast("请选择类型");
		click(form, R.id.rl_leixing);
		choose(0); // 我买单
		upload(form);
		waitForToast("请选择对象");
		click(form, R.id.rl_duixiang);
		choose(1); // 限女生
		upload(form);
		// An empty count and "0" are both refused with the same toast; "1" is the smallest count
		// that passes.
		waitForToast("请先选择活动名额(至少1人)");
		type(form, R.id.tv_minge, "0");
		upload(form);
		waitForToast("请先选择活动名额(至少1人)");
		type(form, R.id.tv_minge, "1");
		upload(form);
		waitForToast("请选择车辆");
		// Each check stopped the publish, so no event with this title was stored.
		assertTrue(server.store.where("events", r -> "约你看电影".equals(r.getString("title"))).isEmpty());
	}
}

