/*
 * Shows a screen whose list header holds an auto-advancing banner pager with indicator dots, above
 * a paged list of group test drive entries loaded from the server. The header view inflated in
 * setContentLayout must exist before initView binds its fields and adds it to the list. A
 * background timer and the pager's touch listener share stopLoopBanner, lastActionUpTime and
 * currentPosition. The timer advances currentPosition and posts to the handler, which moves the
 * pager on the main thread. Pull-to-refresh reloads page one and replaces the list, while
 * load-more requests the next page and appends it.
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
import com.brameria.mmtestdrive.grouptestdrive.adapter.GroupTestDriveListAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.GroupTestDriveListParser;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveListResponse;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.main.parser.CarouselParser;
import com.brameria.mmtestdrive.main.response.CarouselResponse;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupTestDriveActivity extends BaseActivity {
	private static final String tag = "GroupTestDriveActivity";
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	@ViewInject(R.id.rl_relativeLayout)
	private RelativeLayout rl_relativeLayout;
	@ViewInject(R.id.rl_subViewPager_height)
	private RelativeLayout rl_subViewPager_height;
	@ViewInject(R.id.tv_look_more)
	private TextView tv_look_more;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_icon)
	private ImageView tv_right_icon;

	private View view;

	/**
	 * Pager page the banner should show next; the timer thread increments it and onPageSelected
	 * overwrites it, so it grows without bound and is reduced with a modulo wherever it indexes a
	 * list.
	 */
	private int currentPosition = 0;
	private int oldPosition;

	private List<CarouselInfo> carouselInfos = new ArrayList<CarouselInfo>();

	/**
	 * One indicator view per banner item, filled in getAllCarousel and indexed modulo its size by
	 * the page listener.
	 */
	private ArrayList<View> dots;
	private LinearLayout.LayoutParams margin;
	private ScheduledExecutorService scheduledExecutor;

	private BannerPagerAdapter bannerPageradapter;

	private GroupTestDriveListAdapter groupTestDriveListAdapter;

	private List<GroupTestDriveListBean> groupTestDriveListBeans;

	/**
	 * One-based page number of the last page requested; the load-more path rolls it back whenever
	 * a request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Starts true, so the first load shows a progress dialog; onRefresh clears it and never sets
	 * it back, so every later page-one load ends by stopping the pull-refresh header instead.
	 */
	private boolean flag = true;

	private SharePopupWindow sharePopupWindow;

	private ShareInfoBean shareInfoBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_group_test_drive);
		view = View.inflate(this, R.layout.activity_group_test_drive_header, null);
	}

	@Override
	public void dealLogicBeforeInitView() {
		margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives each indicator dot 10 px of space on its right and bottom.
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);
		groupTestDriveListAdapter = new GroupTestDriveListAdapter(this);
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
		shareInfoBean.setText("我参与了试驾会、交友会，帮你寻找气味相同的人");
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void initView() {
		// The first inject binds fields in the activity layout; the second binds the fields that
		// live in the inflated header, such as subViewPager and ll_dots.
		ViewUtils.inject(this);
		ViewUtils.inject(this, view);
		title_left.setOnClickListener(this);
		title_left.setVisibility(View.VISIBLE);
		tv_title.setText("拉手试驾");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setBackgroundResource(R.drawable.menu);
		tv_look_more.setOnClickListener(this);
		// 设置viewpager的宽和高
		rl_subViewPager_height.getLayoutParams().height = (int) (getScreenWidth() / 16) * 7;
		// The header is added here, before any setAdapter call, because older platform versions
		// reject addHeaderView once an adapter is set.
		xlistview.addHeaderView(view);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// 判断是否登录,没有登录则跳转登录界面
				if (!softApplication.isLogin()) {
					bundle.clear();
					startNextActivity(LoginActivity.class, bundle);
				} else {
					// With a header present, the list wraps its adapter so that positions count
					// the header, and the header position yields no item; that case falls through
					// the null check and does nothing.
					GroupTestDriveListBean tempGroupTestDriveListBean = (GroupTestDriveListBean) parent
							.getAdapter().getItem(position);
					if (tempGroupTestDriveListBean != null) {
						bundle.clear();
						bundle.putParcelable("key", tempGroupTestDriveListBean);
						startNextActivity(GroupTestDriveDetailsActivity.class,
								bundle);
					}
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					flag = false;
					pageIndex = 1;
					getGroupTestDriveList();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request and rolled back if it fails, so
					// a failed load retries that page on the next try.
					pageIndex++;
					getGroupTestDriveMoreList();
				}
			}
		});
		// 点击事件
		subViewPager
				.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {
					@Override
					public void setOnSimpleClickListenr(int position) {
						List<CarouselInfo> carouselInfos = bannerPageradapter
								.getCarouselInfoList();
						if (carouselInfos != null) {
							// Pager positions keep growing as the banner loops, so the modulo maps
							// them back onto the list; for example, position 7 with 3 banners
							// opens item 1.
							CarouselInfo bean = carouselInfos.get(position
									% carouselInfos.size());
							if (bean != null) {
								// 判断轮播图是否有链接地址
								if (!StringUtil.isNullOrEmpty(bean.url)) {
									Bundle bundle = new Bundle();
									bundle.putString("url", bean.url);
									Intent intent = new Intent(
											GroupTestDriveActivity.this,
											BannerActivity.class);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								} else {
									LogUtil.log(tag, Log.INFO, "输入的轮播图没有浏览网站！");
								}
							}
						}
					}
				});
		// 添加页卡改变监听事件
		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checks the dot for the new page, then clears the dot for the previous page; for
				// example, with 3 dots, moving from page 5 to page 6 checks dot 0 and clears dot
				// 2.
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
		// 触摸抬起的时间 监听
		subViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gesture detector is fed every event first, so simple taps are recognised
				// even though this listener does its own drag tracking.
				subViewPager.getGestureDetector().onTouchEvent(event);
				float xDiff, yDiff;
				// 获取触摸动作
				final float x = event.getRawX();
				final float y = event.getRawY();
				switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					// While a finger is down, stopLoopBanner stops both the timer and the handler
					// from advancing the banner.
					setCanRightSwipe(false);
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					xDiff = Math.abs(x - mLastMotionX);
					yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;
					// Movement is summed over the whole gesture; when horizontal travel is at
					// least vertical travel, the parent list is told not to intercept, so the
					// pager keeps the swipe, and otherwise the list may scroll.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setCanRightSwipe(true);
					// The release time starts a 5000 ms quiet period during which autoplay waits,
					// so the banner does not jump right after a manual swipe.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}

					break;
				}
				// Returning false lets the pager still handle each event itself after this
				// tracking.
				return false;
			}

		});

		getAllCarousel();
		// Guards against starting a second timer if one is already running.
		if (scheduledExecutor == null) {
			startCycle();
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		getGroupTestDriveList();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;
		case R.id.tv_look_more:// 浏览更多
			bundle.clear();
			startNextActivity(GroupTestDriveListActivity.class, bundle);
			break;
		case R.id.title_right:
			bundle.clear();
			if (softApplication.isLogin()) {// 点击弹出分享窗口进行分享信息，需要登录
				// The popup is shown only to logged-in users; others are sent to the login screen
				// instead.
				sharePopupWindow.setType("3");
				sharePopupWindow.setTel_type("2");
				sharePopupWindow.showPopupWindow();
			} else {
				startNextActivity(LoginActivity.class, bundle);
			}
			break;
		}
	}

	/**
	 * 查看所有轮播图
	 */
	private void getAllCarousel() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			LogUtil.showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// Asks the server for banners of type "2"; dots and the adapter are built only when
			// the response has code 0 and a non-empty list.
			map.put("type", "2");
			Request request = RequestMaker.getInstance().getRequest(map,
					new CarouselParser(),
					ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<CarouselResponse>() {
						@Override
						public void onComplete(CarouselResponse result,
								String resultString) {
							if (result != null) {
								if (result.code == 0) {
									if (!StringUtil.isNullOrEmpty(result.carouselInfos)) {
										carouselInfos = result.carouselInfos;
										for (int i = 0; i < carouselInfos
												.size(); i++) {
											ImageView imagedots = new ImageView(
													SoftApplication.softApplication);
											// Only the first dot starts checked, matching the
											// pager's initial page 0.
											if (i == 0) {
												imagedots
														.setBackgroundResource(R.drawable.radio_checked);
											} else {
												imagedots
														.setBackgroundResource(R.drawable.radio_unchecked);
											}
											imagedots.setLayoutParams(margin);
											dots.add(imagedots);
											ll_dots.addView(imagedots);
										}
										// The adapter is attached only after the data is set, so
										// the pager is first populated here.
										bannerPageradapter
												.setCarouselInfoList(carouselInfos);
										subViewPager
										.setAdapter(bannerPageradapter);
									}
								}
							}
						}

					});
		}
	}

	/**
	 * Runs on the main thread so the pager is changed there; it repeats the touch and quiet-period
	 * checks because a touch may begin between the timer posting and this message being handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 触摸的时候不执行轮播图
			if (!stopLoopBanner) {
				// 抬起后执行轮播图
				if (System.currentTimeMillis() - lastActionUpTime > 5000) {
					subViewPager.setCurrentItem(currentPosition);
				}
			}
		};
	};

	/**
	 * Fires every 5 seconds after a 5 second delay on its own thread, and advances only when no
	 * finger is down and more than 5000 ms have passed since the last release; lastActionUpTime
	 * starts at 0, so the first tick passes that check.
	 */
	private void startCycle() {
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// 触摸的时候不执行轮播图
				if (!stopLoopBanner) {
					// 抬起后执行轮播图
					if (System.currentTimeMillis() - lastActionUpTime > 5000) {
						currentPosition = currentPosition + 1;
						handler.sendEmptyMessage(0);
					}
				}

			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledExecutor != null) {
			// Stopping the timer and then clearing queued messages keeps the handler from touching
			// the pager after the screen is destroyed.
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 获取拉手试驾列表
	 */
	private void getGroupTestDriveList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("testDriveCarId", "");
			map.put("state", "1");
			Request request = RequestMaker.getInstance().getRequest(map,
					new GroupTestDriveListParser(),
					ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_LIST);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveListResponse>() {
						@Override
						public void onComplete(
								GroupTestDriveListResponse result,
								String resultString) {
							if (flag) {
								dismissProgressDialog();
							} else {
								xlistview.stopRefresh();
							}
							if (result != null) {
								if (result.code == 0) {
									groupTestDriveListBeans = result.groupTestDriveListBeans;
									groupTestDriveListAdapter
											.setGroupTestDriveListBeans(groupTestDriveListBeans);
									xlistview.setAdapter(groupTestDriveListAdapter);
									groupTestDriveListAdapter
											.notifyDataSetChanged();
									// 判断数据是否大于每页请求的条数，如果是，则显示load_more
									// view，否则隐藏
									if (result.groupTestDriveListBeans.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									// A non-zero code is only logged, and the list keeps its
									// previous contents.
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_code) + result.code);
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_msg) + result.msg);
								}
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_error));
							}
						}

					});
		}
	}

	/**
	 * 更多拉手试驾列表
	 */
	private void getGroupTestDriveMoreList() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			pageIndex--;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			map.put("testDriveCarId", "");
			map.put("state", "1");
			Request request = RequestMaker.getInstance().getRequest(map,
					new GroupTestDriveListParser(),
					ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_LIST);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveListResponse>() {
						@Override
						public void onComplete(
								GroupTestDriveListResponse result,
								String resultString) {
							// Stops the load-more footer before checking the result, so it stops
							// on success and on failure alike.
							xlistview.stopLoadMore();
							if (result != null) {
								if (result.code == 0) {
									groupTestDriveListBeans.addAll(result.groupTestDriveListBeans);
									groupTestDriveListAdapter
											.setGroupTestDriveListBeans(groupTestDriveListBeans);
									groupTestDriveListAdapter
											.notifyDataSetChanged();
									// 判断数据是否大于每页请求的条数，如果是，则显示load_more
									// view，否则隐藏
									if (result.groupTestDriveListBeans.size() < pageSize) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									pageIndex--;
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_code) + result.code);
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_msg) + result.msg);
								}
							} else {
								pageIndex--;
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_error));
							}
						}
					});
		}
	}

	// 手指抬起的时间
	private long lastActionUpTime;

	/**
	 * Raw screen coordinates from the last touch point; ACTION_MOVE updates them only while the
	 * gesture counts as a horizontal drag.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	/**
	 * Total horizontal and vertical travel since ACTION_DOWN, which resets both to zero and
	 * decides who owns the gesture.
	 */
	private float xDistance, yDistance;
	/**
	 * Set while a finger is on the banner, read by the timer thread and the handler to pause
	 * autoplay.
	 */
	private boolean stopLoopBanner;
}
