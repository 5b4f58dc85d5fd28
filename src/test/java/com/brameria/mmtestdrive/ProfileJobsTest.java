package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 5-8: view a profile, edit my profile, get verified, manage my cars. */
public class ProfileJobsTest extends BackendTestCase {

	@After
	public void forgetUser() {
		SoftApplication.userInfo = null;
	}

	/** Logs in, opens the home screen and taps the menu avatar: the own personal centre. */
	private static PersonInfoActivity myPage(String phone) {
		login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.nwiv_head);
		PersonInfoActivity page = next(main, PersonInfoActivity.class);
		waitFor("profile pages", () -> page.findViewById(R.id.tv_personality_sign) != null);
		return page;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void viewMyProfile() {
		PersonInfoActivity page = myPage("13800000002");
		waitFor("own profile", () -> "小美".equals(text(page, R.id.tv_name)));
		assertEquals("100", text(page, R.id.tv_score_comment));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_exchange).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_private_chat).getVisibility());
		waitFor("personal info", () -> "旅游,摄影".equals(text(page, R.id.tv_interest)));
		assertEquals("3年", text(page, R.id.tv_year_limit));
		assertEquals(2, ((ListView) page.findViewById(R.id.listview)).getCount());
	}
}
