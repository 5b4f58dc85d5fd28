/*
 * Takes test-drive orders through their states from both sides: users book, pick an offer, cancel,
 * finish, review and complain, while shops grab bookings and agree to drives of their cars. Every
 * test restarts the backend so it begins from the seeded orders, and `resetStandIns` clears the
 * payment flag and the companion kept in `Singleton`. Other phones are played by direct HTTP calls
 * (`bookingBy`, `grab`) and by JPush deliveries (`push`), while the app under test is driven
 * through Robolectric activities. The helpers at the end find rows, dialogs and fragments on its
 * screens. In these tests a new booking has drive state "0", a picked or agreed one "1", a
 * finished one "2", a reviewed one "3" and a cancelled one "4"; a request to drive one owner's car
 * starts at "6".
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityListActivity;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.common.activity.LookImagesActivity;
import com.brameria.mmtestdrive.common.singleton.Singleton;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.news.activity.ShopNewsMainActivity;
import com.brameria.mmtestdrive.news.fragment.ShopGrabSingleFragment;
import com.brameria.mmtestdrive.order.activity.ComplainActivity;
import com.brameria.mmtestdrive.order.activity.ReviewActivity;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.order.activity.ShopTestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.activity.TestDriverDetailsActivity;
import com.brameria.mmtestdrive.order.activity.UserOrderMainActivity;
import com.brameria.mmtestdrive.order.fragment.ShopWaitingConfirmFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingConfirmFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingReviewFragment;
import com.brameria.mmtestdrive.order.fragment.UserWaitingSelectionFragment;
import com.brameria.mmtestdrive.testdriver.activity.AppointmentActivity;
import com.brameria.mmtestdrive.testdriver.activity.BeautyPayCashierActivity;
import com.brameria.mmtestdrive.testdriver.activity.CancelOrdersActivity;
import com.brameria.mmtestdrive.testdriver.activity.ChooseBeautyActivity;
import com.brameria.mmtestdrive.testdriver.activity.ChooseBeautyDetailsActivity;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.widget.SubViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;
import payment.PaymentStandIn;

/** Test drives from booking to review: the user's side and the shops' side. */
public class TestDriveJobsTest extends BackendTestCase {
	/**
	 * Login phones: the stored records show the first as userId 2 and the shop as userId 1.
	 */
	private static final String USER = "13800000002", AUDI_SHOP = "13800000001";

	@Before
	public void freshStore() throws Exception {
		// every test moves orders through their states: each starts from the seed
		server.stop();
		startServer();
	}

	@After
	public void resetStandIns() {
		finishRequests();
		// The paid flag and the chosen companion are static state, so without this reset they
		// would carry into the next test.
		PaymentStandIn.setPaidForTest(false);
		Singleton.getSingleton().setChooseBeautyBean(null);
	}

	@Test
	public void bookATestDriveAndPickAShopsOffer() throws Exception {
		login(USER);
		MainActivity main = home();
		click(main, R.id.rl_testdrive_main);
		TestDriverActivity form = chooseCar(next(main, CarTypeActivity.class), "奥迪");
		// Booking without a time is refused with a toast.
		click(form, R.id.bt_testdriver);
		waitForToast("请选择试驾时间");
		AppointmentActivity waiting = book(form);
		// The new booking is looked up as the drive in state "0".
		JSONObject order = server.store.where("drives", d -> "0".equals(d.getString("state"))).get(0);
		assertEquals("1001", order.getString("carId"));
		// The stored address is the place name the form shows.
		assertEquals(text(form, R.id.tv_test_start), order.getString("address"));
		waitFor("no offer yet", () -> "暂时没有车辆为您服务".equals(text(waiting, R.id.tv_textview01)));

		// the Audi shop grabs it and the push reaches the app
		grab("1", order);
		// A push with opt 5 makes the waiting screen reload; it then shows one offer.
		push(5);
		waitFor("the shop's offer", () -> "1".equals(text(waiting, R.id.tv_num)));
		click(waiting, R.id.bt_together_drive);
		// Confirming with no offer ticked is refused.
		waitForToast("请选择商家");
		AdapterView<?> offers = waiting.findViewById(R.id.lv_appointment);
		((CheckBox) row(offers, 0).findViewById(R.id.rb_appointment_selected)).setChecked(true);
		click(waiting, R.id.bt_together_drive);
		dialogButton(waiting, R.id.dialog_button02).performClick();
		// Polls the order until the pick has moved it to state "1".
		waitFor("the pick", () -> "1".equals(order.getString("state")));
		assertEquals("1", server.store.find("bids", "cardriveorderId", order.getString("id")).getString("selected"));
	}

	@Test
	public void bookWithACompanionAndPayHerFee() throws Exception {
		login(USER);
		MainActivity main = home();
		SubViewPager banners = main.findViewById(R.id.subViewPager);
		waitFor("home banners", () -> banners.getAdapter() != null);
		// The second banner leads to the companion list.
		banners.setCurrentItem(1);
		tapBanner(banners);
		ChooseBeautyActivity girls = next(main, ChooseBeautyActivity.class);
		// Dismisses the dialog shown when the companion list opens.
		dialogButton(girls, R.id.dialog_button02).performClick();
		click(girls, R.id.btn_confirm);
		// Confirming with no companion picked is refused.
		waitForToast("请选择一个美女");
		AdapterView<?> list = girls.findViewById(R.id.xlistview);
		waitFor("companions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Position 1 is the first companion, past the header.
		tap(list, 1);
		ChooseBeautyDetailsActivity her = next(girls, ChooseBeautyDetailsActivity.class);
		assertEquals("林晓", text(her, R.id.tv_title));
		// Tapping the first photo opens the image viewer.
		tap(her.findViewById(R.id.xgridview), 0);
		next(her, LookImagesActivity.class);
		// Confirming the companion goes on to choose a car; the booking form then already names
		// her.
		click(her, R.id.btn_confirm);
		TestDriverActivity form = chooseCar(next(her, CarTypeActivity.class), "奥迪");
		assertEquals("林晓", text(form, R.id.tv_beauty));
		AppointmentActivity waiting = book(form);
		assertEquals("林晓", text(waiting, R.id.tv_beauty));
		JSONObject order = server.store.where("drives", d -> "0".equals(d.getString("state"))).get(0);
		// The stored booking carries the chosen companion's id.
		assertEquals("1", order.getString("drivegirlId"));

		// her fee of the seeded order that a shop already serves: the payment answers unpaid
		TestDriverDetailsActivity details = servedOrder(userOrders(main));
		assertEquals("去支付", text(details, R.id.tv_beauty_btn));
		click(details, R.id.tv_beauty_btn);
		BeautyPayCashierActivity cashier = next(details, BeautyPayCashierActivity.class);
		// The cashier shows the companion fee of 99.
		assertEquals("99", text(cashier, R.id.tv_pay_money));
		click(cashier, R.id.btn_confirm);
		// The payment reports unpaid, since the paid flag is false, and the cashier says so with a
		// toast.
		waitForToast("支付未完成");
		// A trade of kind "girl" is recorded for order 1 in state "0", and the drive's `paystate`
		// stays "0".
		JSONObject trade = server.store.where("payments", p -> "girl".equals(p.getString("kind"))).get(0);
		assertEquals("1", trade.getString("orderId"));
		assertEquals("0", trade.getString("state"));
		assertEquals("0", server.store.find("drives", "id", "1").getString("paystate"));
	}

	@Test
	public void followMyOrdersInTheirTabs() {
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		// The tab counts load asynchronously; the second tab's badge appearing means they have
		// arrived.
		waitFor("tab counts", () -> View.VISIBLE == orders.findViewById(R.id.unread_msg02).getVisibility());
		assertEquals("1", text(orders, R.id.unread_msg02));
		assertEquals("1", text(orders, R.id.unread_msg03));
		// The first tab has no orders, so its badge stays hidden.
		assertEquals(View.GONE, orders.findViewById(R.id.unread_msg01).getVisibility());

		// The review tab lists one seeded order, which has a model name and a review button.
		TestDriverDetailsActivity details = firstOrder(orders, R.id.rb_waitingReview, UserWaitingReviewFragment.class, 1);
		assertEquals("迈腾 1.4T 舒适型", text(details, R.id.tv_car_type));
		assertEquals("去评价", text(details, R.id.bt_button_right));
		AdapterView<?> drivers = details.findViewById(R.id.listview);
		// The details list the one shop that served the order.
		waitFor("the shop that served it", () -> drivers.getAdapter() != null && drivers.getAdapter().getCount() == 1);
	}

	@Test
	public void cancelATestDrive() {
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		TestDriverDetailsActivity details = servedOrder(orders);
		click(details, R.id.bt_button_left);
		CancelOrdersActivity cancel = next(details, CancelOrdersActivity.class);
		click(cancel, R.id.bt_enter);
		// Cancelling needs a reason first.
		waitForToast("请选择您取消试驾的原因");
		// This reason row is stored as `cancelReason` "2", together with the typed note.
		click(cancel, R.id.rl_didianbiangeng);
		type(cancel, R.id.et_txt, "换到公司楼下");
		click(cancel, R.id.bt_enter);
		waitForToast("取消成功");
		JSONObject order = server.store.find("drives", "id", "1");
		assertEquals("4", order.getString("state"));
		assertEquals("2", order.getString("cancelReason"));
		assertEquals("换到公司楼下", order.getString("cancelContent"));
		// A successful cancel closes both the cancel screen and the details behind it.
		assertTrue(cancel.isFinishing() && details.isFinishing());
	}

	@Test
	public void finishATestDriveAndReviewIt() throws Exception {
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		TestDriverDetailsActivity details = servedOrder(orders);
		// The right button finishes the drive, which moves it to state "2".
		click(details, R.id.bt_button_right);
		waitForToast("试驾已完成");
		assertEquals("2", server.store.find("drives", "id", "1").getString("state"));

		// The review tab now holds the seeded order and this one, two in all.
		TestDriverDetailsActivity done = firstOrder(orders, R.id.rb_waitingReview, UserWaitingReviewFragment.class, 2);
		click(done, R.id.bt_button_right);
		ReviewActivity review = next(done, ReviewActivity.class);
		click(review, R.id.title_right);
		// Submitting with no stars is refused.
		waitForToast("请先进行星级评价");
		int[] bars = { R.id.rating_bars01, R.id.rating_bars02, R.id.rating_bars03, R.id.rating_bars04,
				R.id.rating_bars05, R.id.rating_bars06, R.id.rating_bars07, R.id.rating_bars08 };
		// Sets all eight rating bars to 4; the stored `oilUse` field carries one of those ratings.
		for (int bar : bars) {
			((RatingBar) review.findViewById(bar)).setRating(4);
		}
		type(review, R.id.et_review, "加速有力，座椅舒服");
		// Adds one photo through the camera, and the stored comment holds that one image.
		addPhoto(review);
		click(review, R.id.title_right);
		waitForToast("评价成功");
		JSONObject comment = server.store.find("carComments", "cardriveorderId", "1");
		assertEquals("加速有力，座椅舒服", comment.getString("content"));
		assertEquals(4.0, comment.getDoubleValue("oilUse"), 0);
		assertEquals(1, comment.getJSONArray("images").size());
		// A submitted review moves the drive to state "3".
		assertEquals("3", server.store.find("drives", "id", "1").getString("state"));
	}

	@Test
	public void complainAboutATestDrive() {
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		TestDriverDetailsActivity details = servedOrder(orders);
		click(details, R.id.title_right);
		// The title button opens a popup menu whose single entry starts a complaint.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("我要投诉", text(menu, R.id.tv_common));
		menu.findViewById(R.id.tv_common).performClick();
		ComplainActivity complain = next(details, ComplainActivity.class);
		// Submitting a complaint needs a reason first.
		click(complain, R.id.btn_confirm);
		waitForToast("请选择您投诉试驾的原因");
		click(complain, R.id.rl_relativelayout03);
		type(complain, R.id.et_edittext, "晚到了四十分钟");
		click(complain, R.id.btn_confirm);
		waitForToast("投诉已提交");
		JSONObject complaint = server.store.find("complaints", "cardriveorderId", "1");
		assertEquals("3", complaint.getString("state"));
		// The complaint is stored under the logged-in user, userId 2.
		assertEquals("2", complaint.getString("userId"));
		assertEquals("晚到了四十分钟", complaint.getString("content"));
	}

	@Test
	public void aShopGrabsABooking() throws Exception {
		login(AUDI_SHOP);
		MainActivity main = home();
		click(main, R.id.rl_news);
		ShopNewsMainActivity news = next(main, ShopNewsMainActivity.class);
		click(news, R.id.rb_grab_single);
		AdapterView<?> list = fragment(news, ShopGrabSingleFragment.class).getView().findViewById(R.id.xlistview);
		// Two rows are only the pull-to-refresh header and footer, so the grab list starts empty.
		waitFor("an empty grab list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// a user books an Audi; the push tells the shop
		JSONObject order = bookingBy("2", "1001");
		// A push with opt 3 makes the shop's grab list reload; a third row then means one booking.
		push(3);
		waitFor("the booking to grab", () -> list.getAdapter().getCount() == 3);
		// `row` skips the header, so index 0 is the new booking.
		assertEquals("奥迪A4L 1.4T 舒适型", text(row(list, 0), R.id.tv_car_name));
		row(list, 0).findViewById(R.id.iv_grab_single).performClick();
		waitForToast("抢单成功");
		next(news, ShopOrderMainActivity.class);
		// The bid is stored under the shop's userId 1.
		assertEquals("1", server.store.find("bids", "cardriveorderId", order.getString("id")).getString("userId"));
	}

	@Test
	public void aShopAgreesToADriveOfItsCar() throws Exception {
		// A type "2" booking names the car owner in `touserId`, here the shop, and is stored in
		// state "6".
		JSONObject order = bookingBy("2", "1001", "type", "2", "touserId", "1");
		assertEquals("6", order.getString("state"));
		login(AUDI_SHOP);
		MainActivity main = home();
		click(main, R.id.rl_order);
		ShopOrderMainActivity orders = next(main, ShopOrderMainActivity.class);
		click(orders, R.id.rb_waitingConfirm);
		AdapterView<?> list = fragment(orders, ShopWaitingConfirmFragment.class).getView().findViewById(R.id.xlistview);
		// Four rows: header and footer plus two orders waiting for the shop.
		waitFor("orders to confirm", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// List position 1 is the first order.
		tap(list, 1);
		// The details open only after a server request returns, so the test waits for the start of
		// the next activity.
		waitFor("server time", () -> shadowOf(orders).peekNextStartedActivity() != null);
		ShopTestDriverDetailsActivity details = next(orders, ShopTestDriverDetailsActivity.class);
		assertEquals("对方要试驾您的车", text(details, R.id.tv_textview));
		click(details, R.id.bt_together_drive);
		waitForToast("已同意试驾");
		// Agreeing moves the booking to state "1".
		assertEquals("1", order.getString("state"));

		// Turned sideways, the orders screen still holds one list.
		ShopOrderMainActivity turned = Robolectric.buildActivity(ShopOrderMainActivity.class, orders.getIntent()).setup().recreate().get();
		// After the recreation the manager holds one fragment, not a copy restored beside a new
		// one.
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void bookingFormChecksAndTheCompanionChosenFromIt() {
		MainActivity main = home();
		click(main, R.id.rl_testdrive_main);
		TestDriverActivity bmw = chooseCar(next(main, CarTypeActivity.class), "宝马");
		// For a brand without companion service, the companion row only shows a toast.
		click(bmw, R.id.rl_beauty);
		waitForToast("目前奥迪、大众、马自达已开通美女陪驾服务，其他品牌暂未开通，敬请关注！");
		// This service option is not offered; the door-to-door option stays checked.
		click(bmw, R.id.rb_mianfei);
		waitForToast("此服务暂未开通，敬请期待！");
		assertTrue(((RadioButton) bmw.findViewById(R.id.rb_shangmen)).isChecked());
		// Booking while logged out goes to login.
		click(bmw, R.id.bt_testdriver);
		next(bmw, LoginActivity.class);

		login(USER);
		click(main, R.id.rl_testdrive_main);
		TestDriverActivity audi = chooseCar(next(main, CarTypeActivity.class), "奥迪");
		// With a time but no place, booking is refused and no drive is stored: the table keeps its
		// four seeded drives.
		pickTime(audi);
		click(audi, R.id.bt_testdriver);
		waitForToast("请选择试驾地点");
		assertEquals(4, server.store.table("drives").size());

		click(audi, R.id.rl_beauty);
		ChooseBeautyActivity girls = next(audi, ChooseBeautyActivity.class);
		dialogButton(girls, R.id.dialog_button02).performClick();
		AdapterView<?> list = girls.findViewById(R.id.xlistview);
		waitFor("companions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Index 1 of the data is the second companion, since `row` skips the header; her radio
		// button is clicked directly.
		row(list, 1).findViewById(R.id.radiobutton).performClick();
		click(girls, R.id.btn_confirm);
		// Robolectric does not pass results between activities, so the list's result is fed by
		// hand into the form's result handling.
		shadowOf(audi).receiveResult(girls.getIntent(), Activity.RESULT_OK, shadowOf(girls).getResultIntent());
		assertEquals("陈雨", text(audi, R.id.tv_beauty));
		// The form shows the chosen companion and her price.
		assertEquals("129元", text(audi, R.id.tv_beauty_price));

		// Changed to a brand without companions: the chosen companion goes.
		click(audi, R.id.rl_cartype);
		CarTypeActivity carType = next(audi, CarTypeActivity.class);
		ParityListActivity versions = versionsOf(carType, "宝马");
		// Flat position 1 is the first version, past the first group's row.
		tap((ExpandableListView) versions.findViewById(R.id.ex_list), 1);
		// Results go back one screen at a time: from versions to car type, then from car type to
		// the form.
		shadowOf(carType).receiveResult(versions.getIntent(), Activity.RESULT_OK, shadowOf(versions).getResultIntent());
		shadowOf(audi).receiveResult(carType.getIntent(), Activity.RESULT_OK, shadowOf(carType).getResultIntent());
		// The new brand has no companion service, so the form's companion name is emptied.
		assertEquals("", text(audi, R.id.tv_beauty));
	}

	@Test
	public void waitingScreenTakesOneOfferPerModelAndCancelsFromItsMenu() throws Exception {
		JSONObject order = bookingBy("2", "1001");
		// Two shops bid on the same booking, so it gets two offers.
		grab("1", order);
		grab("3", order);
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		AdapterView<?> list = fragment(orders, UserWaitingSelectionFragment.class).getView().findViewById(R.id.xlistview);
		// Three rows: the booking plus header and footer.
		waitFor("the booking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		tap(list, 1);
		waitFor("server time", () -> shadowOf(orders).peekNextStartedActivity() != null);
		AppointmentActivity waiting = next(orders, AppointmentActivity.class);
		waitFor("two offers", () -> "2".equals(text(waiting, R.id.tv_num)));
		AdapterView<?> offers = waiting.findViewById(R.id.lv_appointment);
		((CheckBox) row(offers, 0).findViewById(R.id.rb_appointment_selected)).setChecked(true);
		CheckBox second = row(offers, 1).findViewById(R.id.rb_appointment_selected);
		// Ticking a second offer for the same model opens a dialog and is not kept.
		second.setChecked(true);
		assertEquals("同款车型只能选择一辆", ((TextView) dialogButton(waiting, R.id.dialog_content)).getText().toString());
		// The first dialog button closes it and leaves the second box unticked.
		dialogButton(waiting, R.id.dialog_button01).performClick();
		assertFalse(second.isChecked());

		// The waiting screen's title menu offers cancelling.
		click(waiting, R.id.title_right);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("取消试驾", text(menu, R.id.tv_common));
		menu.findViewById(R.id.tv_common).performClick();
		CancelOrdersActivity cancel = next(waiting, CancelOrdersActivity.class);
		click(cancel, R.id.rl_huanchexing);
		click(cancel, R.id.bt_enter);
		waitForToast("取消成功");
		// The booking is cancelled, state "4", and the waiting screen closes.
		assertEquals("4", order.getString("state"));
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void reviewNeedsWordsAndSaysWhenTheUploadFails() throws Exception {
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		TestDriverDetailsActivity done = firstOrder(orders, R.id.rb_waitingReview, UserWaitingReviewFragment.class, 1);
		click(done, R.id.bt_button_right);
		ReviewActivity review = next(done, ReviewActivity.class);
		for (int bar : new int[] { R.id.rating_bars01, R.id.rating_bars02, R.id.rating_bars03, R.id.rating_bars04,
				R.id.rating_bars05, R.id.rating_bars06, R.id.rating_bars07, R.id.rating_bars08 }) {
			((RatingBar) review.findViewById(bar)).setRating(3);
		}
		// Stars alone are not enough; the review also needs text.
		click(review, R.id.title_right);
		waitForToast("请您填写感受");
		type(review, R.id.et_review, "还行");
		// Stops the backend so the upload fails and the screen reports the failure.
		server.stop();
		click(review, R.id.title_right);
		waitForToast("评价上传失败，请重新提交");
		// Restarts the backend so that `resetStandIns` and the next test find it running.
		startServer();
	}

	@Test
	public void ownerOfTheRequestedCarAgreesFromTheOrderList() throws Exception {
		// User 1 asks to drive user 2's car, so user 2 is the owner who decides.
		JSONObject order = bookingBy("1", "1001", "type", "2", "touserId", "2");
		login(USER);
		UserOrderMainActivity orders = userOrders(home());
		click(orders, R.id.rb_waitingConfirm);
		AdapterView<?> list = fragment(orders, UserWaitingConfirmFragment.class).getView().findViewById(R.id.xlistview);
		// Four rows: this request and the seeded served order, plus header and footer.
		waitFor("the request and the served order", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		tap(list, 1);
		waitFor("server time", () -> shadowOf(orders).peekNextStartedActivity() != null);
		ShopTestDriverDetailsActivity details = next(orders, ShopTestDriverDetailsActivity.class);
		// The agree button appears only once the details have loaded for the owner.
		waitFor("the owner's choice", () -> View.VISIBLE == details.findViewById(R.id.bt_together_drive).getVisibility());
		click(details, R.id.bt_together_drive);
		waitForToast("已同意试驾");
		assertEquals("1", order.getString("state"));
	}

	// ---------------------------------------------------------------- steps

	/** The launcher, once the phone knows where it is (a street in Beijing near the seeded shops). */
	private static MainActivity home() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants location permissions so the app can read the location on start.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		// Stamps the fix with the current time, with a city name carried in its extras.
		here.setTime(System.currentTimeMillis());
		Bundle city = new Bundle();
		city.putString("city", "北京市");
		here.setExtras(city);
		// The network provider must be enabled before a simulated location reaches listeners.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the app has saved a latitude to its preferences, which the later screens
		// read.
		waitFor("location", () -> !SharedPrefHelper.getInstance().getLatitude().isEmpty());
		return main;
	}

	/** Brand, its first model, then that model's first version: the booking form it opens. */
	private static TestDriverActivity chooseCar(CarTypeActivity carType, String brand) {
		ParityListActivity versions = versionsOf(carType, brand);
		// Flat position 1 is the first version, past the first group's row.
		tap((ExpandableListView) versions.findViewById(R.id.ex_list), 1);
		return next(versions, TestDriverActivity.class);
	}

	/** Brand and its first model: the versions screen it opens. */
	private static ParityListActivity versionsOf(CarTypeActivity carType, String brand) {
		AdapterView<?> brands = carType.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
		// Scans the brands by `SortModel` name; the brand must be in the list.
		int i = 0;
		while (!brand.equals(((SortModel) brands.getAdapter().getItem(i)).getName())) {
			i++;
		}
		tap(brands, i);
		AdapterView<?> models = carType.findViewById(R.id.listview);
		waitFor("models", () -> models.getAdapter() != null && models.getAdapter().getCount() > 1);
		// Position 1 is the first model, past the list's leading row, which is why the wait asks
		// for more than one row.
		tap(models, 1);
		ParityListActivity versions = next(carType, ParityListActivity.class);
		ExpandableListView list = versions.findViewById(R.id.ex_list);
		// The versions load asynchronously; groups appearing means they have arrived.
		waitFor("versions", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		return versions;
	}

	/** Picks a time (now) and the nearby place on the map, then books. */
	private static AppointmentActivity book(TestDriverActivity form) {
		pickTime(form);
		click(form, R.id.rl_test_start);
		MapActivity map = next(form, MapActivity.class);
		AdapterView<?> places = map.findViewById(R.id.lv_location);
		waitFor("nearby places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 2);
		// Position 1 is the first nearby place, past the leading row.
		tap(places, 1);
		click(map, R.id.title_right);
		// Feeds the map's result back to the form, since Robolectric does not pass it on by
		// itself.
		shadowOf(form).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
		click(form, R.id.bt_testdriver);
		// The booking is sent to the server first, so the test waits for the next screen to start.
		waitFor("the booking", () -> shadowOf(form).peekNextStartedActivity() != null);
		return next(form, AppointmentActivity.class);
	}

	/** Sets the picker's time (now). */
	private static void pickTime(TestDriverActivity form) {
		click(form, R.id.rl_test_time);
		// `android.R.id.button1` is the picker dialog's positive button, which keeps the preset
		// time.
		dialogButton(form, android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static UserOrderMainActivity userOrders(MainActivity main) {
		click(main, R.id.rl_order);
		return next(main, UserOrderMainActivity.class);
	}

	/** Opens the first (newest) order of a tab of my orders once the tab lists that many. */
	private static TestDriverDetailsActivity firstOrder(UserOrderMainActivity orders, int tab, Class<? extends Fragment> page, int count) {
		click(orders, tab);
		AdapterView<?> list = fragment(orders, page).getView().findViewById(R.id.xlistview);
		// `count + 2` allows for the pull-to-refresh header and footer; for example a count of 1
		// waits for 3 rows.
		waitFor(page.getSimpleName() + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + 2);
		// List position 1 is the first data row, which is the newest order.
		tap(list, 1);
		return next(orders, TestDriverDetailsActivity.class);
	}

	/** The seeded order 1 (a shop serves it, her fee unpaid), the only one in the 待确认 tab. */
	private static TestDriverDetailsActivity servedOrder(UserOrderMainActivity orders) {
		return firstOrder(orders, R.id.rb_waitingConfirm, UserWaitingConfirmFragment.class, 1);
	}

	/** Takes a picture with the camera app, which writes it where the screen asked. */
	private static void addPhoto(ReviewActivity review) throws IOException {
		AdapterView<?> grid = review.findViewById(R.id.gv_image);
		// The first grid cell opens the photo source dialog, and its first text entry chooses the
		// camera.
		row(grid, 0).findViewById(R.id.iv_imageview).performClick();
		dialogButton(review, R.id.dialog_text01).performClick();
		Intent camera = shadowOf(review).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes an 80 by 60 PNG to the output path the screen gave the camera intent.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// The result carries no data; the screen finds the picture at the path it asked for.
		shadowOf(review).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapBanner(SubViewPager banners) {
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart reach the pager's gesture detector as a
		// single tap.
		banners.getGestureDetector().onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		banners.getGestureDetector().onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** JPush delivers a notification with this opt to the app's receiver. */
	private static void push(int opt) {
		Bundle extras = new Bundle();
		// The push's extra is JSON whose `opt` field is the number as a string, for example
		// `{"opt":"5"}`.
		extras.putString(JPushInterface.EXTRA_EXTRA, "{\"opt\":\"" + opt + "\"}");
		JPushInterface.deliverPush(RuntimeEnvironment.getApplication(), JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another phone's booking, sent to the stand-in the way the app sends it; returns the stored order. */
	private static JSONObject bookingBy(String userId, String carId, String... more) throws IOException {
		JSONObject info = new JSONObject();
		info.put("userId", userId);
		info.put("carId", carId);
		info.put("driveTime", "2030-05-01 10:00:00");
		info.put("address", "北京市东城区王府井大街1号");
		info.put("lat", "39.9087");
		info.put("lon", "116.3975");
		info.put("service", "0");
		// Extra arguments are key and value pairs that add to or override the defaults, for
		// example "type", "2", "touserId", "1".
		for (int i = 0; i < more.length; i += 2) {
			info.put(more[i], more[i + 1]);
		}
		// The reply names the new order's id, which is then used to read the stored drive.
		String id = post("/app/carDrive_insertCarDrive", info).getString("cardriveorderId");
		return server.store.find("drives", "id", id);
	}

	/** A shop grabs (bids on) the order's first car. */
	private static void grab(String shopId, JSONObject order) throws IOException {
		JSONObject info = new JSONObject();
		info.put("userId", shopId);
		// Bids on the `cardriveId` of the order's first car.
		info.put("cardriveId", order.getJSONArray("cars").getJSONObject(0).getString("cardriveId"));
		// An `errCode` of 0 means the bid was accepted.
		assertEquals(0, post("/app/carDrive_fightCarDrive", info).getIntValue("errCode"));
	}

	private static JSONObject post(String path, JSONObject info) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + path).openConnection();
		c.setDoOutput(true);
		// Sends the form body as `info` holding the URL-encoded JSON, followed by an empty `auth`.
		c.getOutputStream().write(("info=" + URLEncoder.encode(info.toJSONString(), "UTF-8") + "&auth=").getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- views


	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A view of the screen's newest dialog that has it (progress dialogs, and the home's update offer, come in between). */
	private static View dialogButton(Activity owner, int id) {
		// Searches from the newest dialog back, skipping dialogs that are closed, belong to
		// another screen or lack the view, so progress dialogs and update offers are passed over.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog.isShowing() && shownOn(dialog.getContext(), owner) && dialog.findViewById(id) != null) {
				return dialog.findViewById(id);
			}
		}
		throw new AssertionError("no dialog with that button");
	}

	private static boolean shownOn(Context context, Activity owner) {
		// Dialog contexts can wrap the activity, so base contexts are unwrapped step by step until
		// the owner is found or the chain ends.
		return context == owner || context instanceof ContextWrapper && shownOn(((ContextWrapper) context).getBaseContext(), owner);
	}

	/** The adapter's row (its data position, past list headers) as the list would show it, with its listeners. */
	private static View row(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Unwrapping the header adapter makes `position` a data index, so `row(list, 0)` is the
		// first data row, while `tap(list, 1)` counts the header.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(position, null, (ViewGroup) list);
	}

	private static void tap(AdapterView<?> list, int position) {
		// Uses list positions, headers included, and the id the adapter gives for that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown fragment of that class, also inside pagers of other fragments. */
	private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
		// A one-element array lets the lambda store what it found, which a plain local could not.
		Fragment[] found = new Fragment[1];
		// Waits until the fragment exists and has created its view.
		waitFor(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null
				&& found[0].getView() != null);
		return type.cast(found[0]);
	}

	private static Fragment find(FragmentManager fm, Class<?> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
			// Searches depth first; only added fragments have child managers worth searching.
			Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
