/*
 * Drives the points mall screen: a header with an auto-advancing banner, four category tiles and
 * the user's point total, above a paged list of hot goods. The framework's setContentLayout,
 * dealLogicBeforeInitView, initView and dealLogicAfterInitView create the lists and adapters, bind
 * the views, then start the banner timer and the first mall request. One mall request fills both
 * the tiles and the list, and the list's refresh and load-more callbacks reuse it with pageIndex.
 * The background timer and the touch listener share stopLoopBanner, lastActionUpTime and
 * currentPosition to decide when the banner moves.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.main.parser.CarouselParser;
import com.brameria.mmtestdrive.main.response.CarouselResponse;
import com.brameria.mmtestdrive.pointsmall.adapter.HotGoodesAdapter;
import com.brameria.mmtestdrive.pointsmall.bean.HotGoodesInfo;
import com.brameria.mmtestdrive.pointsmall.bean.PointsMallInfo;
import com.brameria.mmtestdrive.pointsmall.parser.PointsMallParser;
import com.brameria.mmtestdrive.pointsmall.response.PointsMallResponse;
import com.brameria.mmtestdrive.tasks.activity.HowGetPointsActivity;
import com.brameria.mmtestdrive.tasks.parser.TaskRewardParser;
import com.brameria.mmtestdrive.tasks.response.TaskRewardResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 积分商城
 * 
 */
public class PointsMallActivity extends BaseActivity {
	/**
	 * Log tag passed to LogUtil for request codes, messages and banner diagnostics.
	 */
	private static final String tag = "PointsMallActivity";
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	/**
	 * Header view inflated in setContentLayout, injected in initView and added to the XListView so
	 * it scrolls with the goods.
	 */
	private View view;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.tv_points)
	private TextView tv_points;
	@ViewInject(R.id.tv_point)
	private TextView tv_point;

	@ViewInject(R.id.rl_relativeLayout01)
	private RelativeLayout rl_relativeLayout01;
	@ViewInject(R.id.rl_relativeLayout02)
	private RelativeLayout rl_relativeLayout02;
	@ViewInject(R.id.rl_relativeLayout03)
	private RelativeLayout rl_relativeLayout03;
	@ViewInject(R.id.rl_relativeLayout04)
	private RelativeLayout rl_relativeLayout04;

	/**
	 * Must run before initView, because ViewUtils.inject(this, view) needs the header view to
	 * exist.
	 */
	public void setContentLayout() {
		setContentView(R.layout.activity_points_mall);
		view = View.inflate(this, R.layout.activity_points_mall_header, null);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Creates every list and adapter here, before initView, because initView adds the image
		// and text views into nwiv_list and textviews and wires the adapters.
		hotGoodesAdapter = new HotGoodesAdapter(this);
		hotGoodesInfos = new ArrayList<HotGoodesInfo>();
		pointsMallInfos = new ArrayList<PointsMallInfo>();
		hotGoodesInfos = new ArrayList<HotGoodesInfo>();
		nwiv_list = new ArrayList<NetWorkImageView>();
		textviews = new ArrayList<TextView>();
		// One LayoutParams object with a 10-unit right and bottom margin, given to every banner
		// dot built in getAllCarousel.
		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);
	}

	@Override
	public void initView() {
		// Two injections are needed: the first binds fields in the activity layout, the second
		// binds fields in the separately inflated header.
		ViewUtils.inject(this);
		ViewUtils.inject(this, view);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("积分商城");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("我的商品");
		// Underlines the text that opens HowGetPointsActivity.
		tv_point.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_point.setOnClickListener(this);

		/*******通过屏幕来设置   rl_subViewPage  Viewpager的高度*******/
		rl_subViewPage_height.getLayoutParams().height = getScreenWidth() / 16 * 7;

		/*******四个功能*******/
		rl_relativeLayout01.getLayoutParams().width = getScreenWidth() / 4;
		// Each tile is a square a quarter of the screen width; on a 1080-pixel screen that is 270
		// by 270.
		rl_relativeLayout01.getLayoutParams().height = getScreenWidth() / 4;
		rl_relativeLayout02.getLayoutParams().width = getScreenWidth() / 4;
		rl_relativeLayout02.getLayoutParams().height = getScreenWidth() / 4;
		rl_relativeLayout03.getLayoutParams().width = getScreenWidth() / 4;
		rl_relativeLayout03.getLayoutParams().height = getScreenWidth() / 4;
		rl_relativeLayout04.getLayoutParams().width = getScreenWidth() / 4;
		rl_relativeLayout04.getLayoutParams().height = getScreenWidth() / 4;

		// Icons are square at three twentieths of the screen width; integer division runs first,
		// so 1080 gives 1080 / 20 * 3 = 54 * 3 = 162.
		ViewGroup.LayoutParams params01 = nwiv_image01.getLayoutParams();
		params01.width = getScreenWidth() / 20 * 3;
		params01.height = params01.width;
		nwiv_image01.setScaleType(ImageView.ScaleType.FIT_XY);
		nwiv_image01.setLayoutParams(params01);

		ViewGroup.LayoutParams params02 = nwiv_image02.getLayoutParams();
		params02.width = getScreenWidth() / 20 * 3;
		params02.height = params02.width;
		nwiv_image02.setScaleType(ImageView.ScaleType.FIT_XY);
		nwiv_image02.setLayoutParams(params02);

		ViewGroup.LayoutParams params03 = nwiv_image03.getLayoutParams();
		params03.width = getScreenWidth() / 20 * 3;
		params03.height = params03.width;
		nwiv_image03.setScaleType(ImageView.ScaleType.FIT_XY);
		nwiv_image03.setLayoutParams(params03);

		ViewGroup.LayoutParams params04 = nwiv_image04.getLayoutParams();
		params04.width = getScreenWidth() / 20 * 3;
		params04.height = params04.width;
		nwiv_image04.setScaleType(ImageView.ScaleType.FIT_XY);
		nwiv_image04.setLayoutParams(params04);

		// The list order, 01 to 04, is the index that getHotPointsMall binds category i to and
		// that privateOnClickEvent opens.
		nwiv_list.add(nwiv_image01);
		nwiv_list.add(nwiv_image02);
		nwiv_list.add(nwiv_image03);
		nwiv_list.add(nwiv_image04);
		textviews.add(tv_textview01);
		textviews.add(tv_textview02);
		textviews.add(tv_textview03);
		textviews.add(tv_textview04);

		/**************XListView的设置********************/
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until the first page shows at least ten goods.
		xlistview.setPullLoadEnable(false);
		xlistview.addHeaderView(view);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*************条目点击事件*************/
			@Override
			public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
				// Takes two from the list position to get the adapter index, because header rows,
				// including the added header view, come before the goods.
				HotGoodesInfo hotGoodesInfo = (HotGoodesInfo) hotGoodesAdapter.getItem(position - 2);
				if (hotGoodesInfo != null) {
					Intent intent = new Intent(softApplication, CreditDetailsActivity.class);
					intent.putExtra("id", hotGoodesInfo.id);
					// The shown point total is passed as text so the detail screen can compare it
					// with the item's cost.
					intent.putExtra("myPoints", tv_points.getText().toString().trim());
					intent.putExtra("exchange", "yes");
					startActivity(intent);
				}
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With no network the refresh spinner is stopped here, or it would keep spinning.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
					return;
				} else {
					// A refresh always restarts from the first page so later load-more calls count
					// on from 1.
					pageIndex = 1;
					getHotPointsMallFresh();
				}
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				} else {
					// pageIndex goes up before the request; getHotPointsMallMore takes it back
					// down if the page fails, so the next try asks for the same page.
					pageIndex++;
					getHotPointsMallMore();
				}
			}
		});
		/***********立即兑换的条目点击事件***************/
		hotGoodesAdapter.setListern(new HotGoodesAdapter.SetOnClickButtonListern() {
			@Override
			public void setOnClickButtonListern(HotGoodesInfo hotGoodesInfo, int position) {
				// The exchange button opens the same detail screen, with the same extras, as
				// tapping the row.
				if (hotGoodesInfo != null) {
					Intent intent = new Intent(softApplication, CreditDetailsActivity.class);
					intent.putExtra("id", hotGoodesInfo.id);
					intent.putExtra("myPoints", tv_points.getText().toString().trim());
					intent.putExtra("exchange", "yes");
					startActivity(intent);
				}
			}

		});
		rl_relativeLayout01.setOnClickListener(this);
		rl_relativeLayout02.setOnClickListener(this);
		rl_relativeLayout03.setOnClickListener(this);
		rl_relativeLayout04.setOnClickListener(this);

		// A banner tap first checks the login state and sends logged-out users to LoginActivity
		// instead of the banner link.
		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {
			/* 点击轮播图事件，进入轮播图关联的网页地址 */
			@Override
			public void setOnSimpleClickListenr(int position) {
				// 判断是否已登录
				if (!(SoftApplication.softApplication.isLogin())) {
					// 前往登陆界面
					Intent login_intent = new Intent(PointsMallActivity.this, LoginActivity.class);
					startActivity(login_intent);
					return;
				} else {
					List<CarouselInfo> carouselInfos = bannerPageradapter.getCarouselInfoList();
					if (carouselInfos != null) {
						// The pager position can be larger than the list, so the modulo maps it
						// back; for example, position 7 with 3 banners gives item 1.
						CarouselInfo carouselInfo = carouselInfos.get(position % carouselInfos.size());
						if (carouselInfo != null) {
							if (!StringUtil.isNullOrEmpty(carouselInfo.url)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", carouselInfo.url);
								Intent intent = new Intent(PointsMallActivity.this, BannerActivity.class);
								intent.putExtra("bundle", bundle);
								startActivity(intent);
							} else {
								LogUtil.log(tag, Log.INFO, "输入的轮播图没有浏览网站！");
							}
						}
					}
				}
			}
		});
		// Moves the highlight from the dot of the old page to the dot of the new one, both taken
		// modulo the dot count, and records the page so the timer advances from it.
		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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
		// Watches banner drags so the parent list does not take a horizontal swipe as a vertical
		// scroll.
		subViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gesture detector is fed first so SubViewPager can still see taps.
				subViewPager.getGestureDetector().onTouchEvent(event);
				float x = event.getRawX();
				float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setCanRightSwipe(false);
					// Pressing the banner pauses the auto-advance until the finger is lifted.
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setCanRightSwipe(true);
					// The release time starts the 5-second quiet period that the timer and handler
					// both check.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Distances add up from the last point; for example, steps of (8, 3) then (6,
					// 2) give xDistance 14 and yDistance 5, so the drag counts as horizontal.
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;

					// Horizontal or equal movement blocks the parent from taking over the touch;
					// mostly vertical movement gives it back.
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returns false so the ViewPager still gets the event and scrolls.
				return false;
			}
		});
		getAllCarousel();
		// Starts the timer only if none exists, so a second initView does not create two timers.
		if (scheduledExecutor == null) {
			startCycle();
		}
	}

	// 因为此界面不是第一次进入界面是否也要调用这个初始化数据方法？
	@Override
	public void dealLogicAfterInitView() {
		// The first mall request runs after every view is bound, since its callback writes to the
		// tiles and the list.
		getHotPointsMall();
	}

	protected void onResume() {
		super.onResume();
		// Refreshes only the point total on each resume, and only when logged in, because
		// getTaskRewardFinish reads the logged-in user's id.
		if (softApplication.isLogin()) {
			getTaskRewardFinish();
		}
	}

	/** 响应点击事件 */
	@Override
	public void onClickEvent(View view) {
		// Tiles 01 to 04 map to category indexes 0 to 3 in the sorted pointsMallInfos.
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_relativeLayout01:
			privateOnClickEvent(0);
			break;
		case R.id.rl_relativeLayout02:
			privateOnClickEvent(1);
			break;
		case R.id.rl_relativeLayout03:
			privateOnClickEvent(2);
			break;
		case R.id.rl_relativeLayout04:
			privateOnClickEvent(3);
			break;
		case R.id.title_right:
			// My goods needs a login; logged-out users go to the login screen.
			if (softApplication.isLogin()) {
				startActivity(MyMallActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_point:
			startActivity(HowGetPointsActivity.class, new Bundle());
			break;
		}
	}

	/***
	 * 功能性按钮的点击逻辑
	 * 
	 * @param i
	 */
	private void privateOnClickEvent(int i) {
		Bundle bundle = new Bundle();
		// Does nothing until categories have loaded or if the server sent fewer than i + 1; with 3
		// categories, tile index 3 does nothing.
		if (!StringUtil.isNullOrEmpty(pointsMallInfos) && pointsMallInfos.size() > i) {
			bundle.putString("malltypeId", pointsMallInfos.get(i).id);
			bundle.putString("myPoints", tv_points.getText().toString().trim());
			startActivity(PointsMallListActivity.class, bundle);
		}
	}

	/** 从服务器中加载数据(进入时初始化数据) */
	private int pageIndex = 1;
	/**
	 * Page size sent to the server; the callbacks compare page lengths with a literal 10, which
	 * matches it.
	 */
	private int pageSize = 10;
	private List<HotGoodesInfo> hotGoodesInfos;
	private List<PointsMallInfo> pointsMallInfos;
	private HotGoodesAdapter hotGoodesAdapter;
	private List<NetWorkImageView> nwiv_list;
	private List<TextView> textviews;
	@ViewInject(R.id.nwiv_image01)
	private NetWorkImageView nwiv_image01;
	@ViewInject(R.id.nwiv_image02)
	private NetWorkImageView nwiv_image02;
	@ViewInject(R.id.nwiv_image03)
	private NetWorkImageView nwiv_image03;
	@ViewInject(R.id.nwiv_image04)
	private NetWorkImageView nwiv_image04;
	@ViewInject(R.id.tv_textview01)
	private TextView tv_textview01;
	@ViewInject(R.id.tv_textview02)
	private TextView tv_textview02;
	@ViewInject(R.id.tv_textview03)
	private TextView tv_textview03;
	@ViewInject(R.id.tv_textview04)
	private TextView tv_textview04;

	/**
	 * Initial load: sets the point total, the four category tiles and the first page of goods, and
	 * shows a progress dialog while waiting.
	 */
	private void getHotPointsMall() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Logged-out users send an empty userId, so goods still load without a personal point
			// total.
			if (softApplication.isLogin()) {
				String userId = softApplication.getUserInfo().userId;
				hashMap.put("userId", userId);
			} else {
				hashMap.put("userId", "");
			}
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(hashMap, new PointsMallParser(), ServerInterfaceDefinition.OPT_GET_MALL_LIST);
			// Shown only for the first load; refresh and load-more use the list's own indicators.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallResponse>() {
				@Override
				public void onComplete(PointsMallResponse result, String resultString) {
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
							// A missing or empty total is shown as 0.
							if (StringUtil.isNullOrEmpty(result.integral)) {
								tv_points.setText("0");
							} else {
								tv_points.setText(result.integral);
							}
							// When there is more than one category, the list is sorted by num
							// before any tile is bound, so tile i shows the i-th category in that
							// order.
							pointsMallInfos = result.pointsMallInfos;
							// 排序方法
							for (int i = 0; i < pointsMallInfos.size(); i++) {
								// 对兑奖所需积分进行排序
								if (pointsMallInfos.size() > 1) {
									idCompare();
								}
								// Only the first four categories get a tile; extra entries stay in
								// the list but are never shown.
								if (nwiv_list.size() > i) {
									nwiv_list.get(i).loadBitmap((pointsMallInfos.get(i).image), R.color.gray);
									textviews.get(i).setText(pointsMallInfos.get(i).name);
								}
							}
							hotGoodesInfos = result.hotGoodesInfos;
							hotGoodesAdapter.setHotGoodesInfos(hotGoodesInfos);
							// The adapter is set on the list here, after data arrives, not in
							// initView.
							xlistview.setAdapter(hotGoodesAdapter);
							hotGoodesAdapter.notifyDataSetChanged();
							// 判断分页的逻辑,当前还剩几条数据
							if (result.hotGoodesInfos.size() < 10) {
								// A page shorter than ten goods is taken as the last page, so
								// load-more is turned off.
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	// 对pointsMallInfos 按 num 进行排序
	public void idCompare() {
		// Sorts pointsMallInfos in place, so the tile order and privateOnClickEvent's indexes
		// follow num.
		Collections.sort(pointsMallInfos, new SortClass());
	}

	class SortClass implements Comparator<PointsMallInfo> {
		public int compare(PointsMallInfo object1, PointsMallInfo object2)// 实现接口中的方法
		{
			// Orders by num's own compareTo, smallest first.
			int flag = object1.num.compareTo(object2.num);
			return flag;
		}
	}

	/** 加载数据(下拉刷新) */
	private void getHotPointsMallFresh() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			if (softApplication.isLogin()) {
				String userId = softApplication.getUserInfo().userId;
				hashMap.put("userId", userId);
			} else {
				hashMap.put("userId", "");
			}
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(hashMap, new PointsMallParser(), ServerInterfaceDefinition.OPT_GET_MALL_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallResponse>() {
				@Override
				public void onComplete(PointsMallResponse result, String resultString) {
					// The refresh indicator is stopped first, whether the request succeeds or
					// fails.
					xlistview.stopRefresh();
					if (null != result) {
						if (result.code == 0) {
							// Replaces the list with the new first page instead of appending, and
							// checks the page length again to reset load-more.
							hotGoodesInfos = result.hotGoodesInfos;
							hotGoodesAdapter.setHotGoodesInfos(hotGoodesInfos);
							xlistview.setAdapter(hotGoodesAdapter);
							hotGoodesAdapter.notifyDataSetChanged();
							hotGoodesAdapter.notifyDataSetChanged();
							// 判断分页的逻辑,当前还剩几条数据
							if (result.hotGoodesInfos.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	/** 加载数据(记载更多) */
	private void getHotPointsMallMore() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			// Takes back the increment made in onLoadMore, since no page was asked for.
			pageIndex--;
			return;
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			if (softApplication.isLogin()) {
				String userId = softApplication.getUserInfo().userId;
				hashMap.put("userId", userId);
			} else {
				hashMap.put("userId", "");
			}
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(hashMap, new PointsMallParser(), ServerInterfaceDefinition.OPT_GET_MALL_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallResponse>() {
				@Override
				public void onComplete(PointsMallResponse result, String resultString) {
					// Stops the load-more indicator on every result, success or failure.
					xlistview.stopLoadMore();
					if (null != result) {
						if (result.code == 0) {
							// Appends the new page to the goods already shown.
							hotGoodesInfos.addAll(result.hotGoodesInfos);
							hotGoodesAdapter.setHotGoodesInfos(hotGoodesInfos);
							hotGoodesAdapter.notifyDataSetChanged();
						} else {
							// On a server error or no result the page number goes back one, so the
							// next load-more asks for the same page.
							pageIndex--;
							showToast(result.msg);
						}
					} else {
						pageIndex--;
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	/** 抽取一个 startactivity 的方法 */
	private void startActivity(Class<?> clazz) {
		Intent intent = new Intent();
		intent.setClass(PointsMallActivity.this, clazz);
		startActivity(intent);
	}

	/** 抽取一个 startactivity 的方法 */
	private void startActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(PointsMallActivity.this, clazz);
		// Extras are wrapped in one Bundle under the key "bundle", the same layout used to open
		// BannerActivity.
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/***** 初始化轮播图的变量 ******/
	private BannerPagerAdapter bannerPageradapter;
	private ArrayList<View> dots;
	private LinearLayout.LayoutParams margin;
	/**
	 * Page whose dot is highlighted; onPageSelected unchecks it when the page changes.
	 */
	private int oldPosition;// 记录上一次点的位置
	/**
	 * Next banner page; it only ever counts up, and onPageSelected and the modulo keep it mapped
	 * onto the real banners.
	 */
	private int currentPosition = 0;
	/**
	 * Banner data; replaced as a whole when getAllCarousel succeeds.
	 */
	private List<CarouselInfo> carouselInfos = new ArrayList<CarouselInfo>();
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * True while a finger is on the banner; both the timer thread and the main-thread handler read
	 * it.
	 */
	private boolean stopLoopBanner;
	/**
	 * Whether the current drag counts as horizontal; decides on release whether the parent may
	 * intercept again.
	 */
	private boolean mIsBeingDragged;// 是否移动标识
	/**
	 * Total movement on each axis since the press, and the last point used to measure each step.
	 */
	private float xDistance, yDistance, mLastMotionX, mLastMotionY;
	/**
	 * Time of the last release or cancel, in milliseconds.
	 */
	private long lastActionUpTime;

	/**
	 * Runs on the main thread, where the pager may be changed; the timer thread only posts
	 * messages here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!stopLoopBanner) {
				// Checked again here because a touch can start after the timer posts; for example,
				// a release at 10 000 ms blocks any move before 15 000 ms.
				if (System.currentTimeMillis() - lastActionUpTime > 5000) {
					subViewPager.setCurrentItem(currentPosition);
				}
			}
		};
	};

	/** 拿所有的轮播数据 */
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	@ViewInject(R.id.rl_subViewPage_height)
	private RelativeLayout rl_subViewPage_height;

	/**
	 * Asks for type 1 banners; with no network it only shows a toast, leaving the banner empty.
	 */
	private void getAllCarousel() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			LogUtil.showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "1");
			Request request = RequestMaker.getInstance().getRequest(hashMap, new CarouselParser(), ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarouselResponse>() {
				@Override
				public void onComplete(CarouselResponse result, String resultString) {
					// Nothing happens on a failed request or an empty banner list.
					if ((result != null) && (result.code == 0)) {
						if (!StringUtil.isNullOrEmpty(result.carouselInfos)) {
							carouselInfos = result.carouselInfos;
							// 把对应的点点添加上
							for (int i = 0; i < carouselInfos.size(); i++) {
								// One dot per banner; the first starts checked to match page 0.
								ImageView imagedots = new ImageView(SoftApplication.softApplication);
								if (i == 0) {
									imagedots.setBackgroundResource(R.drawable.radio_checked);
								} else {
									imagedots.setBackgroundResource(R.drawable.radio_unchecked);
								}
								// Every dot shares the same margin parameters.
								imagedots.setLayoutParams(margin); // 给图片添加一个布局参数
								dots.add(imagedots);
								ll_dots.addView(imagedots);
							}

							// The adapter gets its data before it is set on the pager, so the
							// first layout already has the banners.
							bannerPageradapter.setCarouselInfoList(carouselInfos);
							subViewPager.setAdapter(bannerPageradapter);
						}
					}
				}
			});
		}
	}


	/** 轮播图子线程 */
	private void startCycle() {
		// A single thread runs the ticks one after another.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// First tick after 5 seconds, then every 5 seconds.
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (!stopLoopBanner) {
					if (System.currentTimeMillis() - lastActionUpTime > 5000) {
						// Skips while the banner is pressed or within 5 seconds of the last
						// release; for example, a release at 10 000 ms skips a tick at 14 000 ms
						// and allows one at 19 000 ms.
						currentPosition++;
						handler.sendEmptyMessage(0);
					}
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and clears the field, so no more ticks are posted after the screen
		// closes.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}
		// Drops messages already queued, so the handler does not move the pager of a closed
		// screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
/***************积分是如何获得的接口*********************/
	private void getTaskRewardFinish() {
		// Called only from onResume when logged in, so getUserInfo() is read here only for a
		// logged-in user.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			Request request = RequestMaker.getInstance().getRequest(hashMap, new TaskRewardParser(), ServerInterfaceDefinition.OPT_GET_TASK_REWARD_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TaskRewardResponse>() {
				@Override
				public void onComplete(TaskRewardResponse result, String resultString) {
					if (null != result) {
						if (result.code == 0) {
							// Replaces the total shown by the mall request, so the newest value is
							// what gets passed to the detail and list screens.
							tv_points.setText(String.valueOf(result.myIntegral));
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}
}
