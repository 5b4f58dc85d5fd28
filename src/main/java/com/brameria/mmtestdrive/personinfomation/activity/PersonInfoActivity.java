/*
 * Shows one user's profile for the id passed in by the caller. Each time the screen resumes it
 * fetches that user from the server, then fills the header with avatar, name, points and sex icon.
 * It shows a points-mall button for the logged-in user's own profile and a private-chat button for
 * anyone else. After each successful fetch it rebuilds a two-page ViewPager that follows both
 * swipes and two radio buttons. An underline image slides between the two tab halves, using the
 * offset and width that InitImageView measures during initView.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.parser.UserInfoParser;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;
import com.brameria.mmtestdrive.personinfomation.adapter.PersonInfoMainAdapter;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 个人信息界面
 * 
 */
public class PersonInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Log tag passed to LogUtil for request failures.
	 */
	private static final String tag = "PersonInfoMainActivity";
	@ViewInject(R.id.rl_title_layout)
	private RelativeLayout rl_title_layout;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.nwiv_head)
	private NetWorkImageView nwiv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_score_comment)
	private TextView tv_score_comment;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_private_chat)
	private TextView tv_private_chat;
	@ViewInject(R.id.tv_exchange)
	private TextView tv_exchange;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.rb_person_info)
	private RadioButton rb_person_info;
	@ViewInject(R.id.rb_car_info)
	private RadioButton rb_car_info;
	@ViewInject(R.id.iv_line)
	private ImageView iv_line;
	/**
	 * Set only by a successful fetch; the private-chat handler reads its id, name and photo.
	 */
	private UserInfo userInfo;
	private String userId;
	/**
	 * Page keys handed to the adapter, one per tab.
	 */
	private List<Integer> lists;
	private PersonInfoMainAdapter personInfoMainAdapter;
	// tab 下标
	public static final int TAB_INDEX_TAB_1 = 0;
	public static final int TAB_INDEX_TAB_2 = 1;
	/**
	 * Index matches the page index, so onPageSelected can check the button for a page by position.
	 */
	private List<RadioButton> radioButtons;
	private int currIndex = 0;
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_person_info_main);
		this.setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Expects the extras to hold a nested Bundle under "bundle"; without it this chain throws.
		userId = getIntent().getExtras().getBundle("bundle").getString("userId");
		lists = new ArrayList<Integer>();
		radioButtons = new ArrayList<RadioButton>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		rl_title_layout.setBackgroundResource(R.color.person_info_bg);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setVisibility(View.GONE);
		tv_private_chat.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		rb_person_info.setOnClickListener(this);
		rb_car_info.setOnClickListener(this);
		// Order matters: page 0 is person info and page 1 is car info, matching the radio-button
		// order below.
		lists.add(0);
		lists.add(1);
		radioButtons.add(rb_person_info);
		radioButtons.add(rb_car_info);
		// Runs after injection because it positions iv_line.
		InitImageView();
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the header and pages reflect the server each time the
		// screen comes back to the foreground.
		getPersonDetailsInfo();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_exchange:
			bundle.clear();
			startNextActivity(PointsMallActivity.class, bundle);
			break;
		case R.id.tv_private_chat:
			bundle.clear();
			// Saves the other user as a local contact with nick and avatar, then opens chat with
			// their id under "userId".
			bundle.putString("userId", userInfo.userId);
			UserDao dao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(userInfo.userId);
			user.setNick(userInfo.name);
			user.setAvatar(userInfo.photo);
			dao.saveContact(user);
			startNextActivity(ChatActivity.class, bundle);
			break;
		case R.id.rb_person_info:
			changeView(0);
			break;
		case R.id.rb_car_info:
			changeView(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Offline, it only shows a toast. Otherwise it posts userId through UserInfoParser, and the
	 * callback dismisses the progress dialog before checking any outcome.
	 */
	private void getPersonDetailsInfo() {
		if (!NetUtil.isNetDeviceAvailable(PersonInfoActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			Request request = RequestMaker.getInstance().getRequest(map, new UserInfoParser(),
					ServerInterfaceDefinition.OPT_GET_USER_INFO);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserInfoResponse>() {

				@Override
				public void onComplete(UserInfoResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							userInfo = result.userInfo;
							nwiv_head.loadBitmap(userInfo.photo, R.drawable.default_header_icon, true);
							tv_name.setText(userInfo.name);
							// Null or empty points display as "0".
							if (StringUtil.isNullOrEmpty(userInfo.integral)) {
								tv_score_comment.setText("0");
							} else {
								tv_score_comment.setText(userInfo.integral);
							}
							// Sex "0" selects the man icon and "1" the female icon; any other
							// value leaves the icon as it was.
							if ("0".equals(userInfo.sex)) {
								iv_sex.setImageResource(R.drawable.man);
							} else if ("1".equals(userInfo.sex)) {
								iv_sex.setImageResource(R.drawable.female);
							}

							// When the fetched user is the logged-in one, the app-wide cached user
							// is replaced with the fresh copy.
							if (softApplication.getUserInfo().userId.equals(userInfo.userId)) {
								softApplication.setUserInfo(userInfo);
								tv_private_chat.setVisibility(View.GONE);
								tv_exchange.setVisibility(View.VISIBLE);
							} else {
								tv_exchange.setVisibility(View.GONE);
								tv_private_chat.setVisibility(View.VISIBLE);
							}

							// A new adapter is built on each successful fetch, so every resume
							// replaces both pages.
							personInfoMainAdapter = new PersonInfoMainAdapter(getSupportFragmentManager(), lists);
							personInfoMainAdapter.setUserId(userId);
							viewpager.setAdapter(personInfoMainAdapter);
							viewpager.setOnPageChangeListener(PersonInfoActivity.this);
							// With only two pages, a limit of one keeps both pages alive.
							viewpager.setOffscreenPageLimit(1);
						} else {
							// A non-zero code is only logged; the screen keeps whatever it showed
							// before.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});

		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// One is the distance between the underline's resting spots: offset + bmpW + offset. For
		// example, on a 720px screen with a 120px line, one is 120 + 120 + 120 = 360.
		int one = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(currIndex * one, one * arg0, 0, 0);
		// Updated after the animation is built, because its start point uses the previous index.
		currIndex = arg0;
		// Keeps the line at its end position; without fillAfter it would snap back to tab 0.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_line.startAnimation(animation);
		// Keeps the radio buttons in step when the page changes by swiping.
		radioButtons.get(arg0).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private void InitImageView() {
		// Decodes the drawable only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line_radio).getWidth();
		// Centres the line inside the first half of the screen. For example, (720/2 − 120)/2 =
		// 120.
		offset = (getScreenWidth() / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The matrix places the image at offset, and the tab animations translate relative to this
		// spot.
		matrix.postTranslate(offset, 0);
		iv_line.setImageMatrix(matrix);
	}

	private void changeView(int desTab) {
		// Smoothly scrolls to the page; onPageSelected then moves the line and checks the button.
		viewpager.setCurrentItem(desTab, true);
	}

}
