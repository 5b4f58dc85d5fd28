/*
 * Shows the details of one group test drive that the user joined, read from the bean in the
 * starting intent, and adds an image banner that cycles on its own, the participant counts, the
 * location, the car types and the instructions. The before-init hook builds empty lists, the
 * adapters and the share content, and it needs the intent bean that initView later reads. initView
 * wires the title bar, the banner's click, page and touch handling, and the status button, and
 * starts the cycle timer. The server response fills the banner, the dots and both expandable
 * lists. The timer thread and the touch handler share stopLoopBanner, lastActionUpTime and
 * currentPosition.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.grouptestdrive.adapter.GroupDetailsExpandableListAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveDetailsBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.MyGroupTestDriveBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.GroupTestDriveDetailsParser;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveDetailsResponse;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomExpandableListView;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 拉手试驾详情界面
 */
public class MyGroupTestDriveDetailsActivity extends BaseActivity {

	private static final String tag = "MyGroupTestDriveDetailsActivity";
	/**
	 * Fields marked ViewInject stay null until ViewUtils.inject runs in initView.
	 */
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.rl_image_header)
	private RelativeLayout rl_image_header;
	@ViewInject(R.id.rl_shuttle_address)
	private RelativeLayout rl_shuttle_address;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	@ViewInject(R.id.ll_people_num)
	private LinearLayout ll_people_num;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_test_car_city)
	private TextView tv_test_car_city;
	@ViewInject(R.id.tv_test_drive_time)
	private TextView tv_test_drive_time;
	@ViewInject(R.id.tv_reality_people)
	private TextView tv_reality_people;
	@ViewInject(R.id.tv_plan_people)
	private TextView tv_plan_people;
	@ViewInject(R.id.tv_shuttle_address)
	private TextView tv_shuttle_address;
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	@ViewInject(R.id.elv_test_drive_instruction)
	private CustomExpandableListView elv_test_drive_instruction; // 试驾说明
	@ViewInject(R.id.elv_car_type)
	private CustomExpandableListView elv_car_type; // 试驾车型
	/**
	 * Each adapter gets exactly one group per successful response, and that group holds its child
	 * rows.
	 */
	private GroupDetailsExpandableListAdapter myTestDriveCarTypeAdapter, myTestDriveInstructionAdapter;
	/**
	 * Parallel lists: childs.get(i) holds the rows under group i.
	 */
	private List<String> myTestDriveCarTypegroup, myTestDriveInstructiongroup;
	private List<List<String>> myTestDriveCarTypechilds, myTestDriveInstructionchilds;

	/**
	 * Banner entries built from the detail images; this file sets only their image.
	 */
	private List<CarouselInfo> carouselInfos;
	private BannerPagerAdapter bannerPageradapter;
	/**
	 * One indicator per banner entry, selected by page position modulo the dot count.
	 */
	private ArrayList<View> dots;
	/**
	 * Page that was last selected, kept so its dot can be unchecked.
	 */
	private int oldPosition;
	/**
	 * One LayoutParams instance shared by every dot, with a right and bottom margin of 10 px.
	 */
	private LinearLayout.LayoutParams margin;
	/**
	 * Milliseconds of the last touch-up or cancel; auto-advance waits more than 5000 ms after it.
	 */
	private long lastActionUpTime;
	/**
	 * True while a finger is on the banner; the timer thread and the handler both read it.
	 */
	private boolean stopLoopBanner;
	/**
	 * Raw screen coordinates of the last point counted as horizontal movement.
	 */
	private float mLastMotionX, mLastMotionY;
	/**
	 * Absolute movement summed since the finger went down.
	 */
	private float xDistance, yDistance;
	private boolean mIsBeingDragged;
	/**
	 * Created once in startCycle and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutor;
	@ViewInject(R.id.bt_test_drive_car)
	private Button bt_test_drive_car;
	/**
	 * Null until a successful response arrives.
	 */
	private GroupTestDriveDetailsBean groupTestDriveDetailsBean;
	/**
	 * Carries the id, title, state and time used before any network data exists.
	 */
	private MyGroupTestDriveBean myGroupTestDriveBean;
	private ShareInfoBean shareInfoBean;
	private SharePopupWindow sharePopupWindow;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_group_test_drive_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		myTestDriveCarTypeAdapter = new GroupDetailsExpandableListAdapter(this);
		myTestDriveInstructionAdapter = new GroupDetailsExpandableListAdapter(this);

		myTestDriveCarTypegroup = new ArrayList<String>();
		myTestDriveCarTypechilds = new ArrayList<List<String>>();
		myTestDriveInstructiongroup = new ArrayList<String>();
		myTestDriveInstructionchilds = new ArrayList<List<String>>();

		// The intent must hold a Bundle extra "bundle" with a Serializable under "key"; if either
		// is missing, this chain throws.
		myGroupTestDriveBean = (MyGroupTestDriveBean) getIntent().getExtras().getBundle("bundle")
				.getSerializable("key");
		// Share text is built from the intent bean's title, so it is available before the details
		// load.
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("示例购车平台");
		shareInfoBean.setTitleUrl("http://download.example/app/install.html");
		shareInfoBean.setText("我参与了(" + myGroupTestDriveBean.title + ")试驾会、交友会，帮你寻找气味相同的人");
		shareInfoBean.setSite("示例购车平台");
		shareInfoBean.setSiteUrl("http://download.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");

		// Built once here and reused on each share click.
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);

		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);
		carouselInfos = new ArrayList<CarouselInfo>();
	}

	@Override
	public void initView() {
		// Must run before any annotated field is touched below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("拉手试驾");

		// Title-bar views are not injected, so they are looked up directly.
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		ImageView tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);

		ViewGroup.LayoutParams params = ll_people_num.getLayoutParams();
		// Integer division runs first: a 1080 px width gives 1080 / 5 * 2 = 432.
		params.width = DensityUtil.getWidth(this) / 5 * 2;
		ll_people_num.setLayoutParams(params);

		// 16:9 header with truncation: 1080 / 16 = 67, and 67 * 9 = 603 px.
		rl_image_header.getLayoutParams().height = getScreenWidth() / 16 * 9;
		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {

			@Override
			public void setOnSimpleClickListenr(int position) {
				// Position is reduced modulo the list size, so with 3 entries position 7 opens
				// entry 1; entries without a url are only logged.
				List<CarouselInfo> carouselInfos = bannerPageradapter.getCarouselInfoList();
				if (carouselInfos != null) {
					CarouselInfo carouselInfo = carouselInfos.get(position % carouselInfos.size());
					if (carouselInfo != null) {
						if (!StringUtil.isNullOrEmpty(carouselInfo.url)) {
							Bundle bundle = new Bundle();
							bundle.putString("url", carouselInfo.url);
							Intent intent = new Intent(MyGroupTestDriveDetailsActivity.this, BannerActivity.class);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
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
				// Checks the new page's dot and unchecks the old one, then syncs currentPosition
				// so the timer continues from the page the user swiped to.
				dots.get(position % dots.size()).setBackgroundResource(R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.radio_unchecked);
				oldPosition = position;
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		subViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the pager's gesture detector first, so the simple-click
				// callback still sees taps.
				subViewPager.getGestureDetector().onTouchEvent(event);

				final float x = event.getRawX();
				final float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Turned off for the whole touch and restored on up or cancel.
					setCanRightSwipe(false);
					// Pauses auto-advance while the finger is down.
					stopLoopBanner = true;
					xDistance = yDistance = 0.0f;
					mLastMotionX = x;
					mLastMotionY = y;

					break;
				case MotionEvent.ACTION_MOVE: {
					// Deltas are measured from the last horizontal point, not from the previous
					// event.
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);

					xDistance += xDiff;
					yDistance += yDiff;

					// 横向滑动时阻止父控件拦截触摸事件
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						// In the vertical case the last point is not updated, so later deltas grow
						// from the last horizontal point.
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}

				}
					break;
				case MotionEvent.ACTION_CANCEL:
				// Cancel is handled like up, so the banner resumes even when the parent takes the
				// gesture.
				case MotionEvent.ACTION_UP:
					setCanRightSwipe(true);
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returning false lets the ViewPager still process the event itself.
				return false;
			}
		});

		// Guard so that only one timer is ever started.
		if (null == scheduledExecutor) {
			startCycle();
		}
		// State "0" shows the deadline from testdriveTime, state "1" greys out the button and
		// makes it not clickable, and any other value shows the in-progress text on red.
		if ("0".equals(myGroupTestDriveBean.state)) {
			bt_test_drive_car.setClickable(true);
			bt_test_drive_car.setText("报名截止时间：" + myGroupTestDriveBean.testdriveTime);
		} else if ("1".equals(myGroupTestDriveBean.state)) {
			bt_test_drive_car.setClickable(false);
			bt_test_drive_car.setText("报名结束");
			bt_test_drive_car.setBackgroundResource(R.color.btn_bg_gray);
		} else {
			bt_test_drive_car.setClickable(true);
			bt_test_drive_car.setText("火热进行");
			bt_test_drive_car.setBackgroundResource(R.color.red);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// The details request uses the id from the intent bean.
		getMyGroupTestDriveDetails(myGroupTestDriveBean.testdriveId);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.title_right:
			// 显示分享弹出框
			sharePopupWindow.setTel_type("0");
			sharePopupWindow.showPopupWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取我的拉手试驾详情
	 * 
	 * @param testDriveId
	 */
	private void getMyGroupTestDriveDetails(String testDriveId) {
		// Without a network only a toast appears: no request and no progress dialog.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Guests send an empty userId instead of leaving the key out.
			String userId = "";
			if (softApplication.isLogin()) {
				userId = softApplication.getUserInfo().userId;
			}
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("testDriveId", testDriveId);
			hashMap.put("userId", userId);
			Request request = RequestMaker.getInstance().getRequest(hashMap, new GroupTestDriveDetailsParser(),
					ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_DETAILS);
			// The callback dismisses this dialog before it checks the result, so the dialog also
			// closes on failure.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveDetailsResponse>() {

				@Override
				public void onComplete(GroupTestDriveDetailsResponse result, String resultString) {
					dismissProgressDialog();
					// A null result or a nonzero code is only logged; the screen keeps its empty
					// views.
					if (result != null) {
						if (result.code == 0) {
							groupTestDriveDetailsBean = result.groupTestDriveDetailsBean;
							if (groupTestDriveDetailsBean != null) {
								// Items are appended to the existing lists, so the banner and dots
								// grow with each response.
								for (int i = 0; i < groupTestDriveDetailsBean.detailImage.size(); i++) {
									CarouselInfo carouselInfo = new CarouselInfo();
									carouselInfo.image = groupTestDriveDetailsBean.detailImage.get(i).testdriveimage;
									carouselInfos.add(carouselInfo);
								}
								for (int i = 0; i < carouselInfos.size(); i++) {
									ImageView imagedots1 = new ImageView(softApplication);
									// Dot 0 starts checked to match the pager's first page.
									if (i == 0) {
										imagedots1.setBackgroundResource(R.drawable.radio_checked);
									} else {
										imagedots1.setBackgroundResource(R.drawable.radio_unchecked);
									}
									imagedots1.setLayoutParams(margin);
									dots.add(imagedots1);
									ll_dots.addView(imagedots1);
								}

								// The adapter is attached only when there is at least one image.
								if (!StringUtil.isNullOrEmpty(carouselInfos)) {
									bannerPageradapter.setCarouselInfoList(carouselInfos);
									subViewPager.setAdapter(bannerPageradapter);
									bannerPageradapter.notifyDataSetChanged();
								}

								// applyNum and peoplenum are set directly as text.
								tv_reality_people.setText(groupTestDriveDetailsBean.applyNum);
								tv_plan_people.setText(groupTestDriveDetailsBean.peoplenum);

								tv_test_car_city.setText(groupTestDriveDetailsBean.location);
								tv_test_drive_time.setText(groupTestDriveDetailsBean.testdriveTime);
								// location feeds both the city text and the shuttle row; the row
								// is hidden when location is empty.
								if (StringUtil.isNullOrEmpty(groupTestDriveDetailsBean.location)) {
									rl_shuttle_address.setVisibility(View.GONE);
								} else {
									rl_shuttle_address.setVisibility(View.VISIBLE);
									tv_shuttle_address.setText(groupTestDriveDetailsBean.location);
								}

								// 试驾车型
								myTestDriveCarTypegroup.add("试驾车型");
								List<String> tdctg_liststr = new ArrayList<String>();
								for (int i = 0; i < groupTestDriveDetailsBean.carTypesBeans.size(); i++) {
									tdctg_liststr.add(groupTestDriveDetailsBean.carTypesBeans.get(i).name);
								}
								myTestDriveCarTypechilds.add(tdctg_liststr);
								myTestDriveCarTypeAdapter.setGroup(myTestDriveCarTypegroup);
								myTestDriveCarTypeAdapter.setChilds(myTestDriveCarTypechilds);
								elv_car_type.setAdapter(myTestDriveCarTypeAdapter);
								myTestDriveCarTypeAdapter.notifyDataSetChanged();
								// 试驾说明
								myTestDriveInstructiongroup.add("试驾说明");
								List<String> tdig_liststr = new ArrayList<String>();
								// The whole content string becomes a single child row.
								tdig_liststr.add(groupTestDriveDetailsBean.content);
								myTestDriveInstructionchilds.add(tdig_liststr);
								myTestDriveInstructionAdapter.setGroup(myTestDriveInstructiongroup);
								myTestDriveInstructionAdapter.setChilds(myTestDriveInstructionchilds);
								elv_test_drive_instruction.setAdapter(myTestDriveInstructionAdapter);
								myTestDriveInstructionAdapter.notifyDataSetChanged();
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO,
									getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}

	/**
	 * Next page for the timer to show; both the timer thread and the page listener write it.
	 */
	private int currentPosition = 0;

	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch the
	 * pager. It checks both pause conditions again because a touch can start between the post and
	 * the handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!stopLoopBanner) {
				if (System.currentTimeMillis() - lastActionUpTime > 5000L) {
					subViewPager.setCurrentItem(currentPosition);
				}
			}
		}
	};

	private void startCycle() {
		// First run after 5 s and then every 5 s on one background thread, which only increments
		// and posts. If the finger lifts 2 s before a run, that run is skipped and the next one, 7
		// s after the lift, advances.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!stopLoopBanner) {
					if (System.currentTimeMillis() - lastActionUpTime > 5000L) {
						currentPosition++;
						handler.sendEmptyMessage(0);
					}
				}
			}
		}, 5L, 5L, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutor != null) {
			// Stops future runs, and clearing the handler drops messages already queued, so the
			// pager is not touched after destroy.
			scheduledExecutor.shutdownNow();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
