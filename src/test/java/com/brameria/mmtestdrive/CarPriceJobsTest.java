/*
 * Drives the car library, price inquiry and shop quote screens end to end under Robolectric
 * against the local back end. The helpers reach a screen by clicking, building the started
 * activity with next and then waiting for its adapter; the tests then assert on screen texts and
 * on rows in server.store. A picker's result reaches its opener only through giveBack, after the
 * choosing click. Login lives in global SoftApplication state, so tests log in by phone number,
 * and logOut clears it after the replies still on their way have landed.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.AppraiseActivity;
import com.brameria.mmtestdrive.cartype.activity.BuyWayActivity;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.activity.OthersActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityListActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityNowActivity;
import com.brameria.mmtestdrive.cartype.activity.SelectColorActivity;
import com.brameria.mmtestdrive.cartype.activity.SelectTimeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.news.activity.DetailedInformationActivity;
import com.brameria.mmtestdrive.news.activity.MyQuotedPriceActivity;
import com.brameria.mmtestdrive.news.activity.PriceParityDetailsActivity;
import com.brameria.mmtestdrive.news.activity.PriceParityItemDetailsActivity;
import com.brameria.mmtestdrive.news.activity.ShopNewsMainActivity;
import com.brameria.mmtestdrive.news.activity.UserNewsMainActivity;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.news.fragment.ShopQuotationFragment;
import com.brameria.mmtestdrive.news.fragment.UserPriceParityFragment;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;

/** The car library, a user's price inquiry and the shops' offers, a shop's quotes. */
public class CarPriceJobsTest extends BackendTestCase {

	@After
	public void logOut() {
		finishRequests();
		SoftApplication.userInfo = null;
		EMChatManager.getInstance().logout();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window, so views outside the content area are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Home 比价 -> brands filtered by the text -> first brand -> model at that drawer row -> its car page. */
	private static ParityNowActivity carPage(String brand, int modelRow) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_parity_main);
		CarTypeActivity brands = next(main, CarTypeActivity.class);
		ListView list = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> list.getAdapter() != null);
		// The filter is typed before the click, so row 0 is the first brand that matches it.
		type(brands, R.id.filter_edit, brand);
		// A null view works here, because only the position is used to pick the brand.
		list.performItemClick(null, 0, 0);
		ListView drawer = brands.findViewById(R.id.listview);
		waitFor("models", () -> drawer.getAdapter() != null);
		// Drawer row 0 is the brand's header row, so models start at row 1.
		drawer.performItemClick(null, modelRow, 0);
		ParityNowActivity car = next(brands, ParityNowActivity.class);
		// A non-empty price marks the car detail request as answered.
		waitFor("car details", () -> text(car, R.id.tv_price_parity).length() > 0);
		return car;
	}

	/** Hands the result a picker screen set back to the screen that opened it. */
	private static void giveBack(Activity opener, Activity picker) {
		// Sends the picker's own intent back as the request, with the result code and intent the
		// picker set; it must run after the picker's choice.
		shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The view of a tab page of a news screen. */
	private static View page(FragmentActivity host, Class<? extends Fragment> type) {
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Position in a list (headers counted) of the first row whose item matches. */
	@SuppressWarnings("unchecked")
	private static <T> int row(ListView list, Predicate<T> match) {
		// Walks the full adapter, headers and footer included; XListView's header and footer rows
		// give null items, hence the null check. The returned index can be passed straight to
		// performItemClick; -1 means no match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && match.test((T) item)) {
				return i;
			}
		}
		return -1;
	}

	private static ListAdapter rows(ListView xlistview) {
		// XListView's header and footer make the adapter a HeaderViewListAdapter; unwrapping it
		// counts only data rows, so two reviews give 2, not 4.
		return ((HeaderViewListAdapter) xlistview.getAdapter()).getWrappedAdapter();
	}

	/** Home 消息 -> 比价 tab of the logged-in user -> the offers for that inquiry. */
	private static PriceParityDetailsActivity offersFor(String carpriceId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_news);
		UserNewsMainActivity news = next(main, UserNewsMainActivity.class);
		click(news, R.id.rb_price_parity);
		ListView inquiries = page(news, UserPriceParityFragment.class).findViewById(R.id.xlistview);
		// The adapter only becomes a HeaderViewListAdapter once XListView's setAdapter has run,
		// which marks the list as loaded.
		waitFor("inquiries", () -> inquiries.getAdapter() instanceof HeaderViewListAdapter);
		int at = CarPriceJobsTest.<PriceParityListBean>row(inquiries, p -> carpriceId.equals(p.carpriceId));
		// Gives the click a real row view in case the listener reads it.
		inquiries.performItemClick(inquiries.getAdapter().getView(at, null, inquiries), at, 0);
		PriceParityDetailsActivity details = next(news, PriceParityDetailsActivity.class);
		ListView offers = details.findViewById(R.id.listview);
		waitFor("offers", () -> offers.getAdapter() != null);
		return details;
	}

	/** Sets the date in the date dialog the screen just opened and presses its OK button. */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based as in Android's date picker, so (2099, 0, 31) becomes
		// 2099-01-31.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK button posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brands A-Z with a filter, a brand's models, a car's page with its reviews, colours and trims. */
	@Test
	public void browseCarLibrary() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_parity_main);
		CarTypeActivity brands = next(main, CarTypeActivity.class);
		ListView list = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> list.getAdapter() != null);
		// One adapter row for each row of the brands table.
		assertEquals(server.store.table("brands").size(), list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("A", text(first, R.id.catalog));
		assertEquals("奥迪", text(first, R.id.title));
		assertEquals("别克", ((SortModel) list.getAdapter().getItem(2)).getName());

		type(brands, R.id.filter_edit, "aodl");
		// A near miss filters to no rows; the exact spelling next leaves one.
		assertEquals(0, list.getAdapter().getCount());
		type(brands, R.id.filter_edit, "aodi");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ListView drawer = brands.findViewById(R.id.listview);
		waitFor("models", () -> drawer.getAdapter() != null);
		assertEquals("选择车型", text(brands, R.id.tv_title));
		// Position 1, because drawer row 0 is the brand's header.
		assertEquals("奥迪A4L", text(drawer.getAdapter().getView(1, null, drawer), R.id.item_name));
		assertEquals("￥30.0-34.5万", text(drawer.getAdapter().getView(1, null, drawer), R.id.item_price));
		drawer.performItemClick(null, 1, 0);

		ParityNowActivity car = next(brands, ParityNowActivity.class);
		waitFor("car details", () -> text(car, R.id.tv_price_parity).length() > 0);
		assertEquals("30.00万", text(car, R.id.tv_price_parity));
		assertEquals("奥迪奥迪A4L奥迪A4L 1.4T 舒适型", text(car, R.id.tv_cartype_name));
		assertEquals("3", text(car, R.id.tv_buy_num));
		assertEquals("4.2星", text(car, R.id.tv_star_parity));

		click(car, R.id.ll_appraise_parity);
		AppraiseActivity appraise = next(car, AppraiseActivity.class);
		ListView reviews = appraise.findViewById(R.id.xlistview);
		waitFor("reviews", () -> reviews.getAdapter() != null);
		// rows() leaves out XListView's header and footer.
		assertEquals(2, rows(reviews).getCount());
		View newest = rows(reviews).getView(0, null, reviews), older = rows(reviews).getView(1, null, reviews);
		assertEquals("整体不错，油耗略高。", text(newest, R.id.tv_appraise));
		assertEquals(0, ((GridView) newest.findViewById(R.id.gv_photo)).getAdapter().getCount()); // no one else's photo
		GridView photos = older.findViewById(R.id.gv_photo);
		assertEquals(1, photos.getAdapter().getCount());
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.nwiv_image).performClick();
		// next fails the test unless the photo tap opened the big-image screen.
		next(appraise, LookBigImage.class);
		assertEquals("4.2", text(appraise, R.id.tv_zonghe));

		click(car, R.id.rl_likecolor);
		SelectColorActivity colours = next(car, SelectColorActivity.class);
		ListView colourList = colours.findViewById(R.id.listview);
		// Colours load asynchronously, so the test waits for all three before clicking row 1.
		waitFor("colours", () -> colourList.getAdapter().getCount() == 3);
		colourList.performItemClick(null, 1, 0);
		// The car page sets the colour text only when this result is handed back.
		giveBack(car, colours);
		assertEquals("曜石黑", text(car, R.id.tv_parity_color));

		click(car, R.id.rl_type_turnto);
		ParityListActivity trims = next(car, ParityListActivity.class);
		ExpandableListView trimList = trims.findViewById(R.id.ex_list);
		assertEquals(2, trimList.getExpandableListAdapter().getGroupCount());
		trimList.performItemClick(null, 4, 0); // 1.4T, two trims, 2.0T, its first trim
		giveBack(car, trims);
		// The picked trim replaces both price and name on the car page.
		assertEquals("34.50万", text(car, R.id.tv_price_parity));
		assertEquals("奥迪奥迪A4L奥迪A4L 2.0T 运动型", text(car, R.id.tv_cartype_name));
	}

	/** As other screens' model picker: type "100" returns the model; type "3" (no test drive) returns the trim picked next. */
	@Test
	public void carTypeAsModelPicker() {
		CarTypeActivity models = picker("100");
		ListView drawer = models.findViewById(R.id.listview);
		drawer.performItemClick(null, 0, 0); // the brand's header row
		assertFalse(models.isFinishing());
		// A model row returns model 102 in the "carDetailBean" extra and finishes the picker.
		drawer.performItemClick(null, 2, 0);
		assertTrue(models.isFinishing());
		CarDetailBean model = (CarDetailBean) shadowOf(models).getResultIntent().getSerializableExtra("carDetailBean");
		assertEquals("102", model.cartypeId);
		assertEquals("奥迪Q5", model.carModel);

		CarTypeActivity cars = picker("3");
		((ListView) cars.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// With type "3" a model row opens the trim list instead of finishing.
		ParityListActivity trims = next(cars, ParityListActivity.class);
		ExpandableListView trimList = trims.findViewById(R.id.ex_list);
		waitFor("trims", () -> trimList.getExpandableListAdapter().getGroupCount() == 2);
		trimList.performItemClick(null, 2, 0);
		giveBack(cars, trims);
		// After receiving the trim, the picker passes it on in "key" with type "1", then finishes.
		assertTrue(cars.isFinishing());
		assertEquals("奥迪A4L 1.4T 手动豪华型", ((CarBean) shadowOf(cars).getResultIntent().getSerializableExtra("key")).content);
		assertEquals("1", shadowOf(cars).getResultIntent().getStringExtra("type"));
	}

	/** CarTypeActivity opened as a picker of that type, with 奥迪's models in the drawer. */
	private static CarTypeActivity picker(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		// The picker is built directly with its options in a Bundle under "bundle", as the app's
		// other screens pass them.
		bundle.putString("state", "0");
		CarTypeActivity brands = Robolectric.buildActivity(CarTypeActivity.class,
				new Intent().putExtra("bundle", bundle)).setup().get();
		ListView list = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> list.getAdapter() != null);
		// Opens the first brand, which the later asserts show to be 奥迪.
		list.performItemClick(null, 0, 0);
		ListView drawer = brands.findViewById(R.id.listview);
		waitFor("models", () -> drawer.getAdapter() != null);
		return brands;
	}

	/** On a car page the user gives buying time, way, plate city and wishes and asks the shops for a price. */
	@Test
	public void askForPriceQuote() {
		// Logging in first makes the inquiry button check the choices rather than open the login
		// screen.
		login("13800000002");
		ParityNowActivity car = carPage("宝马", 2);
		assertEquals("宝马X1", text(car, R.id.tv_title));
		click(car, R.id.bt_shishibijia);
		// Pressed with no choices made, the button only shows a toast.
		assertEquals("请选择购车时间", ShadowToast.getTextOfLatestToast());

		click(car, R.id.rl_buytime);
		SelectTimeActivity time = next(car, SelectTimeActivity.class);
		click(time, R.id.rl_onemounth);
		giveBack(car, time);
		click(car, R.id.rl_relpaceorbuy);
		BuyWayActivity way = next(car, BuyWayActivity.class);
		click(way, R.id.rl_loannew);
		giveBack(car, way);
		click(car, R.id.rl_inbeijing);
		// The plate-city wheels open in a PopupWindow, which the application shadow records.
		waitFor("plate city wheels", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming without turning the wheels keeps their first entries, which produce the city
		// text asserted below.
		area.getContentView().findViewById(R.id.tv_confirm_area).performClick();
		click(car, R.id.rl_andsoon);
		OthersActivity others = next(car, OthersActivity.class);
		// The spaces around the text are trimmed by the time it is stored, as the otherDemand
		// assert shows.
		type(others, R.id.et_context, " 希望送脚垫 ");
		click(others, R.id.title_right);
		giveBack(car, others);
		assertEquals("1个月内", text(car, R.id.tv_parity_time));
		assertEquals("贷款购新车", text(car, R.id.tv_parity_buyorreplace));
		assertEquals("北京市 北京市", text(car, R.id.tv_parity_inbeijing));

		click(car, R.id.bt_shishibijia);
		// The CustomDialog appears only once the inquiry has been stored.
		waitFor("inquiry sent", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		JSONObject inquiry = server.store.find("priceInquiries", "carId", "1010");
		assertEquals("2", inquiry.getString("userId"));
		assertEquals("1个月内", inquiry.getString("buyTime"));
		assertEquals("贷款购新车", inquiry.getString("buyType"));
		assertEquals("北京市 北京市", inquiry.getString("cardAddress"));
		assertEquals("希望送脚垫", inquiry.getString("otherDemand"));
		// No colour was picked, so the colour is stored as an empty string.
		assertEquals("", inquiry.getString("color"));

		// The dialog button closes the car page and opens the new inquiry's offers.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button01).performClick();
		assertTrue(car.isFinishing());
		PriceParityDetailsActivity details = next(car, PriceParityDetailsActivity.class);
		waitFor("offers", () -> text(details, R.id.tv_textview).length() > 0);
		assertEquals("请耐心等待4S店报价", text(details, R.id.tv_textview));
		assertEquals("0", text(details, R.id.tv_quotation_num));
		assertEquals("宝马X1 1.4T 舒适型", text(details, R.id.tv_cartype_name));
	}

	/** Later: home 消息 -> 比价 tab -> an inquiry with a new offer -> the offers -> one shop's offer. */
	@Test
	public void compareOffersFromNews() {
		login("13800000002");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_news);
		UserNewsMainActivity news = next(main, UserNewsMainActivity.class);
		click(news, R.id.rb_price_parity);
		ListView inquiries = page(news, UserPriceParityFragment.class).findViewById(R.id.xlistview);
		waitFor("inquiries", () -> inquiries.getAdapter() instanceof HeaderViewListAdapter);
		// The seeded inquiry 1 has one offer that has not been viewed, so its new badge shows.
		int at = CarPriceJobsTest.<PriceParityListBean>row(inquiries, p -> "1".equals(p.carpriceId));
		View item = inquiries.getAdapter().getView(at, null, inquiries);
		assertEquals("1人报价", text(item, R.id.tv_price_num));
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_new_price).getVisibility());

		inquiries.performItemClick(item, at, 0);
		PriceParityDetailsActivity details = next(news, PriceParityDetailsActivity.class);
		// Opening the offers marks the inquiry read in both the list item and the server row.
		waitFor("marked read", () -> "0".equals(((PriceParityListBean) inquiries.getAdapter().getItem(at)).state));
		assertEquals("0", server.store.find("priceInquiries", "carpriceId", "1").getString("state"));
		ListView offers = details.findViewById(R.id.listview);
		waitFor("offers", () -> offers.getAdapter() != null);
		assertEquals("1", text(details, R.id.tv_quotation_num));
		assertEquals("珍珠白", text(details, R.id.tv_color_text));

		// The offers list has no header, so its first offer is at position 0.
		offers.performItemClick(null, 0, 0);
		PriceParityItemDetailsActivity offer = next(details, PriceParityItemDetailsActivity.class);
		assertEquals("27.20", text(offer, R.id.tv_bareCar));
		assertEquals("北京美美奥迪大众4S店", text(offer, R.id.tv_shopName));
		assertEquals("现车充足，送首保", text(offer, R.id.tv_content));
	}

	/** A shop answers an inquiry for its brand from home 消息 -> 报价; the user then sees the offer. */
	@Test
	public void shopQuotesPrice() {
		// Logs in as the seeded shop account, whose 消息 opens the shop news screen.
		login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_news);
		ShopNewsMainActivity news = next(main, ShopNewsMainActivity.class);
		click(news, R.id.rb_quotation);
		ListView inquiries = page(news, ShopQuotationFragment.class).findViewById(R.id.xlistview);
		waitFor("inquiries", () -> inquiries.getAdapter() instanceof HeaderViewListAdapter);
		int at = CarPriceJobsTest.<QuotationListBean>row(inquiries, q -> "2".equals(q.carpriceId));
		View item = inquiries.getAdapter().getView(at, null, inquiries);
		assertEquals("2015-06-11 15:00:00询价", text(item, R.id.tv_quotation_time));
		// The row's image opens the quote form for that inquiry.
		item.findViewById(R.id.iv_imageview).performClick();

		MyQuotedPriceActivity quote = next(news, MyQuotedPriceActivity.class);
		assertEquals("置换", text(quote, R.id.tv_buy_type_text));
		type(quote, R.id.et_edittext01, "1.20");
		click(quote, R.id.button_submit);
		// The bare-car price is field 02; field 01 alone is refused, and nothing is sent.
		assertEquals("裸车价格不能为空", ShadowToast.getTextOfLatestToast());
		type(quote, R.id.et_edittext02, "17.60");
		type(quote, R.id.et_edittext03, "本月可提车");
		click(quote, R.id.tv_use_time);
		// A far-future date always passes the today-or-later check.
		pickDate(2099, 0, 31);
		click(quote, R.id.button_submit);
		// The form finishes only after the server has accepted the quote.
		waitFor("quote sent", quote::isFinishing);
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = server.store.where("quotes", q -> "2".equals(q.getString("carpriceId"))).get(0);
		assertEquals("1", sent.getString("userId"));
		assertEquals("17.60", sent.getString("bareCar"));
		assertEquals("2099-01-31", sent.getString("useTime"));

		// After a quote the fragment switches to its quoted tab; the new row must appear below the
		// header, hence > 0.
		waitFor("quoted tab", () -> rows(inquiries).getCount() > 0
				&& CarPriceJobsTest.<QuotationListBean>row(inquiries, q -> "2".equals(q.carpriceId) && "17.60".equals(q.bareCar)) > 0);
		assertTrue(((RadioButton) page(news, ShopQuotationFragment.class).findViewById(R.id.rb_ready_quotation)).isChecked());
		int quoted = CarPriceJobsTest.<QuotationListBean>row(inquiries, q -> "2".equals(q.carpriceId));
		inquiries.getAdapter().getView(quoted, null, inquiries).findViewById(R.id.iv_imageview).performClick();
		DetailedInformationActivity look = next(news, DetailedInformationActivity.class);
		assertEquals("17.60", text(look, R.id.tv_bare_car));
		assertEquals("本月可提车", text(look, R.id.tv_message));

		// Switches to the user who asked, to see the offer from their side.
		login("13800000002");
		PriceParityDetailsActivity offers = offersFor("2");
		assertEquals("1", text(offers, R.id.tv_quotation_num));
		assertEquals("17.60", ((PriceParityDetailsBean) ((ListView) offers.findViewById(R.id.listview)).getAdapter().getItem(0)).bareCar);
	}

	/** The inquiry needs login, then buying time, way and plate city in that order; backing out of a picker keeps the choice. */
	@Test
	public void inquiryNeedsLoginAndItsChoices() {
		// logOut left no user, so the first press opens the login screen.
		ParityNowActivity car = carPage("dazhong", 1);
		int before = server.store.table("priceInquiries").size();
		click(car, R.id.bt_shishibijia);
		next(car, LoginActivity.class);

		// Logs in on a separate login screen while the car page stays open.
		login("13800000002");
		click(car, R.id.bt_shishibijia);
		assertEquals("请选择购车时间", ShadowToast.getTextOfLatestToast());
		click(car, R.id.rl_buytime);
		SelectTimeActivity time = next(car, SelectTimeActivity.class);
		click(time, R.id.rl_sevenday);
		giveBack(car, time);
		click(car, R.id.bt_shishibijia);
		assertEquals("请选择买新车还是置换", ShadowToast.getTextOfLatestToast());
		click(car, R.id.rl_relpaceorbuy);
		BuyWayActivity way = next(car, BuyWayActivity.class);
		click(way, R.id.rl_reall);
		giveBack(car, way);
		click(car, R.id.bt_shishibijia);
		assertEquals("请选择上牌地", ShadowToast.getTextOfLatestToast());
		// None of the refused presses stored an inquiry.
		assertEquals(before, server.store.table("priceInquiries").size());

		String chosen = text(car, R.id.tv_parity_time);
		click(car, R.id.rl_buytime);
		SelectTimeActivity again = next(car, SelectTimeActivity.class);
		// Backing out hands back no new choice, so the earlier buying time remains.
		click(again, R.id.title_left);
		giveBack(car, again);
		click(car, R.id.rl_relpaceorbuy);
		BuyWayActivity wayAgain = next(car, BuyWayActivity.class);
		click(wayAgain, R.id.title_left);
		giveBack(car, wayAgain);
		click(car, R.id.bt_shishibijia);
		assertEquals("请选择上牌地", ShadowToast.getTextOfLatestToast());
		assertEquals(chosen, text(car, R.id.tv_parity_time));
	}

	/** A quote needs a bare-car price and a validity date of today or later; a past date is refused. */
	@Test
	public void quoteNeedsBarePriceAndValidDate() {
		// A fresh inquiry for this shop's brand, with no quote yet.
		server.store.insert("priceInquiries", JSONObject.parseObject("{\"carpriceId\":\"91\",\"userId\":\"2\",\"carId\":\"1019\","
				+ "\"buyTime\":\"7天内\",\"buyType\":\"全款购新车\",\"state\":\"0\",\"createTime\":\"2015-07-01 09:00:00\"}"));
		login("13800000003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_news);
		ShopNewsMainActivity news = next(main, ShopNewsMainActivity.class);
		click(news, R.id.rb_quotation);
		ListView inquiries = page(news, ShopQuotationFragment.class).findViewById(R.id.xlistview);
		waitFor("inquiries", () -> inquiries.getAdapter() instanceof HeaderViewListAdapter);
		int before = server.store.table("quotes").size();
		// The new row must appear below the header before it can be opened.
		waitFor("the new inquiry", () -> CarPriceJobsTest.<QuotationListBean>row(inquiries, q -> "91".equals(q.carpriceId)) > 0);
		int at = CarPriceJobsTest.<QuotationListBean>row(inquiries, q -> "91".equals(q.carpriceId));
		inquiries.getAdapter().getView(at, null, inquiries).findViewById(R.id.iv_imageview).performClick();
		MyQuotedPriceActivity quote = next(news, MyQuotedPriceActivity.class);
		type(quote, R.id.et_edittext02, "27.00");
		click(quote, R.id.button_submit);
		// A price without a date is refused before anything is sent.
		assertEquals("请设置有效时间", ShadowToast.getTextOfLatestToast());

		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the app's clock starts at 1970 under Robolectric
		// Builds today's date in the format the toast and field use.
		Time now = new Time("GMT+8");
		now.setToNow();
		String today = now.format("%Y-%m-%d");
		click(quote, R.id.tv_use_time);
		// Month 5 is June, so 2015-06-01 lies in the past: it is refused and the field stays
		// empty.
		pickDate(2015, 5, 1);
		assertEquals("设置的有效时间必须是" + today + "或" + today + "以后的时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(quote, R.id.tv_use_time));
		click(quote, R.id.tv_use_time);
		pickDate(now.year, now.month, now.monthDay);
		assertEquals(today, text(quote, R.id.tv_use_time));
		// No quote was stored, because submit was not pressed again.
		assertEquals(before, server.store.table("quotes").size());
	}

	/** The offers sort by bare-car price as numbers, or newest first. */
	@Test
	public void offersSortByPriceOrTime() {
		// Inquiry 90 with three quotes whose price order and time order differ.
		server.store.insert("priceInquiries", JSONObject.parseObject("{\"carpriceId\":\"90\",\"userId\":\"2\",\"carId\":\"1001\","
				+ "\"state\":\"1\",\"createTime\":\"2015-07-01 09:00:00\"}"));
		server.store.insert("quotes", JSONObject.parseObject("{\"carpriceId\":\"90\",\"userId\":\"1\",\"bareCar\":\"27.20\","
				+ "\"createTime\":\"2015-07-01 10:00:00\"}"));
		server.store.insert("quotes", JSONObject.parseObject("{\"carpriceId\":\"90\",\"userId\":\"3\",\"bareCar\":\"9.80\","
				+ "\"createTime\":\"2015-07-01 09:30:00\"}"));
		server.store.insert("quotes", JSONObject.parseObject("{\"carpriceId\":\"90\",\"userId\":\"1\",\"bareCar\":\"120.00\","
				+ "\"createTime\":\"2015-07-02 08:00:00\"}"));
		login("13800000002");
		PriceParityDetailsActivity details = offersFor("90");
		ListView offers = details.findViewById(R.id.listview);
		assertEquals("3", text(details, R.id.tv_quotation_num));
		// As strings the order would be 120.00, 27.20, 9.80, so this order proves the prices are
		// compared as numbers.
		assertEquals("9.80 27.20 120.00", bareCars(offers));
		click(details, R.id.rb_time);
		// Newest first: 07-02 08:00 (120.00), 07-01 10:00 (27.20), 07-01 09:30 (9.80).
		assertEquals("120.00 27.20 9.80", bareCars(offers));
		click(details, R.id.rb_price);
		assertEquals("9.80 27.20 120.00", bareCars(offers));
	}

	/** A pushed new offer (opt 2) reloads the open offers; opening a price push goes to the user's 比价 tab or the shop's 报价 tab. */
	@Test
	public void pricePushesReloadOffersAndOpenPriceTabs() {
		server.store.insert("priceInquiries", JSONObject.parseObject("{\"carpriceId\":\"92\",\"userId\":\"2\",\"carId\":\"1002\","
				+ "\"state\":\"0\",\"createTime\":\"2015-07-03 09:00:00\"}"));
		login("13800000002");
		PriceParityDetailsActivity details = offersFor("92");
		assertEquals("请耐心等待4S店报价", text(details, R.id.tv_textview));
		// The quote is stored first so that the reload the push triggers finds it.
		server.store.insert("quotes", JSONObject.parseObject("{\"carpriceId\":\"92\",\"userId\":\"1\",\"bareCar\":\"29.00\","
				+ "\"createTime\":\"2015-07-03 10:00:00\"}"));
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2");
		// A received push with opt 2 reloads the open offers screen, so the count becomes 1 and
		// the waiting text hides.
		waitFor("the new offer", () -> "1".equals(text(details, R.id.tv_quotation_num)));
		assertEquals(View.GONE, details.findViewById(R.id.tv_textview).getVisibility());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2");
		UserNewsMainActivity userNews = opened(UserNewsMainActivity.class);
		assertTrue(((RadioButton) userNews.findViewById(R.id.rb_price_parity)).isChecked());
		ListView inquiries = page(userNews, UserPriceParityFragment.class).findViewById(R.id.xlistview);
		waitFor("the user's inquiries", () -> inquiries.getAdapter() instanceof HeaderViewListAdapter);

		// As the shop, opening a push with opt 1 lands on the 报价 tab.
		login("13800000001");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "1");
		ShopNewsMainActivity shopNews = opened(ShopNewsMainActivity.class);
		assertTrue(((RadioButton) shopNews.findViewById(R.id.rb_quotation)).isChecked());
	}

	/** The screen a push notification opened. */
	private static <T extends Activity> T opened(Class<T> expected) {
		// A push opens its screen from the application context, so the start is recorded on the
		// application's shadow, not an activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void push(String action, String opt) {
		Bundle extras = new Bundle();
		// The opt value travels as JSON in the push's extra field.
		extras.putString(JPushInterface.EXTRA_EXTRA, "{\"opt\":\"" + opt + "\"}");
		JPushInterface.deliverPush(RuntimeEnvironment.getApplication(), action, extras);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String bareCars(ListView offers) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < offers.getAdapter().getCount(); i++) {
			// Joins the prices with single spaces, giving strings such as "9.80 27.20 120.00".
			s.append(i == 0 ? "" : " ").append(((PriceParityDetailsBean) offers.getAdapter().getItem(i)).bareCar);
		}
		return s.toString();
	}
}
