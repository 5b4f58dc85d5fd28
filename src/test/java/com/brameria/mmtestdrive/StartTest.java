/*
 * Opens the home screen logged out, checks that it shows one banner dot for each stored banner of
 * type "0", and checks that the orders tile sends a guest to login.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.widget.SubViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher shows the stand-in's home banners; a tile that needs login asks for it. */
public class StartTest extends BackendTestCase {

	@Test
	public void launcherShowsBannersAndSendsLoggedOutUserToLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SubViewPager pager = main.findViewById(R.id.subViewPager);
		// Counts the home banners in the store first; the dots row must end up with that many
		// children.
		long homeBanners = server.store.where("banners", b -> "0".equals(b.getString("type"))).size();
		// The pager's adapter is set only once the banners have loaded.
		waitFor("home banners", () -> pager.getAdapter() != null);
		assertEquals(homeBanners, ((android.widget.LinearLayout) main.findViewById(R.id.ll_dots)).getChildCount());

		click(main, R.id.rl_order);
		next(main, LoginActivity.class);
	}
}
