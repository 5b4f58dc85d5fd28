/*
 * Builds the home activity under Robolectric and waits until its banner pager has an adapter and
 * every pager child is an ImageView with a drawable. It then prints the visible texts of the whole
 * window, indented by depth, and the banner counts. Finally it opens the sliding menu and prints
 * the subtree that holds the settings row.
 */
package com.brameria.mmtestdrive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.slidingmenu.SlidingMenu;
import com.brameria.mmtestdrive.widget.SubViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not part of the test run: README's start command. Starts the back-end stand-in, opens the launcher
 * under Robolectric and prints what the home screen and its menu show.
 */
public class AppStart extends BackendTestCase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SubViewPager pager = main.findViewById(R.id.subViewPager);
		// The banners come from the back end on worker threads, so the test must wait rather than
		// read at once.
		waitFor("home banners", () -> pager.getAdapter() != null);
		waitFor("banner images", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (!(pager.getChildAt(i) instanceof ImageView) || ((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		System.out.println("=== home screen (back-end stand-in at " + server.base + ") ===");
		print(main.getWindow().getDecorView(), "");
		System.out.println("banners: " + ((ViewGroup) main.findViewById(R.id.ll_dots)).getChildCount()
				+ ", banner images loaded in the pager: " + pager.getChildCount());
		main.toggle();
		View menu = main.findViewById(R.id.rl_setting);
		// Climbs from the settings row to the child placed directly in the SlidingMenu, which is
		// the whole menu.
		while (!(menu.getParent() instanceof SlidingMenu)) {
			menu = (View) menu.getParent();
		}
		System.out.println("=== menu ===");
		print(menu, "");
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getParent() instanceof SubViewPager) {
			System.out.println(indent + "[banner image loaded]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
