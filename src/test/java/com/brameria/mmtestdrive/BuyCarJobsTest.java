/*
 * Robolectric tests for special-price cars, deposit payment, purchase orders and pre-purchase
 * enquiries. Each drives the screens by clicks and checks both the UI and server.store. Without
 * setPaidForTest(true), the tests expect PaymentStandIn to report an unpaid result, and unpay
 * resets the flag after each test. rows unwraps XListView's header adapter, indexOf finds rows by
 * predicate, and fragment finds a tab's fragment by type.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.consult.activity.BuyCarConsultActivity;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.order.activity.HavePaidActivity;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.order.activity.UserOrderMainActivity;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;
import com.brameria.mmtestdrive.order.fragment.ShopBuyCarOrderFragment;
import com.brameria.mmtestdrive.order.fragment.UserBuyCarOrderFragment;
import com.brameria.mmtestdrive.specialcar.activity.FiltersortCarTypeActivity;
import com.brameria.mmtestdrive.specialcar.activity.PayCashierActivity;
import com.brameria.mmtestdrive.specialcar.activity.PayDepositActivity;
import com.brameria.mmtestdrive.specialcar.activity.SpecialCarActivity;
import com.brameria.mmtestdrive.specialcar.activity.SpecialCarDetailsActivity;
import com.brameria.mmtestdrive.specialcar.activity.SpecialCarMainActivity;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import payment.PaymentStandIn;

/** Special-price cars and deposits, purchase orders, pre-purchase advice. */
public class BuyCarJobsTest extends BackendTestCase {

	@After
	public void unpay() {
		// Pending callbacks run before the paid flag is reset, so they still see this test's
		// value.
		finishRequests();
		PaymentStandIn.setPaidForTest(false);
	}

	@Test
	public void specialPriceCarDepositFromHome() {
		login("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_special_car);
		SpecialCarMainActivity specialMain = next(main, SpecialCarMainActivity.class);
		click(specialMain, R.id.rl_pay_earnest_money);
		SpecialCarActivity list = next(specialMain, SpecialCarActivity.class);
		AdapterView<?> cars = list.findViewById(R.id.xlistview);
		// rows is null until the first adapter is set, which the first check guards against.
		waitFor("deposit cars", () -> rows(cars) != null && rows(cars).getCount() == 2);

		// filter by brand; confirming before choosing one is the mistake
		click(list, R.id.title_right);
		// Peeked, so the same intent can be passed to receiveResult after next consumes it.
		Intent filterRequest = shadowOf(list).peekNextStartedActivityForResult().intent;
		FiltersortCarTypeActivity filter = next(list, FiltersortCarTypeActivity.class);
		click(filter, R.id.title_right);
		// Checked without waiting, because refusing an unchosen brand makes no request.
		assertEquals("请选择筛选车型", ShadowToast.getTextOfLatestToast());
		GridView brands = filter.findViewById(R.id.xgridview);
		waitFor("brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0);
		// The brand is found by name, so the grid's order does not matter.
		brands.performItemClick(null, indexOf(brands.getAdapter(), b -> "丰田".equals(((CartypeBean) b).name)), 0);
		click(filter, R.id.title_right);
		shadowOf(list).receiveResult(filterRequest, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor("Toyota deposit cars", () -> rows(cars).getCount() == 1);

		// Position 1 is the first car, because XListView's header takes position 0.
		cars.performItemClick(null, 1, 0);
		SpecialCarDetailsActivity details = next(list, SpecialCarDetailsActivity.class);
		waitFor("details", () -> "卡罗拉 1.4T 舒适型".equals(text(details, R.id.tv_car_type)));

		click(details, R.id.bt_buy_car);
		PayDepositActivity deposit = next(details, PayDepositActivity.class);
		assertEquals("9.5", text(deposit, R.id.tv_pay_money));
		waitFor("viewers (this user's look)", () -> "1".equals(text(deposit, R.id.tv_people_num)));

		click(deposit, R.id.bt_pay_money);
		PayCashierActivity cashier = next(deposit, PayCashierActivity.class);
		// The cashier shows SpecialCarBean.payment as the deposit screen passed it on.
		assertEquals("1000", text(cashier, R.id.tv_pay_money));
		click(cashier, R.id.btn_confirm);
		waitForToast("支付未完成");
		// Even unpaid, the server has made one order in state "0" for the cashier amount, plus one
		// alipay payment row for it.
		List<JSONObject> orders = server.store.where("buyCarOrders", o -> "4".equals(o.getString("carspecialId")) && "2".equals(o.getString("userId")));
		assertEquals(1, orders.size());
		assertEquals("0", orders.get(0).getString("state"));
		assertEquals("1000", orders.get(0).getString("money"));
		assertEquals(1, server.store.where("payments", p -> orders.get(0).getString("id").equals(p.getString("orderId"))
				&& "alipay".equals(p.getString("channel")) && "0".equals(p.getString("state"))).size());
	}

	@Test
	public void buyCarOrdersFromHome() {
		login("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_order);
		UserOrderMainActivity orders = next(main, UserOrderMainActivity.class);
		click(orders, R.id.rb_buy_car_order);
		AdapterView<?> list = fragment(orders, UserBuyCarOrderFragment.class).getView().findViewById(R.id.xlistview);
		waitFor("purchase orders", () -> rows(list) != null);
		// The row is found by order number, and its view is built through the adapter to read the
		// paid label.
		int paid = indexOf(rows(list), o -> "GC201506151210001".equals(((BuyCarOrderBean) o).orderNum));
		assertEquals("已支付", text(rows(list).getView(paid, null, list), R.id.tv_whether_to_pay));

		// paid + 1 skips the header row again.
		list.performItemClick(null, paid + 1, 0);
		HavePaidActivity havePaid = next(orders, HavePaidActivity.class);
		assertEquals("GC201506151210001", text(havePaid, R.id.tv_order_num));
		assertEquals("5000", text(havePaid, R.id.tv_pay_money));
		GridView payers = havePaid.findViewById(R.id.gv_payment);
		waitFor("payers", () -> payers.getAdapter() != null && payers.getAdapter().getCount() == 1);
	}

	@Test
	public void preBuyAdviceFromMenu() {
		login("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_car);
		BuyCarConsultActivity consult = next(main, BuyCarConsultActivity.class);
		click(consult, R.id.tv_buycar);
		// An empty enquiry is refused at once, with no request.
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
		type(consult, R.id.et_buycar_consult, "想买20万左右的SUV，家用");
		// offline removes the active network only around this click, so submit returns before any
		// loading dialog opens.
		offline(consult, () -> click(consult, R.id.tv_buycar));
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(loading());
		click(consult, R.id.tv_buycar);
		// The server's msg is shown instead of the fixed fallback text.
		waitForToast("提交成功，我们会尽快与您联系");
		assertTrue(consult.isFinishing());
		assertEquals(1, server.store.where("consults", c -> "2".equals(c.getString("userId")) && "想买20万左右的SUV，家用".equals(c.getString("content"))).size());
	}

	/** The cashier asks for a login, keeps one unpaid order per car, and says paid only when the payment is. */
	@Test
	public void cashierRules() {
		PayCashierActivity cashier = cashier("2");
		click(cashier, R.id.rb_yinlian);
		// No one is logged in, so confirm opens LoginActivity before choosing any channel.
		click(cashier, R.id.btn_confirm);
		next(cashier, LoginActivity.class);

		login("13800000002");
		// The network check refuses this tap before showProgressDialog.
		offline(cashier, () -> click(cashier, R.id.btn_confirm));
		assertFalse(loading());
		click(cashier, R.id.btn_confirm);
		waitForToast("支付未完成");
		click(cashier, R.id.rb_zhifubao);
		// Clears the earlier identical toast, so the wait below matches only the new one.
		ShadowToast.reset();
		click(cashier, R.id.btn_confirm);
		waitForToast("支付未完成");
		List<JSONObject> orders = server.store.where("buyCarOrders", o -> "2".equals(o.getString("carspecialId")) && "2".equals(o.getString("userId")));
		// Two confirms on two channels reuse one order for car 2 and add one payment row each.
		assertEquals(1, orders.size());
		assertEquals(2, server.store.where("payments", p -> orders.get(0).getString("id").equals(p.getString("orderId"))).size());
		assertFalse(cashier.isFinishing());

		PaymentStandIn.setPaidForTest(true);
		click(cashier, R.id.btn_confirm);
		waitForToast("支付成功");
		// A paid result finishes the cashier.
		assertTrue(cashier.isFinishing());

		// the unpaid order is listed as such and reopens the deposit page
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_order);
		UserOrderMainActivity ordersScreen = next(main, UserOrderMainActivity.class);
		click(ordersScreen, R.id.rb_buy_car_order);
		AdapterView<?> list = fragment(ordersScreen, UserBuyCarOrderFragment.class).getView().findViewById(R.id.xlistview);
		waitFor("purchase orders", () -> rows(list) != null);
		int unpaid = indexOf(rows(list), o -> orders.get(0).getString("orderNum").equals(((BuyCarOrderBean) o).orderNum));
		assertEquals("未支付", text(rows(list).getView(unpaid, null, list), R.id.tv_whether_to_pay));
		// Tapping an unpaid order opens the deposit page again.
		list.performItemClick(null, unpaid + 1, 0);
		PayDepositActivity deposit = next(ordersScreen, PayDepositActivity.class);
		assertEquals("迈腾 1.4T 舒适型", text(deposit, R.id.tv_car_type));
	}

	/** A sale past its end time can't be bought; a shop sees the deposit orders of its own cars. */
	@Test
	public void endedSaleAndShopOrders() {
		JSONObject sale = server.store.find("specialCars", "id", "1");
		String end = sale.getString("endTime");
		// The end time is moved into the past, and the finally block restores the seed value for
		// the other tests.
		sale.put("endTime", "2015-06-30 23:59:59");
		try {
			SpecialCarBean bean = new SpecialCarBean();
			bean.carspecialId = "1";
			Bundle bundle = new Bundle();
			bundle.putSerializable("key", bean);
			bundle.putString("type", "0");
			SpecialCarDetailsActivity details = Robolectric.buildActivity(SpecialCarDetailsActivity.class,
					new Intent().putExtra("bundle", bundle)).setup().get();
			waitFor("ended sale", () -> "活动已结束".equals(text(details, R.id.bt_buy_car)));
			// An ended sale relabels the buy button and stops it taking clicks.
			assertFalse(((Button) details.findViewById(R.id.bt_buy_car)).isClickable());
		} finally {
			sale.put("endTime", end);
		}

		login("13800000003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_order);
		// For this account, the order entry opens ShopOrderMainActivity.
		ShopOrderMainActivity orders = next(main, ShopOrderMainActivity.class);
		click(orders, R.id.rb_buy_car_order);
		AdapterView<?> list = fragment(orders, ShopBuyCarOrderFragment.class).getView().findViewById(R.id.xlistview);
		waitFor("shop's purchase orders", () -> rows(list) != null);
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Each listed order belongs to car 3 or 4.
			assertTrue(((BuyCarOrderBean) rows(list).getItem(i)).carspecialId.matches("[34]"));
		}
		assertTrue(indexOf(rows(list), o -> "GC201506151210001".equals(((BuyCarOrderBean) o).orderNum)) >= 0);
	}

	private static PayCashierActivity cashier(String carspecialId) {
		SpecialCarBean bean = new SpecialCarBean();
		bean.carspecialId = carspecialId;
		// No type is put in the bundle, so the cashier stores null under type; the 2000 is only
		// displayed.
		bean.payment = "2000";
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", bean);
		return Robolectric.buildActivity(PayCashierActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
	}

	/** The list's own adapter (without XListView's header), or null before one is set. */
	private static ListAdapter rows(AdapterView<?> list) {
		Object adapter = list.getAdapter();
		// Returns null before any adapter is set.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (ListAdapter) adapter;
	}

	/**
	 * Throws instead of returning -1, so a missing row stops the test at once.
	 */
	private static int indexOf(ListAdapter adapter, Predicate<Object> match) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (match.test(adapter.getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Only fragments already added are searched, so the tab must be clicked first.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
