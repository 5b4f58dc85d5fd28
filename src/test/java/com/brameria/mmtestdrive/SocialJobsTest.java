package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.pointsmall.activity.CreditDetailsActivity;
import com.brameria.mmtestdrive.pointsmall.activity.MyMallActivity;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallActivity;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallListActivity;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27-30: private chat, the points mall, earning points, inviting friends. */
public class SocialJobsTest extends BackendTestCase {

	@After
	public void forgetUser() {
		SoftApplication.userInfo = null;
		EMChatManager.getInstance().logout();
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void waitForList(ListView list, int rows) {
		waitFor("list of " + rows, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	@Test
	public void redeemGoodsInThePointsMall() {
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_mall);
		PointsMallActivity mall = next(main, PointsMallActivity.class);
		waitFor("my points", () -> text(mall.getWindow().getDecorView(), R.id.tv_points).equals("100"));
		assertEquals("优惠券", text(mall.getWindow().getDecorView(), R.id.tv_textview02));

		click(mall, R.id.rl_relativeLayout02);
		PointsMallListActivity coupons = next(mall, PointsMallListActivity.class);
		ListView list = coupons.findViewById(R.id.xlistview);
		waitForList(list, 3);
		list.performItemClick(null, 1, 0);
		CreditDetailsActivity details = next(coupons, CreditDetailsActivity.class);
		waitFor("details", () -> text(details.getWindow().getDecorView(), R.id.tv_name).equals("试驾50元代金券"));
		click(details, R.id.tv_exchange_button);
		TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button02);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		waitForToast("兑换成功");
		MyMallActivity mine = next(details, MyMallActivity.class);
		ListView orders = mine.findViewById(R.id.xlistview);
		waitForList(orders, 2);
		assertEquals("50", server.store.find("users", "userId", "2").getString("integral"));
	}
}
