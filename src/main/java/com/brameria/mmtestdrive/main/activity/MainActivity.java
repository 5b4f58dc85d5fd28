/*
 * Home screen of the app: it shows a self-advancing image banner, a grid of entry tiles that open
 * other screens, a city picker popup and a sliding side menu with the user's avatar and name.
 * onCreate builds the views and loads the banner from the server. It then starts a 5-second
 * background timer that moves the pager through the Handler, and asks for a location fix whose
 * city becomes the default, with a 12-second cutoff posted as this Runnable. onResume refreshes
 * the logged-in state: avatar, unread badges, chat SDK listeners and options, and push alias and
 * tags. Chat connection errors and saved instance flags drive the conflict and account-removed
 * dialogs, which lead back to login.
 */
package com.brameria.mmtestdrive.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.easemob.util.NetUtils;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.activity.ActiveActivity;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.consult.activity.BuyCarConsultActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.grouptestdrive.activity.GroupTestDriveActivity;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.adapter.CitysAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.main.bean.CitysInfo;
import com.brameria.mmtestdrive.main.parser.CarouselParser;
import com.brameria.mmtestdrive.main.parser.CitysParser;
import com.brameria.mmtestdrive.main.response.CarouselResponse;
import com.brameria.mmtestdrive.main.response.CitysResponse;
import com.brameria.mmtestdrive.news.activity.ShopNewsMainActivity;
import com.brameria.mmtestdrive.news.activity.UserNewsMainActivity;
import com.brameria.mmtestdrive.order.activity.ShopOrderMainActivity;
import com.brameria.mmtestdrive.order.activity.UserOrderMainActivity;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.pointsmall.activity.PointsMallActivity;
import com.brameria.mmtestdrive.setting.UpdateVersion;
import com.brameria.mmtestdrive.setting.activity.SettingActivity;
import com.brameria.mmtestdrive.slidingmenu.SlidingFragmentActivity;
import com.brameria.mmtestdrive.slidingmenu.SlidingMenu;
import com.brameria.mmtestdrive.specialcar.activity.SpecialCarMainActivity;
import com.brameria.mmtestdrive.tasks.activity.TaskRewardActivity;
import com.brameria.mmtestdrive.testdriver.activity.ChooseBeautyActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AMapLocationListener, Runnable ,
		OnNotificationClickListener, OnMessageNotifyListener,PopupWindow.OnDismissListener{
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static String tag = "MainActivity";
	/** 轮播图 */
	private NetWorkImageView nwiv_image;
	/**
	 * Banner pager; the touch listener set in onCreate feeds its gesture detector so that taps
	 * reach the simple-click listener.
	 */
	private SubViewPager subViewPager;
	private BannerPagerAdapter bannerPageradapter;
	/**
	 * One indicator view per banner item, in the same order as carouselInfos; getAllCarousel fills
	 * it.
	 */
	private ArrayList<View> dots;
	/**
	 * Shared layout params for every dot, giving each a 10 px right and bottom margin.
	 */
	private LinearLayout.LayoutParams margin;
	private LinearLayout ll_dots;
	/**
	 * Pager position that the timer advances. It grows without bound and is reduced modulo the
	 * item count wherever an index is needed.
	 */
	private int currentPosition = 0;
	/**
	 * Previously selected pager position, used to uncheck its dot when the selection moves.
	 */
	private int oldPosition;
	private RelativeLayout rl_relativelayout_pager;
	private List<CarouselInfo> carouselInfos = new ArrayList<CarouselInfo>();
	/** RelativeLayout菜单图 */
	private RelativeLayout rl_mall, rl_car, rl_setting, rl_wallet,
			rl_mm_assignment, rl_aboutus,rl_parity_main,rl_testdrive_main;
	/** 城市 */
	private TextView tv_right_content, tv_city, tv_city_content;
	private List<CitysInfo> mainCityInfos, mainSoonCityInfos;
	private CitysAdapter gridViewAdapter, gridViewSoonAdapter;
	private GridView hlv_gridview, hlv_soon_gridview;// 已开通、即将开通
	private List<List<CitysInfo>> citysInfos;// 0已开通城市、1即将开通城市
	private PopupWindow city_popupWindow;
	/**
	 * Index of the open city last picked in the popup, handed to the adapter so it can mark that
	 * city; it stays -1 until a pick is made.
	 */
	private int pos = -1;

	private ImageView iv_head;
	private NetWorkImageView nwiv_head;
	private TextView tv_username;
	private SlidingMenu slidingMenu;
	/**
	 * Badges in the menu: the left one for order pushes, the right one for news pushes and unread
	 * chat messages.
	 */
	private TextView unread_msg_number_left, unread_msg_number_right;
	private SharedPreferences sharedPreferences;

	/**
	 * Set once the conflict dialog has been shown; onSaveInstanceState stores it so that a
	 * recreated screen goes straight to login.
	 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the application-wide list so the double back press and the conflict dialog can
		// finish it along with other screens.
		SoftApplication.unDestroyActivityList.add(this);
		// A restore after the account was removed or logged in elsewhere skips building this
		// screen: it finishes first, opens login, and returns before any view setup.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed",
						false)) {
			SoftApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// 判断显示提示用户信息
		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed",
				false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}

		// Puts the menu layout behind and the home layout on top; the lookups below depend on both
		// being inflated first.
		setBehindContentView(R.layout.activity_main_behind);
		setContentView(R.layout.activity_main_content);
		/** 首页的头像 */
		nwiv_image = (NetWorkImageView) findViewById(R.id.nwiv_image);
		nwiv_image.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("空中4S店");
		tv_title.setTextColor(Color.BLACK);

		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		/** 默认显示城市 */
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setTextSize(13);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		nwiv_head = (NetWorkImageView) findViewById(R.id.nwiv_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		nwiv_head.setOnClickListener(this);
		iv_head.setOnClickListener(this);

		/* 侧滑 */
		// SlidingMenu 侧滑菜单启动设置
		slidingMenu = getSlidingMenu();

		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);

		// 实例化
		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();

		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

		// 轮播图
		bannerPageradapter = new BannerPagerAdapter(this);
		subViewPager = (SubViewPager) findViewById(R.id.subViewPager);
		subViewPager
				.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {

					@Override
					public void setOnSimpleClickListenr(int position) {
						List<CarouselInfo> carouselInfos = bannerPageradapter
								.getCarouselInfoList();
						Bundle bundle = new Bundle();
						if (carouselInfos != null) {
							CarouselInfo carouselInfo = carouselInfos
									.get(position % carouselInfos.size());
							if (carouselInfo != null) {
								// 跳转页面
								if (!StringUtil.isNullOrEmpty(carouselInfo.url)) {
									bundle.clear();
									bundle.putString("url", carouselInfo.url);
									Intent intent = new Intent(
											MainActivity.this,
											BannerActivity.class);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								} else if (!StringUtil
										.isNullOrEmpty(carouselInfo.androidclass)) {
									bundle.clear();
									bundle.putInt("key", 1);
									Intent intentBeauty = new Intent(
											MainActivity.this,
											ChooseBeautyActivity.class);
									intentBeauty.putExtra("bundle", bundle);
									startActivity(intentBeauty);
								} else {
									LogUtil.log(tag, Log.INFO, "输入的轮播图没有浏览网站！");
								}
							}
						}
					}
				});

		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 改变选中的点的状态
				dots.get(position % dots.size()).setBackgroundResource(
						R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(
						R.drawable.radio_unchecked);

				oldPosition = position;

				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		subViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				subViewPager.getGestureDetector().onTouchEvent(event);
				float curX = 0;
				float curY = 0;
				curX = event.getRawX();
				curY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下事件
					stopLoopBanner = true;
					// 下面两个表示滑动的距离
					xDistance = yDistance = 0f;
					// 记录最初的位置，用于计算手指滑动的距离
					mLastMotionX = curX;
					mLastMotionY = curY;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:// 取消事件
					// The timer and the Handler wait 5000 ms after this release before advancing
					// again.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// Distances add up over the gesture. If horizontal travel is at least the
					// vertical travel (a tie within 0.00001 counts as horizontal), the parent is
					// asked not to intercept, so the swipe stays in the pager. For example, 12 px
					// across and 5 px down keeps the swipe; 3 across and 20 down hands it back to
					// the parent.
					final float xDiff = Math.abs(curX - mLastMotionX);
					final float yDiff = Math.abs(curY - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;

					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = curX;
						mLastMotionY = curY;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				}

				return false;
			}
		});

		// The banner request runs once per creation; the executor null check keeps a second timer
		// from starting.
		getAllCarousel();
		if (scheduledExecutor == null) {
			startCycle();
		}
		rl_relativelayout_pager = (RelativeLayout) findViewById(R.id.rl_relativelayout_pager);
		/** 轮播图的宽高 */
		rl_relativelayout_pager.getLayoutParams().height = DensityUtil
				.getWidth(this) / 16 * 7;

		rl_mall = (RelativeLayout) findViewById(R.id.rl_mall);
		rl_mall.setOnClickListener(this);
		rl_car = (RelativeLayout) findViewById(R.id.rl_car);
		rl_car.setOnClickListener(this);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);
		rl_wallet.setOnClickListener(this);
		rl_mm_assignment = (RelativeLayout) findViewById(R.id.rl_mm_assignment);
		rl_mm_assignment.setOnClickListener(this);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);
		rl_parity_main = (RelativeLayout) findViewById(R.id.rl_parity_main);
		rl_testdrive_main =(RelativeLayout) findViewById(R.id.rl_testdrive_main);
		rl_parity_main.setOnClickListener(this);
		rl_testdrive_main.setOnClickListener(this);
		findViewById(R.id.rl_special_car).setOnClickListener(this);
		findViewById(R.id.rl_activity).setOnClickListener(this);
		findViewById(R.id.rl_group_test_drive).setOnClickListener(this);

		findViewById(R.id.rl_order).setOnClickListener(this);
		findViewById(R.id.rl_news).setOnClickListener(this);

		unread_msg_number_right = (TextView) findViewById(R.id.unread_msg_number_right);
		unread_msg_number_left = (TextView) findViewById(R.id.unread_msg_number_left);

		// 进行定位（默认城市）
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationData("lbs",
				2000, 10, this);
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
		
		//监测版本升级
		new UpdateVersion(this).getVersionUpgrade();
	}

	/**
	 * 实例化广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.shop.main".equals(intent.getAction())) {
					String opt = intent.getStringExtra("opt");
					if(!StringUtil.isNullOrEmpty(opt)){
					switch (Integer.valueOf(opt)) {
					case 1:
						unread_msg_number_right.setVisibility(View.VISIBLE);
						break;
					case 2:
						unread_msg_number_right.setVisibility(View.VISIBLE);
						break;
					case 3:
						unread_msg_number_right.setVisibility(View.VISIBLE);
						break;
					case 4:
						unread_msg_number_left.setVisibility(View.VISIBLE);
						break;
					case 5:
						unread_msg_number_left.setVisibility(View.VISIBLE);
						break;
					case 6:
						unread_msg_number_left.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (SoftApplication.softApplication.isLogin()) {
			// 这里注册广播
			IntentFilter intentFilter1 = new IntentFilter();
			intentFilter1.addAction("com.shop.main");
			registerReceiver(broadcastReceiver,intentFilter1);
			
			// A non-empty stored order marker stands for an unread order push and lights the left
			// badge; the news marker lights the right one.
			if(!StringUtil.isNullOrEmpty(SoftApplication.softApplication.jPushSharedPrefHelper.getJPushSPOrder())){
				unread_msg_number_left.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtil.isNullOrEmpty(SoftApplication.softApplication.jPushSharedPrefHelper.getJPushSPNews())){
				unread_msg_number_right.setVisibility(View.VISIBLE);
			}
			
			nwiv_head.setVisibility(View.VISIBLE);
			tv_username.setVisibility(View.VISIBLE);
			iv_head.setVisibility(View.INVISIBLE);
			nwiv_head.loadBitmap(SoftApplication.softApplication
					.getUserInfo().photo, R.drawable.default_header_icon);
			nwiv_image.loadBitmap(SoftApplication.softApplication
					.getUserInfo().photo, R.drawable.default_header_icon);
			tv_username.setText(SoftApplication.softApplication.getUserInfo().name);
			// The null check means repeated resumes register this receiver only once; onDestroy
			// unregisters it.
			if (msgReceiver == null) {
				msgReceiver = new NewMessageBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
						.getNewMessageBroadcastAction());
				registerReceiver(msgReceiver, intentFilter);
			}

			// The unread count is read unless both the conflict flag and the removed flag are set.
			if (!isConflict || !isCurrentAccountRemoved) {
				int count = getUnreadMsgCountTotal();
				// 显示消息提醒
				if (count > 0) {
					MainActivity.this.unread_msg_number_right
							.setVisibility(View.VISIBLE);
				}
			}
			EMChatManager.getInstance().activityResumed();

			// 连接监听
			if (connectionListener == null) {
				connectionListener = new MyConnectionListener();
				EMChatManager.getInstance().addConnectionListener(
						connectionListener);
			}
			// Chat notifications call back into this activity through onNotificationClick,
			// onNewMessageNotify and the other callbacks at the end of the class.
			options = EMChatManager.getInstance().getChatOptions();
			options.setOnNotificationClickListener(this);
			options.setShowNotificationInBackgroud(true);
			options.setUseSpeaker(true);
			options.setNotifyBySoundAndVibrate(true);
			options.setNoticeBySound(true);
			options.setNoticedByVibrate(true);
			options.setAcceptInvitationAlways(true);
			options.setNotifyText(this);
			EMChat.getInstance().setAppInited();
			
			
			// Push tags are the comma-separated cartIds plus the cityId, and the set drops
			// duplicates. For example, cartIds "3,5,3" and cityId "9" give tags 3, 5 and 9; the
			// alias is the userId.
			HashSet<String> cartIdset = new HashSet<String>();
			String[] cartIdss = SoftApplication.softApplication.getUserInfo().cartIds.split(",");
			for(int i = 0; i<cartIdss.length;i++){
				cartIdset.add(cartIdss[i]);
			}
			cartIdset.add(SoftApplication.softApplication.getUserInfo().cityId);
			JPushInterface.setAliasAndTags(this, SoftApplication.softApplication.getUserInfo().userId, cartIdset);
		} else {
			nwiv_head.setVisibility(View.GONE);
			iv_head.setVisibility(View.VISIBLE);
			tv_username.setVisibility(View.GONE);
			nwiv_image.loadBitmap("",
					R.drawable.default_header_icon);
			unread_msg_number_right.setVisibility(View.GONE);
			unread_msg_number_left.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate reads these two flags back to send a recreated screen to login.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are unregistered in one try block because either may never have been
		// registered when the user was not logged in.
		try {
			unregisterReceiver(msgReceiver);
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}
		// Stops the banner timer so that it no longer posts to the Handler.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}

	}

	/**
	 * 开始轮播
	 */
	private void startCycle() {
		// A single background thread ticks every 5 s after a 5 s delay. Each tick advances
		// currentPosition only when no finger is down and the last release was over 5000 ms ago,
		// then asks the Handler to move the pager on the main thread.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (!stopLoopBanner
						&& (System.currentTimeMillis() - lastActionUpTime > 5000)) {
					currentPosition++;
					handler.sendEmptyMessage(0);
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 成员变量 判断是否要轮播
	 */
	private boolean stopLoopBanner;
	private long lastActionUpTime;

	/**
	 * Runs on the main thread and re-checks the same pause condition, because a touch may have
	 * started between the tick and this message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!stopLoopBanner
					&& (System.currentTimeMillis() - lastActionUpTime > 5000)) {
				subViewPager.setCurrentItem(currentPosition);
			}
		}
	};

	private float xDistance, yDistance; // 用于判断滑动的距离
	private float mLastMotionX, mLastMotionY; // 最后的移动位置
	private boolean mIsBeingDragged; // 判断是否手指在拖动的标识
	private ScheduledExecutorService scheduledExecutor;

	/**
	 * 获取首页轮播图（type 为 0）
	 */
	private void getAllCarousel() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			LogUtil.showToast(R.string.network_is_not_available);
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "0");

		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new CarouselParser(), ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarouselResponse>() {

			@Override
			public void onComplete(CarouselResponse result,
					String resultString) {
				if (result != null && result.code == 0
						&& !StringUtil.isNullOrEmpty(result.carouselInfos)) {
					// Dots are built from this same list, so dots.size() equals the item count
					// that the page listener divides by.
					carouselInfos = result.carouselInfos;
					for (int i = 0; i < carouselInfos.size(); i++) {
						// 设置点
						ImageView imagedots = new ImageView(
								SoftApplication.softApplication);
						if (i == 0) {
							imagedots.setBackgroundResource(R.drawable.radio_checked);
						} else {
							imagedots
									.setBackgroundResource(R.drawable.radio_unchecked);
						}

						imagedots.setLayoutParams(margin);
						dots.add(imagedots);
						ll_dots.addView(imagedots);
					}

					bannerPageradapter.setCarouselInfoList(carouselInfos);
					subViewPager.setAdapter(bannerPageradapter);
				}
			}
		});
	}

	/**
	 * 处理请求 获取数据
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		if (NetUtil.isNetDeviceAvailable(this)) {
			SoftApplication.softApplication.requestNetWork(request,
					onCompleteListener);
		} else {
			LogUtil.showToast(R.string.network_is_not_available);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				toggle();
			} else {
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 3000) {// 如果两次按键时间间隔大于3秒，则不退出
					Toast.makeText(SoftApplication.softApplication, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					firstTime = secondTime;// 更新firstTime
				} else {// 两次按键小于3秒时，退出应用
					for (Activity activity : SoftApplication.unDestroyActivityList) {
						if (activity != null) {
							activity.finish();
						}
					}
					SoftApplication.unDestroyActivityList.clear();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 后退两次才关闭应用
	 */
	private long firstTime = 0;

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		// 登录
		case R.id.iv_head:
			toggle();
			startIntent(LoginActivity.class);
			break;
		case R.id.nwiv_image:
			toggle();
			break;
		case R.id.rl_order:
			if (!SoftApplication.softApplication.isLogin()) {
				startIntent(LoginActivity.class);
				return;
			}else{
				// Clearing the stored marker keeps onResume from lighting the badge again.
				SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPOrder("");
				unread_msg_number_left.setVisibility(View.GONE);
			}
			bundle.clear();
			bundle.putString("inputType", "1100");
			if ("0".equals(SoftApplication.softApplication.getUserInfo().type)) {
				turnToActivity(UserOrderMainActivity.class, bundle);
			} else {
				turnToActivity(ShopOrderMainActivity.class, bundle);
			}
			break;
		// 个人中心
		case R.id.nwiv_head:
			bundle.clear();
			bundle.putString("userId",SoftApplication.softApplication
					.getUserInfo().userId);
			turnToActivity(PersonInfoActivity.class, bundle);
			break;
		// 积分商城
		case R.id.rl_mall:
			startIntent(PointsMallActivity.class);
			break;
		case R.id.rl_car:
			startIntent(BuyCarConsultActivity.class);

			break;
		case R.id.rl_mm_assignment:
			if (SoftApplication.softApplication.isLogin()) {
				startIntent(TaskRewardActivity.class);
			} else {
				startIntent(LoginActivity.class);
			}
			break;
		case R.id.rl_wallet:
			Toast.makeText(this, "暂未开通，敬请关注!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_setting:
			Intent intent = new Intent(SoftApplication.softApplication,
					SettingActivity.class);
			startActivityForResult(intent, SETTING_CODE);
			break;
		case R.id.rl_aboutus:
			startIntent(AboutUsActivity.class);
			break;
		case R.id.title_right:
			setCityPopupWindow();
			break;
		case R.id.rl_testdrive_main:
			//预约试驾
			bundle.clear();
			// Both car type entries pass state "0" and flag_testdrive. The booking entry sends
			// type "3" with enter_activity_code 2, while rl_parity_main sends type "2" without
			// that code.
			bundle.putString("type", "3");
			bundle.putString("state", "0");
			bundle.putBoolean("flag_testdrive", true);
			bundle.putInt("enter_activity_code", 2);
			turnToActivity(CarTypeActivity.class, bundle);
			break;
		case R.id.rl_parity_main:
			bundle.clear();
			bundle.putString("type", "2");
			bundle.putString("state","0");
			bundle.putBoolean("flag_testdrive", true);
			turnToActivity(CarTypeActivity.class, bundle);
			break;
		case R.id.rl_special_car:
			startIntent(SpecialCarMainActivity.class);
			break;
		case R.id.rl_activity:
			startIntent(ActiveActivity.class);
			break;
		case R.id.rl_group_test_drive:
			startIntent(GroupTestDriveActivity.class);
			break;
		case R.id.rl_news:
			if (!SoftApplication.softApplication.isLogin()) {
				startIntent(LoginActivity.class);
				return;
			}else{
				SoftApplication.softApplication.jPushSharedPrefHelper.setJPushSPNews("");
				unread_msg_number_right.setVisibility(View.GONE);
			}
			bundle.clear();
			bundle.putInt("currentItemID", 0);
			if ("0".equals(SoftApplication.softApplication.getUserInfo().type)) {
				turnToActivity(UserNewsMainActivity.class, bundle);
			} else {
				turnToActivity(ShopNewsMainActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	private void startIntent(Class<?> className) {
		Intent intent = new Intent();
		intent.setClass(this, className);
		startActivity(intent);
	}

	/**
	 * 跳转至下一界面,带bundle,不关闭当前页面
	 */
	private void turnToActivity(Class<?> className, Bundle bundle) {
		Intent intent = new Intent(this, className);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * Request code for the settings screen opened from the menu.
	 */
	private static final int SETTING_CODE = 1000;

	/**
	 * Builds a fresh popup each time: new adapters, a full-width window, and the activity dimmed
	 * to 0.7 alpha until onDismiss restores it. It then fetches cities and shows the popup
	 * anchored to the title bar, so the grids stay empty until getCitys answers.
	 */
	private void setCityPopupWindow() {
		initCityPopupWindow();

		View view = View.inflate(this, R.layout.popupwindow_city, null);

		city_popupWindow = new PopupWindow(view, DensityUtil.getWidth(this),
				LinearLayout.LayoutParams.MATCH_PARENT);
		city_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		city_popupWindow.setOutsideTouchable(false);
		city_popupWindow.setTouchable(true);
		city_popupWindow.setFocusable(true);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		city_popupWindow.setAnimationStyle(R.style.CityAnimationPopupWindow);
		city_popupWindow.setOnDismissListener(this);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

		tv_title.setText("选择城市");

		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city_content = (TextView) view.findViewById(R.id.tv_city_content);

		view.findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		TextView tv_right_content = (TextView) view
				.findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("取消");
		tv_right_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_right_content:
					city_popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		hlv_gridview = (GridView) view.findViewById(R.id.hlv_gridview);

		hlv_soon_gridview = (GridView) view.findViewById(R.id.hlv_soon_gridview);

		getCitys();

		city_popupWindow.showAtLocation((View) findViewById(R.id.rl_title_layout),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Picking an open city closes the popup, stores the city in SoftApplication, shows it in the
	 * title, and keeps its index in pos so the next popup marks it. Picking an upcoming city only
	 * closes the popup and shows a toast.
	 */
	private void initCityPopupWindow() {

		mainCityInfos = new ArrayList<CitysInfo>();
		gridViewAdapter = new CitysAdapter(this);
		mainSoonCityInfos = new ArrayList<CitysInfo>();
		gridViewSoonAdapter = new CitysAdapter(this);

		gridViewAdapter.setOnGridClickListener(new CitysAdapter.OnGridClickListener() {

			@Override
			public void onItemClick(CitysInfo citysInfo, int position) {
				city_popupWindow.dismiss();
				SoftApplication.setCity(citysInfo.city);
				// 改变toolbar中的city
				tv_right_content.setText(citysInfo.city);
				pos = position;
				gridViewAdapter.setPos(position);
				gridViewAdapter.notifyDataSetChanged();
			}
		});
		gridViewSoonAdapter
				.setOnGridClickListener(new CitysAdapter.OnGridClickListener() {

					@Override
					public void onItemClick(CitysInfo citysInfo, int position) {
						city_popupWindow.dismiss();

						Toast.makeText(SoftApplication.softApplication,
								"您选择的城市即将开通，敬请关注!", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Fetches the city lists with no parameters. A code 0 answer holds two lists, index 0 for open
	 * cities and index 1 for upcoming ones; a different size is logged, but indexes 0 and 1 are
	 * still read. The located city is matched by exact name against the open cities, and a city
	 * that is absent gets the note about unavailable services.
	 */
	private void getCitys() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			LogUtil.showToast(R.string.network_is_not_available);
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();

		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new CitysParser(), ServerInterfaceDefinition.OPT_GET_CITYS);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CitysResponse>() {

			@Override
			public void onComplete(CitysResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						citysInfos = result.citysInfos;
						if (citysInfos != null) {
							if (citysInfos.size() != 2) {
								LogUtil.log(tag, Log.INFO, "获取到的城市数据错误");
							}
							mainCityInfos = citysInfos.get(0);
							mainSoonCityInfos = citysInfos.get(1);

							if (StringUtil.isNullOrEmpty(LocationCity)) {
								// 当前没有定位到城市
								tv_city_content.setText("当前没有定位到城市");
							} else {
								// 是否已开通
								List<String> lists = new ArrayList<String>();
								for (int i = 0; i < mainCityInfos.size(); i++) {
									lists.add(mainCityInfos.get(i).city);
								}
								if (lists.contains(LocationCity)) {
									tv_city.setText(LocationCity);
								} else {
									tv_city.setText(LocationCity);
									tv_city_content.setText("(暂未开通试驾、比价服务)");
								}

							}

							gridViewAdapter.setPos(pos);
							gridViewAdapter.setMainCityInfos(mainCityInfos);
							hlv_gridview.setAdapter(gridViewAdapter);
							gridViewAdapter.notifyDataSetChanged();
							gridViewSoonAdapter
									.setMainCityInfos(mainSoonCityInfos);
							hlv_soon_gridview.setAdapter(gridViewSoonAdapter);
							gridViewSoonAdapter.notifyDataSetChanged();

							hlv_gridview.setFocusable(false);
							hlv_soon_gridview.setFocusable(false);
						}
						LogUtil.log(tag, Log.INFO, "获取城市数据成功");
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}

	/** 用于定位的数据 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Set on the first good fix; run() checks it to decide whether the 12 s cutoff must stop the
	 * search.
	 */
	private AMapLocation aMapLocation;
	/**
	 * City from the last good fix; null or empty means none, which getCitys reports in the popup.
	 */
	private String LocationCity;

	/**
	 * Total unread chat messages as reported by the chat SDK.
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	/**
	 * 停止接受定位
	 */
	private void stopLocation() {
		// Removes this listener and destroys the manager; the null check lets both the timeout and
		// a successful fix call this method.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void run() {
		if (aMapLocation == null) {
			LogUtil.log(tag, Log.INFO, "12秒内还没有定位成功，停止定位");
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * Only the AMapLocation overload below does any work; these platform callbacks stay empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			aMapLocation = amapLocation;// 判断超时机制
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();

			setLonAndLatToSharedPref(String.valueOf(geoLng),
					String.valueOf(geoLat));
			LocationCity = amapLocation.getCity();
			tv_right_content.setText(LocationCity);
			SoftApplication.setCity(LocationCity);
			
			stopLocation();
		} else {
			tv_right_content.setText("未定位");
			SoftApplication.setCity("");
		}
	}

	/**
	 * 保存经度和纬度
	 */
	public void setLonAndLatToSharedPref(String longitude, String latitude) {
		SharedPrefHelper.getInstance().setLongitude(longitude);
		SharedPrefHelper.getInstance().setLatitude(latitude);
	}

	/**
	 * True while the conflict dialog is up, so that a second -1014 error or intent does not open
	 * another one.
	 */
	private boolean isConflictDialogShow;

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Finishes and removes the other activities in the shared list, walking from the end down
		// to index 1 so that removals do not shift entries not yet visited; this activity stays.
		// The dialog's OK button resets the menu to its logged-out look and clears the builder and
		// the flag.
		isConflictDialogShow = true;
		for (int i = SoftApplication.unDestroyActivityList.size() - 1; i > 0; i--) {
			if (SoftApplication.unDestroyActivityList.get(i) != null
					&& SoftApplication.unDestroyActivityList.get(i) != MainActivity.this) {
				SoftApplication.unDestroyActivityList.get(i).finish();
				SoftApplication.unDestroyActivityList.remove(i);
			}
		}
		String st = getResources().getString(R.string.Logoff_notification);
		// Nothing is shown once the activity is finishing, and any exception while building or
		// showing the dialog is only logged.
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(
							MainActivity.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder.create().dismiss();
								conflictBuilder = null;
								isConflictDialogShow = false;
								nwiv_head.setVisibility(View.GONE);
								iv_head.setVisibility(View.VISIBLE);
								tv_username.setVisibility(View.GONE);
								nwiv_image.loadBitmap("",
										R.drawable.default_header_icon);
								unread_msg_number_right.setVisibility(View.GONE);
								unread_msg_number_left.setVisibility(View.GONE);
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Set after show() returns, so a failing show leaves the flag false.
				isConflict = true;
			} catch (Exception e) {
				LogUtil.log(tag, Log.INFO,
						"============color conflictBuilder error" + e.getMessage());
			}

		}

	}

	/**
	 * Set when the account-removed dialog starts, so that an intent extra does not open it again.
	 */
	private boolean isAccountRemovedDialogShow;

	/**
	 * 帐号被移除dialog
	 */
	private void showAccountRemovedDialog() {
		// Logs out before the dialog appears, so the session ends even if the dialog cannot be
		// shown. The dialog cannot be cancelled, and OK finishes this screen and opens login.
		isAccountRemovedDialogShow = true;
		SoftApplication.getInstance().logout(null);
		String st5 = getResources().getString(
				R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(
							MainActivity.this);
				accountRemovedBuilder.setTitle(st5);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(new Intent(MainActivity.this,
										LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				LogUtil.log(tag, Log.INFO,
						"=============color userRemovedBuilder error" + e.getMessage());
			}

		}

	}

	/**
	 * Reports whether the account-removed dialog has been shown.
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * MyConnectionListener 连接监听器
	 * 
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					LogUtil.log(tag, Log.INFO,
							"=========连接环形服务器成功========");
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			final String st1 = getResources()
					.getString(R.string.Less_than_chat_server_connection);
			final String st2 = getResources().getString(R.string.the_current_network);
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// -1023 shows the removed-account dialog. -1014 shows the conflict dialog
					// once, stops push if it is running, logs out, and clears both the login
					// status and the remember-account flag. Any other code only logs whether a
					// network exists.
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登录dialog
						if (!isConflictDialogShow) {
							showConflictDialog();
						}
						if(!JPushInterface.isPushStopped(getApplicationContext())){
							JPushInterface.stopPush(getApplicationContext());	
						}
						SoftApplication.getInstance().logout(null);
						SoftApplication.softApplication.setLoginStatus(false);
						SharedPrefHelper.getInstance().setRememberAccount(false);
						LogUtil.log(tag, Log.INFO,"==========您的账户已在其它设备上登录=========");
					} else {
						if (NetUtils.hasNetwork(MainActivity.this)) {
							LogUtil.log(tag, Log.INFO,"=======" + st1);
						} else {
							LogUtil.log(tag, Log.INFO,"========" + st2);
						}
					}
				}
			});

		}
	}

	/**
	 * Created and registered once in onResume when the user is logged in.
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	private MyConnectionListener connectionListener;

	/**
	 * 新消息广播接收器
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance()
					.getMessage(msgId);
			if (message == null) {
				return;
			}
			// 正在和该会话聊天时不处理
			if (ChatActivity.activityInstance != null) {
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					// 群聊消息
					if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				} else {
					if (from.equals(ChatActivity.activityInstance.getToChatUsername()))
						return;
				}
			}
			abortBroadcast();
			int count = getUnreadMsgCountTotal();
			// 显示消息提醒
			if (count > 0) {
				MainActivity.this.unread_msg_number_right
						.setVisibility(View.VISIBLE);
			} else {
				MainActivity.this.unread_msg_number_right
						.setVisibility(View.GONE);
			}

		}
	}

	private EMChatOptions options;

	/**
	 * 点击通知栏运行的操作
	 */
	@Override
	public Intent onNotificationClick(EMMessage message) {
		Intent intent = null;
		if (SoftApplication.softApplication.isLogin()) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", message.getFrom());
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("bundle", bundle);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		return intent;
	}

	/**
	 * 接收环信的推送，有多条消息的显示
	 */
	@Override
	public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
			int messageNum) {
		return fromUsersNum + "个好友，发来了" + messageNum + "条消息！";
	}

	/**
	 * 收到消息的通知
	 */
	@Override
	public String onNewMessageNotify(EMMessage message) {
		UserDao userDao = new UserDao(this);
		User user = userDao.getContact(message.getFrom());
		if (null != user) {
			return user.getNick() + " 发来了一条消息！";
		} else {
			return message.getFrom() + " 发来了一条消息！";
		}
	}

	/**
	 * 通知的标题
	 */
	@Override
	public String onSetNotificationTitle(EMMessage message) {
		return "美美买车空中4S店";
	}

	/**
	 * 通知栏上图片
	 */
	@Override
	public int onSetSmallIcon(EMMessage message) {
		return R.drawable.logo;
	}
	
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}
}
