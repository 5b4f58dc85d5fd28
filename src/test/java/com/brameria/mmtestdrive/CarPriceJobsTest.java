package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brameria.mmtestdrive.cartype.activity.AppraiseActivity;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityListActivity;
import com.brameria.mmtestdrive.cartype.activity.ParityNowActivity;
import com.brameria.mmtestdrive.cartype.activity.SelectColorActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 9-11: the car library, a user's price inquiry and offers, a shop's quotes. */
public class CarPriceJobsTest extends BackendTestCase {

	/** Home 比价 -> brand list -> the brand's models in the drawer -> the car page of the model at that drawer row. */
	private static ParityNowActivity carPage(String brandFilter, int modelRow) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_parity_main);
		CarTypeActivity brands = next(main, CarTypeActivity.class);
		ListView list = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		type(brands, R.id.filter_edit, brandFilter);
		list.performItemClick(null, 0, 0);
		ListView drawer = brands.findViewById(R.id.listview);
		waitFor("models", () -> drawer.getAdapter() != null);
		drawer.performItemClick(null, modelRow, 0);
		ParityNowActivity car = next(brands, ParityNowActivity.class);
		waitFor("car details", () -> text(car, R.id.tv_price_parity).length() > 0);
		return car;
	}

	/** Hands the result a picker screen set back to the screen that opened it. */
	private static void giveBack(Activity opener, Activity picker) {
		shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void browseCarLibrary() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rl_parity_main);
		CarTypeActivity brands = next(main, CarTypeActivity.class);
		ListView list = brands.findViewById(R.id.lv_cartype);
		waitFor("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println(((com.brameria.mmtestdrive.cartype.sortlist.SortModel) list.getAdapter().getItem(i)).getName());
		}
		type(brands, R.id.filter_edit, "aodi");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		ListView drawer = brands.findViewById(R.id.listview);
		waitFor("models", () -> drawer.getAdapter() != null);
		System.out.println("models " + drawer.getAdapter().getCount());
		drawer.performItemClick(null, 1, 0);
		ParityNowActivity car = next(brands, ParityNowActivity.class);
		waitFor("car details", () -> text(car, R.id.tv_price_parity).length() > 0);
		System.out.println(text(car, R.id.tv_cartype_name) + " " + text(car, R.id.tv_price_parity) + " " + text(car, R.id.tv_star_parity)
				+ " " + text(car, R.id.tv_buy_num) + " " + text(car, R.id.tv_testdirve_num));

		click(car, R.id.ll_appraise_parity);
		AppraiseActivity appraise = next(car, AppraiseActivity.class);
		ListView reviews = appraise.findViewById(R.id.xlistview);
		waitFor("reviews", () -> reviews.getAdapter() != null);
		System.out.println("reviews " + reviews.getAdapter().getCount() + " " + text(appraise, R.id.tv_zonghe));

		click(car, R.id.rl_likecolor);
		SelectColorActivity colors = next(car, SelectColorActivity.class);
		ListView colorList = colors.findViewById(R.id.listview);
		waitFor("colours", () -> colorList.getAdapter().getCount() > 0);
		colorList.performItemClick(null, 1, 0);
		giveBack(car, colors);
		System.out.println("color " + text(car, R.id.tv_parity_color));

		click(car, R.id.rl_type_turnto);
		ParityListActivity trims = next(car, ParityListActivity.class);
		ExpandableListView ex = trims.findViewById(R.id.ex_list);
		System.out.println("trims groups " + ex.getExpandableListAdapter().getGroupCount());
		ex.performItemClick(null, 3, 0);
		giveBack(car, trims);
		System.out.println(text(car, R.id.tv_cartype_name) + " " + text(car, R.id.tv_price_parity));
	}
}
