/*
 * Exercises the app's chat, points mall, task rewards and invitation screens under Robolectric,
 * checking both what the screens show and what the backend's `server.store` records. A test logs
 * in with `login`, builds the home screen, clicks its tiles and follows each started screen with
 * `next`. It waits for asynchronous loads with `waitFor` and `waitForToast`. Several pieces of
 * state are static or singletons and outlive a test: `SoftApplication.userInfo`, the
 * `EMChatManager` session, `ChatActivity.activityInstance` and the last share kept by `Platform`.
 * `forgetUser` clears the first three after each test, so every test starts logged out.
 */
package com.brameria.mmtestdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.activities.activity.ActiveActivity;
import com.brameria.mmtestdrive.activities.activity.ActiveDetailActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveActivity;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.news.activity.UserNewsMainActivity;
import com.brameria.mmtestdrive.pointsmall.activity.CreditDetailsActivity;
import com.brameria.mmtestdrive.pointsmall.activity.ExchangeAddressActivity;
import com.brameria.mmtestdrive.pointsmall.activity.MyMallActivity;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallActivity;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallListActivity;
import com.brameria.mmtestdrive.setting.activity.InfitationCodeActivity;
import com.brameria.mmtestdrive.setting.activity.RequestFriendsActivity;
import com.brameria.mmtestdrive.setting.activity.SettingActivity;
import com.brameria.mmtestdrive.setting.activity.ShareFriendsActivity;
import com.brameria.mmtestdrive.tasks.activity.HowGetPointsActivity;
import com.brameria.mmtestdrive.tasks.activity.TaskRewardActivity;
import com.brameria.mmtestdrive.widget.HorizontalListView;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.easemob.chat.EMChatManager;
import com.easemob.chatui.activity.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;

/** Private chat, the points mall, earning points, inviting friends. */
public class SocialJobsTest extends BackendTestCase {

	@After
	public void forgetUser() {
		// Drains outstanding requests before the user is cleared, so no callback from this test
		// runs once the next test's state is in place.
		finishRequests();
		SoftApplication.userInfo = null;
		EMChatManager.getInstance().logout();
		// The static open-chat instance decides whether an incoming message counts as read at
		// once, as `newMessageBadgeAndNotification` relies on, so a stale one would change later
		// results.
		ChatActivity.activityInstance = null;
	}

	private static MainActivity home() {
		// `setup` runs create, start and resume; tests call this again after `login` so the home
		// screen is built for the logged-in user.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void waitForList(ListView list, int rows) {
		// Uses at least rather than exactly, and `rows` includes header and footer rows; for
		// example `waitForList(list, 3)` in `chatPrivately` means one event plus the
		// pull-to-refresh header and footer.
		waitFor("list of " + rows, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	/** Clicks a button of one row of a list (position counts the list's header rows). */
	private static void clickInRow(ListView list, int position, int id) {
		// A fresh row view is built with no convert view and its button's listener is run
		// directly; idling the main looper then runs the work the click posted.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void redeemGoodsInThePointsMall() {
		// Seeds 100 points so the 50-point coupon is affordable; the last assertion expects 100 -
		// 50 = 50.
		server.store.find("users", "userId", "2").put("integral", "100");
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_mall);
		PointsMallActivity mall = next(main, PointsMallActivity.class);
		// The points total arrives asynchronously, so the test polls the text rather than reading
		// it once.
		waitFor("my points", () -> text(mall.getWindow().getDecorView(), R.id.tv_points).equals("100"));
		assertEquals("优惠券", text(mall.getWindow().getDecorView(), R.id.tv_textview02));
		ListView hot = mall.findViewById(R.id.xlistview);
		// Position 2 is the first hot item, past the pull-to-refresh header and the mall header
		// that `mallExchangeRules` counts.
		assertEquals("车载手机支架", text(hot.getAdapter().getView(2, null, hot), R.id.tv_name));
		SubViewPager banner = mall.findViewById(R.id.subViewPager);
		waitFor("banner", () -> banner.getAdapter() != null);
		click(mall, R.id.tv_point);
		HowGetPointsActivity how = next(mall, HowGetPointsActivity.class);
		assertEquals("file:///android_asset/getpoints.html", shadowOf((WebView) how.findViewById(R.id.webview)).getLastLoadedUrl());

		// The mall screen is still usable after the how-to screen starts, because Robolectric
		// keeps earlier activities alive.
		click(mall, R.id.rl_relativeLayout02);
		PointsMallListActivity coupons = next(mall, PointsMallListActivity.class);
		ListView list = coupons.findViewById(R.id.xlistview);
		waitForList(list, 3);
		// Position 1 is the first coupon, past the pull-to-refresh header.
		clickInRow(list, 1, R.id.btn_exchange);
		CreditDetailsActivity details = next(coupons, CreditDetailsActivity.class);
		waitFor("details", () -> text(details.getWindow().getDecorView(), R.id.tv_name).equals("试驾50元代金券"));
		click(details, R.id.tv_exchange_button);
		// The exchange asks for confirmation in a dialog whose second button confirms.
		TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button02);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		waitForToast("兑换成功");
		// A successful exchange opens the user's own goods list from the details screen.
		MyMallActivity mine = next(details, MyMallActivity.class);
		ListView orders = mine.findViewById(R.id.xlistview);
		waitForList(orders, 4); // the new coupon and an older one
		// Row 1 is the newest order, past the header.
		assertEquals("试驾50元代金券", text(orders.getAdapter().getView(1, null, orders), R.id.tv_name));
		assertEquals("50", server.store.find("users", "userId", "2").getString("integral"));
	}

	@Test
	public void earnPointsWithTasks() {
		login("13800000002");
		// Reads user 2's total from the store before any task runs, so the later checks can work
		// with differences.
		int points = points();
		MainActivity main = home();
		click(main, R.id.rl_mm_assignment);
		TaskRewardActivity tasks = next(main, TaskRewardActivity.class);
		View page = tasks.getWindow().getDecorView();
		waitFor("my points", () -> text(page, R.id.tv_my_integral).equals(String.valueOf(points)));
		assertEquals("未签到", text(page, R.id.tv_sign));

		click(tasks, R.id.tv_sign);
		// Signing in is worth 5 points and flips the label to signed in.
		waitForToast("签到成功，获得5积分");
		assertEquals("已签到", text(page, R.id.tv_sign));
		click(tasks, R.id.tv_sign); // once a day
		// A second sign-in the same day is refused with a toast and no points.
		waitForToast("已签到，请明天再来！");

		click(tasks, R.id.tv_wechat);
		waitForToast("分享成功");
		// The share adds 10 points on top of the 5 from signing in, so the screen shows points +
		// 15.
		waitFor("share points", () -> text(page, R.id.tv_my_integral).equals(String.valueOf(points + 15)));
		// `Platform.getLastShare` holds the last share request; its URL is the link the task
		// shares.
		assertEquals("http://download.example/app/install.html", Platform.getLastShare().toMap().get("url"));

		ListView activityTasks = tasks.findViewById(R.id.listview01);
		waitForList(activityTasks, 1);
		// This list has no header, so row 0 is the first event task; claiming it adds 10, which
		// makes 5 + 10 + 10 = 25.
		clickInRow(activityTasks, 0, R.id.tv_score);
		waitForToast("领取成功，获得10积分");
		assertEquals(points + 25, points());

		// The task screen is finished so that the mall, opened from home, loads the total again
		// and must agree with the store.
		tasks.finish();
		click(main, R.id.rl_mall);
		PointsMallActivity mall = next(main, PointsMallActivity.class);
		waitFor("points in the mall", () -> text(mall.getWindow().getDecorView(), R.id.tv_points).equals(String.valueOf(points + 25)));
	}

	@Test
	public void chatPrivately() {
		MainActivity main = home();
		// A logged-out user who taps the messages tile is sent to login first.
		click(main, R.id.rl_news); // not logged in yet
		next(main, LoginActivity.class);
		login("13800000002");
		// The home screen is rebuilt so it reflects the logged-in user.
		main = home();

		click(main, R.id.rl_activity);
		ActiveActivity events = next(main, ActiveActivity.class);
		ListView list = events.findViewById(R.id.lv_active);
		waitForList(list, 3); // with the pull-to-refresh header and footer
		// `performItemClick` uses list positions, so 1 is the first event.
		list.performItemClick(null, 1, 0); // row 0 is the pull-to-refresh header
		ActiveDetailActivity event = next(events, ActiveDetailActivity.class);
		// The organiser's name loads asynchronously; it is captured only once it is non-empty.
		waitFor("organiser", () -> text(event.getWindow().getDecorView(), R.id.tv_username).length() > 0);
		String organiser = text(event.getWindow().getDecorView(), R.id.tv_username);
		click(event, R.id.bt_sendmsg1);
		ChatActivity chat = next(event, ChatActivity.class);
		assertEquals(organiser, text(chat.getWindow().getDecorView(), R.id.name));
		type(chat, R.id.et_sendmessage, "你好，活动还能报名吗？");
		click(chat, R.id.btn_send);
		// Simulates a reply from the chat partner; idling the looper lets the chat list update.
		EMChatManager.getInstance().deliverMessage(chat, chat.getToChatUsername(), "可以，欢迎！");
		shadowOf(Looper.getMainLooper()).idle();
		ListView messages = chat.findViewById(R.id.list);
		// Two rows: the sent question and the reply.
		assertEquals(2, messages.getAdapter().getCount());
		// Received messages show as sender name, colon and text.
		assertEquals(organiser + ": 可以，欢迎！", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());

		// Going back through the home screen, the conversation list must show the organiser with
		// the last message.
		click(main, R.id.rl_news);
		UserNewsMainActivity news = next(main, UserNewsMainActivity.class);
		ListView conversations = news.findViewById(R.id.list);
		waitForList(conversations, 1);
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals(organiser, text(row, R.id.name));
		assertEquals("可以，欢迎！", text(row, R.id.message));
	}

	/** A message while the home screen shows puts up the badge; with the app in the background it is a notification that opens the chat. */
	@Test
	public void newMessageBadgeAndNotification() {
		login("13800000002");
		// Keeps the controller so the home screen can be moved to the background later.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		View badge = main.findViewById(R.id.unread_msg_number_right);
		assertEquals(View.GONE, badge.getVisibility());
		// With the home screen in the foreground, a new message only shows the unread badge; no
		// notification is posted.
		EMChatManager.getInstance().deliverMessage(main, "3", "您的试驾车已备好");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		NotificationManager notifications = main.getSystemService(NotificationManager.class);
		assertEquals(null, shadowOf(notifications).getNotification(EMChatManager.NOTIFY_ID));

		// Pausing and stopping the home screen puts the app in the background, where messages turn
		// into notifications.
		home.pause().stop();
		EMChatManager.getInstance().deliverMessage(main, "1", "周末有空来店里看看");
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(EMChatManager.NOTIFY_ID);
		assertEquals("1 发来了一条消息！", notification.tickerText.toString());
		// The content text counts both unread senders, 3 and 1, and both of their messages.
		assertEquals("2个好友，发来了2条消息！", shadowOf(notification).getContentText().toString());
		// The notification's pending intent is opened as a chat with its saved intent, as a tap on
		// it would do.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("1", chat.getToChatUsername());
		ListView messages = chat.findViewById(R.id.list);
		// The chat with 1 shows its one message, which is now read, leaving only the message from
		// 3 unread.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount()); // the one from 3

		// Clears earlier notifications so the last check sees only what this delivery posts.
		notifications.cancelAll();
		EMChatManager.getInstance().deliverMessage(chat, "1", "到店请找王经理"); // read at once in the open chat
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.getAdapter().getCount());
		// The unread count stays at 1 and nothing is posted, because a message to the open chat is
		// read at once.
		assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void inviteFriends() {
		login("13800000002");
		MainActivity main = home();
		click(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);

		// Sharing the app from settings uses a different link from the task screen's share.
		click(setting, R.id.rl_friends_share);
		ShareFriendsActivity share = next(setting, ShareFriendsActivity.class);
		click(share, R.id.rl_wechatmoments);
		waitForToast("分享成功");
		assertEquals("http://share.example/app/install.html", Platform.getLastShare().toMap().get("url"));

		click(setting, R.id.rl_infitation_code);
		InfitationCodeActivity code = next(setting, InfitationCodeActivity.class);
		// The user's own code is "MM" followed by the user id: user 2 has MM2, and in
		// `invitationCodeRules` user 3's own code is MM3.
		assertEquals("MM2", text(code.getWindow().getDecorView(), R.id.tv_infitation_code));
		click(code, R.id.tv_submit); // nothing typed
		waitForToast("请填写您的邀请码！");
		type(code, R.id.et_infitation_code, "MM1");
		click(code, R.id.tv_submit);
		waitForToast("提交成功");
		// The accepted code is stored on user 2's record as `yourCode`.
		assertEquals("MM1", server.store.find("users", "userId", "2").getString("yourCode"));

		click(code, R.id.rl_request);
		RequestFriendsActivity request = next(code, RequestFriendsActivity.class);
		click(request, R.id.rl_qq);
		waitForToast("分享成功");
		// The friend request share starts with the user's own code, not the one just entered.
		assertTrue(Platform.getLastShare().toMap().get("text").toString().startsWith("我的邀请码:MM2"));
	}

	@Test
	public void shareSheetSharesThroughShareSdk() {
		MainActivity main = home();
		click(main, R.id.rl_group_test_drive);
		GroupTestDriveActivity group = next(main, GroupTestDriveActivity.class);
		click(group, R.id.title_right); // sharing asks for a login first
		next(group, LoginActivity.class);

		login("13800000002");
		// After login, the same button on the group screen opens the share sheet as a popup
		// window.
		click(group, R.id.title_right);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		HorizontalListView platforms = sheet.getContentView().findViewById(R.id.hlv_listview);
		// The sheet offers five platforms; position 3 is the one labelled as the chat app checked
		// below.
		assertEquals(5, platforms.getAdapter().getCount());
		View wechat = platforms.getAdapter().getView(3, null, platforms);
		assertEquals("微信", ((TextView) wechat.findViewById(R.id.tv_textview)).getText().toString());
		wechat.findViewById(R.id.ll_linearlayout).performClick();
		waitForToast("分享成功");
		// A successful share closes the sheet.
		assertFalse(sheet.isShowing());
		assertEquals("我参与了试驾会、交友会，帮你寻找气味相同的人", Platform.getLastShare().toMap().get("text"));
	}

	/** Guests see the mall but are sent to log in to exchange; too few points lead to earning more; goods that ship ask for each address field in turn. */
	@Test
	public void mallExchangeRules() {
		MainActivity main = home();
		click(main, R.id.rl_mall);
		PointsMallActivity guestMall = next(main, PointsMallActivity.class);
		// A guest can browse the mall, but its title button leads to login.
		click(guestMall, R.id.title_right);
		next(guestMall, LoginActivity.class);
		ListView guestHot = guestMall.findViewById(R.id.xlistview);
		// Seven rows: the pull-to-refresh header and footer, the mall header and four hot goods.
		waitForList(guestHot, 7);
		// Position 3 is the second hot good, since positions include the headers.
		clickInRow(guestHot, 3, R.id.btn_exchange);
		CreditDetailsActivity guestDetails = next(guestMall, CreditDetailsActivity.class);
		click(guestDetails, R.id.tv_exchange_button);
		// Exchanging as a guest also goes to login.
		next(guestDetails, LoginActivity.class);

		// Seeds 100 points, which is less than the 500-point good's price.
		server.store.find("users", "userId", "2").put("integral", "100");
		login("13800000002");
		click(main, R.id.rl_mall);
		PointsMallActivity mall = next(main, PointsMallActivity.class);
		ListView hot = mall.findViewById(R.id.xlistview);
		waitForList(hot, 7); // pull-to-refresh header and footer, mall header, 4 hot goods
		clickInRow(hot, 4, R.id.btn_exchange); // 500 points
		CreditDetailsActivity dear = next(mall, CreditDetailsActivity.class);
		waitFor("details", () -> text(dear.getWindow().getDecorView(), R.id.tv_points).equals("500"));
		// 100 is less than 500, so the exchange shows the not-enough-points dialog instead of
		// confirming.
		click(dear, R.id.tv_exchange_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的积分余额不足，请先获取积分吧！", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_button02).performClick(); // 去赚积分
		next(dear, TaskRewardActivity.class);

		// Reuses the mall's list; position 2 is the first hot good, one that has to be shipped.
		clickInRow(hot, 2, R.id.btn_exchange); // a phone holder, shipped
		CreditDetailsActivity holder = next(mall, CreditDetailsActivity.class);
		waitFor("details", () -> text(holder.getWindow().getDecorView(), R.id.tv_name).equals("车载手机支架"));
		click(holder, R.id.tv_exchange_button);
		// Confirming a shipped good opens the address form instead of exchanging at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button02).performClick();
		ExchangeAddressActivity address = next(holder, ExchangeAddressActivity.class);
		// The address form checks its fields in a fixed order, address, receiver and then contact,
		// and names only the first empty one.
		click(address, R.id.btn_confirm);
		waitForToast("收件地址不能为空");
		type(address, R.id.et_address, "北京市朝阳区建国路1号");
		click(address, R.id.btn_confirm);
		waitForToast("收件人不能为空");
		type(address, R.id.et_people, "小美");
		click(address, R.id.btn_confirm);
		waitForToast("联系方式不能为空");
		type(address, R.id.et_contact, "13800000002");
		click(address, R.id.btn_confirm);
		waitForToast("兑换成功");
		next(address, MyMallActivity.class);
		// The order is found by its goods id in the `goodsOrders` table.
		JSONObject order = server.store.where("goodsOrders", r -> "1".equals(r.getString("mallgoodsId"))).get(0);
		assertEquals("北京市朝阳区建国路1号", order.getString("address"));
		assertEquals("小美", order.getString("receiver"));
		// The 100 seeded points less the holder's price leaves 40.
		assertEquals(40, points());
	}

	/** Tasks need a login; a task not yet done can't be claimed; a platform shared today shows as shared and can't be tapped again. */
	@Test
	public void taskRules() {
		MainActivity main = home();
		click(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.rl_reward_task); // tasks are a logged-in user's
		next(setting, LoginActivity.class);

		login("13800000003");
		click(main, R.id.rl_mm_assignment);
		TaskRewardActivity tasks = next(main, TaskRewardActivity.class);
		ListView activityTasks = tasks.findViewById(R.id.listview01);
		waitForList(activityTasks, 1);
		// Position 0 is the first task, since this list has no header.
		clickInRow(activityTasks, 0, R.id.tv_score); // signed up for no event yet
		waitForToast("您还没有达到领取积分要求");
		int[] platforms = { R.id.tv_qq, R.id.tv_qqzone, R.id.tv_wechat };
		for (int i = 0; i < platforms.length; i++) {
			// A fresh copy of `i + 1` is needed because the lambda can capture only effectively
			// final locals; it is the number of shares user 3 should have stored after this tap.
			int shared = i + 1;
			click(tasks, platforms[i]);
			waitFor("share stored", () -> server.store.where("shares", r -> "3".equals(r.getString("userId"))).size() == shared);
		}

		tasks.finish();
		click(main, R.id.rl_mm_assignment);
		TaskRewardActivity again = next(main, TaskRewardActivity.class);
		// Lets the reopened task screen finish loading today's shares before the labels are
		// checked.
		finishRequests();
		for (int platform : platforms) { // every platform shared today, not only the first
			assertEquals("已分享", text(again.getWindow().getDecorView(), platform));
			// A platform already shared today is labelled shared and is no longer clickable.
			assertFalse(again.findViewById(platform).isClickable());
		}
	}

	/** Only spaces count as no code; my own code is refused and the screen stays for another try. */
	@Test
	public void invitationCodeRules() {
		login("13800000003");
		InfitationCodeActivity code = Robolectric.buildActivity(InfitationCodeActivity.class).setup().get();
		// Three spaces are treated like an empty field.
		type(code, R.id.et_infitation_code, "   ");
		click(code, R.id.tv_submit);
		waitForToast("请填写您的邀请码！");
		type(code, R.id.et_infitation_code, "MM3"); // my own
		click(code, R.id.tv_submit);
		waitForToast("邀请码无效");
		// An invalid code leaves the screen open for another try.
		assertFalse(code.isFinishing());
		type(code, R.id.et_infitation_code, "MM2");
		click(code, R.id.tv_submit);
		waitForToast("提交成功");
		// A valid code closes the screen.
		assertTrue(code.isFinishing());
	}

	private static int points() {
		// Always reads user 2's record, the user the points tests log in as.
		return Integer.parseInt(server.store.find("users", "userId", "2").getString("integral"));
	}
}
