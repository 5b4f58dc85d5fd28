/*
 * Shows a banner carousel above three entry rows, opening a detail screen from the first two rows
 * and showing a toast for the third. initView injects the views, sizes the banner, wires touch,
 * page and click listeners, requests the carousel list and starts a timer. When the request
 * succeeds, one indicator dot per item is built and the adapter is attached to the pager. Every
 * five seconds the timer bumps currentPosition and posts to handler, which moves the pager. The
 * touch listener sets stopLoopBanner and lastActionUpTime, which both the timer and the handler
 * read. onDestroy stops the timer and drops pending messages.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.main.parser.CarouselParser;
import com.brameria.mmtestdrive.main.response.CarouselResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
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
 * 
 * 特价车
 */

public class SpecialCarMainActivity extends BaseActivity {

	private static final String tag = "SpecialCarMainActivity";

	// 车辆图片广播
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	/**
	 * Created before the views are injected; the banner click listener reads its list back to find
	 * the tapped item.
	 */
	private BannerPagerAdapter bannerPageradapter;

	@ViewInject(R.id.framelayout)
	private FrameLayout framelayout;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.rl_subViewPager_height)
	private RelativeLayout rl_subViewPager_height;

	@ViewInject(R.id.rl_special_car)
	private RelativeLayout rl_special_car;
	@ViewInject(R.id.rl_pay_earnest_money)
	private RelativeLayout rl_pay_earnest_money;
	@ViewInject(R.id.rl_auction_car)
	private RelativeLayout rl_auction_car;

	/**
	 * Page the auto-advance moves the pager to; the timer increments it and page selection
	 * overwrites it.
	 */
	private int currentPosition = 0;
	/**
	 * One LayoutParams instance shared by every indicator dot.
	 */
	private LinearLayout.LayoutParams margin;

	private ArrayList<View> dots;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	/**
	 * Previously selected page, kept so its dot can be unchecked.
	 */
	private int oldPosition;
	private List<CarouselInfo> carouselInfos = new ArrayList<CarouselInfo>();

	// 广告条触摸状态
	private boolean mIsBeingDragged;
	/**
	 * Last pointer position and the distances summed since ACTION_DOWN, used to tell a horizontal
	 * drag from a vertical one.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private float xDistance;
	private float yDistance;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_special_car_main);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 广告条图片
		margin = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Arguments are left, top, right, bottom, giving each dot 10 pixels of space to its right
		// and below.
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();

		bannerPageradapter = new BannerPagerAdapter(this);
	}

	@Override
	public void initView() {
		// Must run before any @ViewInject field is used.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("特价车");
		// Integer division keeps a roughly 16:7 banner; a 1080-pixel width gives 1080 / 16 = 67,
		// times 7 = 469.
		rl_subViewPager_height.getLayoutParams().height = getScreenWidth() / 16
				* 7;

		rl_special_car.setOnClickListener(this);
		rl_pay_earnest_money.setOnClickListener(this);
		rl_auction_car.setOnClickListener(this);

		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {

			@Override
			public void setOnSimpleClickListenr(int position) {
				List<CarouselInfo> carouselInfos = bannerPageradapter
						.getCarouselInfoList();
				if (carouselInfos != null) {
					// The position can run past the item count, so it is taken modulo the size;
					// position 7 with 3 items selects item 1.
					CarouselInfo carouselInfo = carouselInfos.get(position
							% carouselInfos.size());
					if (carouselInfo != null) {
						if (!StringUtil.isNullOrEmpty(carouselInfo.url)) {
							Bundle bundle = new Bundle();
							bundle.putString("url", carouselInfo.url);
							Intent intent = new Intent(
									SpecialCarMainActivity.this,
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

		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Dots follow the same modulo mapping; with 3 dots, selecting page 5 checks dot 2,
				// and an old page of 4 unchecks dot 1.
				dots.get(position % dots.size()).setBackgroundResource(
						R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(
						R.drawable.radio_unchecked);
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
				// Every event is fed to the gesture detector so simple taps reach the click
				// listener; returning false below still lets the pager handle the event.
				subViewPager.getGestureDetector().onTouchEvent(event);
				float curX = event.getRawX();
				float curY = event.getRawY();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A finger down pauses auto-advance and clears the distances for a new
					// gesture.
					setCanRightSwipe(false);

					stopLoopBanner = true;

					xDistance = yDistance = 0f;
					mLastMotionX = curX;
					mLastMotionY = curY;
					break;
				case MotionEvent.ACTION_MOVE:

					final float xDiff = Math.abs(curX - mLastMotionX);
					final float yDiff = Math.abs(curY - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;

					// The gesture counts as horizontal when the summed x distance exceeds y or the
					// two are equal within the tolerance; the parent is then told not to
					// intercept, so the pager keeps the drag. Otherwise the parent may take the
					// gesture, for example a vertical scroll.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = curX;
						mLastMotionY = curY;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					// Recording the release time makes the timer and the handler wait a further
					// five seconds before moving the pager.
					setCanRightSwipe(true);

					lastActionUpTime = System.currentTimeMillis();

					stopLoopBanner = false;

					if (mIsBeingDragged)
						v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// The timer is started whether or not the request succeeds.
		getAllCarousel();

		// Guards against creating a second executor if initView runs again.
		if (scheduledExecutor == null) {
			startCycle();
		}

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_special_car:
			// 特价车
			Bundle bundle_special_car = new Bundle();
			// Both rows open the same screen and differ only in the "type" value: "0" here, "1"
			// below.
			bundle_special_car.putString("type", "0");
			startNextActivity(SpecialCarActivity.class, bundle_special_car);

			break;
		case R.id.rl_pay_earnest_money:
			// 付定金
			Bundle bundle_pay_earnest_money = new Bundle();
			bundle_pay_earnest_money.putString("type", "1");
			startNextActivity(SpecialCarActivity.class, bundle_pay_earnest_money);

			break;
		case R.id.rl_auction_car:
			// 拍卖车
			showToast("暂未开通，敬请关注！");
			break;

		default:
			break;
		}
	}

	/**
	 * 获取全部轮播图
	 */
	private void getAllCarousel() {
		// Without a network no request is made, so no dots or pages are created.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			LogUtil.showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "3");
			Request request = RequestMaker.getInstance().getRequest(map,
					new CarouselParser(),
					ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarouselResponse>() {

				@Override
				public void onComplete(CarouselResponse result,
						String resultStr) {

					// Only a response with code 0 and a non-empty list is applied; any other
					// result leaves the banner empty.
					if (result != null && result.code == 0
							&& !StringUtil.isNullOrEmpty(result.carouselInfos)) {
						carouselInfos = result.carouselInfos;

						for (int i = 0; i < carouselInfos.size(); i++) {
							ImageView imagedots1 = new ImageView(
									SoftApplication.softApplication);
							// The first dot starts checked because the pager starts on page 0.
							if (i == 0) {
								imagedots1
										.setBackgroundResource(R.drawable.radio_checked);
							} else {
								imagedots1
										.setBackgroundResource(R.drawable.radio_unchecked);
							}
							imagedots1.setLayoutParams(margin);

							dots.add(imagedots1);
							ll_dots.addView(imagedots1);
						}

						bannerPageradapter.setCarouselInfoList(carouselInfos);
						subViewPager.setAdapter(bannerPageradapter);
					}
				}

			});
		}
	}

	/**
	 * Null until startCycle runs.
	 */
	private ScheduledExecutorService scheduledExecutor;
	private boolean stopLoopBanner;// 是否停止循环广告条滚动
	/**
	 * Time of the last ACTION_UP or ACTION_CANCEL on the banner, in milliseconds.
	 */
	private long lastActionUpTime;

	/**
	 * 启动广告条播放
	 */
	private void startCycle() {
		// One background thread; the first tick comes 5 seconds after scheduling, then one every 5
		// seconds.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {

				// A release 2 seconds before a tick skips that tick, and the next tick, 7 seconds
				// after the release, advances.
				if (!stopLoopBanner
						&& (System.currentTimeMillis() - lastActionUpTime) > 5000) {
					currentPosition++;
					handler.sendEmptyMessage(0);
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		// Stopping the executor ends the ticks, and clearing the handler drops messages already
		// queued, so nothing moves the pager after destruction.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 更新广告条图片
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The conditions are checked again because a touch can begin between the timer posting
			// and this message being handled.
			if (!stopLoopBanner
					&& (System.currentTimeMillis() - lastActionUpTime) > 5000) {
				subViewPager.setCurrentItem(currentPosition);
			}
		}
	};

}
