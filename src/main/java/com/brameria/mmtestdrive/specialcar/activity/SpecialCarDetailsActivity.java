/*
 * Shows one special-price car offer. It reads the car bean and a type code from the launching
 * intent, then sets the title, badge and share popup to match that type. Loading is chained:
 * server time is fetched first, and only a successful reply fetches the car details. The details
 * fill the text views, two expandable lists and an image carousel with dot indicators. A
 * background timer advances the carousel every five seconds through the main-thread handler, and
 * pauses while the carousel is touched. The buy button hands the type and the updated bean to
 * PayDepositActivity.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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
import com.brameria.mmtestdrive.framework.parser.ServerTimeParser;
import com.brameria.mmtestdrive.framework.response.ServerTimeResponse;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.specialcar.adapter.SpecialExpandableListAdapter;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.specialcar.parser.SpecialCarDetailsParser;
import com.brameria.mmtestdrive.specialcar.response.SpecialCarDetailsResponse;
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
 * 特价车Activity
 * 
 * @ClassName: SpecialCarDetailsActivity
 * 
 */
public class SpecialCarDetailsActivity extends BaseActivity {

	/**
	 * Log tag passed to LogUtil in the click and response callbacks.
	 */
	private static final String tag = "SpecialCarDetailsActivity";

	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_icon)
	private ImageView tv_right_icon;
	@ViewInject(R.id.rl_special)
	private RelativeLayout rl_special;
	@ViewInject(R.id.rl_payment)
	private RelativeLayout rl_payment;
	@ViewInject(R.id.rl_image_header)
	private RelativeLayout rl_image_header;

	@ViewInject(R.id.car_name)
	private TextView car_name;
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;
	@ViewInject(R.id.tv_mm_price)
	private TextView tv_mm_price;
	@ViewInject(R.id.tv_zd_price)
	private TextView tv_zd_price;
	@ViewInject(R.id.tv_zd_price_content)
	private TextView tv_zd_price_content;
	@ViewInject(R.id.tv_buy_car_city)
	private TextView tv_buy_car_city;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.tv_payment)
	private TextView tv_payment;
	@ViewInject(R.id.tv_reduceprice)
	private TextView tv_reduceprice;
	@ViewInject(R.id.tv_finish_time)
	private TextView tv_finish_time;

	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;

	@ViewInject(R.id.elv_configuration_parameter)
	private CustomExpandableListView elv_configuration_parameter;
	@ViewInject(R.id.elv_buy_car_instruction)
	private CustomExpandableListView elv_buy_car_instruction;

	@ViewInject(R.id.bt_buy_car)
	private Button bt_buy_car;

	/**
	 * Comes from the intent. The details callback overwrites price, bareCar, carType and city, so
	 * the bean sent to the payment screen carries the server's values once details have loaded.
	 */
	private SpecialCarBean specialCarBean;
	private SpecialExpandableListAdapter configurationParameterAdapter;
	private SpecialExpandableListAdapter buyCarInstructionAdapter;
	/**
	 * Each successful details response appends one group and one child list to these lists, and
	 * nothing ever clears them.
	 */
	private List<String> configurationParametergroup;
	private List<List<String>> configurationParameterchilds;
	private List<String> buyCarInstructiongroup;
	private List<List<String>> buyCarInstructionchilds;

	/**
	 * One shared LayoutParams instance is applied to every indicator dot, giving each a 10px right
	 * and bottom margin.
	 */
	private LinearLayout.LayoutParams margin;
	private ArrayList<View> dots;
	private ScheduledExecutorService scheduledExecutor;

	private BannerPagerAdapter bannerPageradapter;
	private List<CarouselInfo> carouselInfos;
	/**
	 * "0", "1" or "2" picks the title, the badge, the share text and the name anchoring; any other
	 * value leaves all of these at their layout defaults.
	 */
	private String type;
	/**
	 * Raw index of the previously selected page. It is reduced modulo the dot count only when
	 * used, so it can be unchecked on the next selection.
	 */
	private int oldPosition;

	private ShareInfoBean shareInfoBean;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Server time string, set before the details request is sent and later compared as text with
	 * the offer's end time.
	 */
	private String nowTime;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_special_car_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Throws NullPointerException if the activity is started without extras or without the
		// nested "bundle".
		Bundle bundleExtra = getIntent().getExtras();
		Bundle bundle = bundleExtra.getBundle("bundle");
		specialCarBean = (SpecialCarBean) bundle.getSerializable("key");
		type = bundle.getString("type");
		configurationParameterAdapter = new SpecialExpandableListAdapter(
				SpecialCarDetailsActivity.this);
		buyCarInstructionAdapter = new SpecialExpandableListAdapter(
				SpecialCarDetailsActivity.this);
		configurationParametergroup = new ArrayList<String>();
		configurationParameterchilds = new ArrayList<List<String>>();
		buyCarInstructiongroup = new ArrayList<String>();
		buyCarInstructionchilds = new ArrayList<List<String>>();

		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("示例汽车商城");
		shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
		shareInfoBean.setSite("示例汽车商城");
		shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");

		sharePopupWindow = new SharePopupWindow(SpecialCarDetailsActivity.this,
				shareInfoBean);

		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);

		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(SpecialCarDetailsActivity.this);
		carouselInfos = new ArrayList<CarouselInfo>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		if ("0".equals(type)) {
			tv_title.setText("特价车详情");
			rl_special.setVisibility(View.VISIBLE);
		} else if ("1".equals(type)) {
			tv_title.setText("下定金详情");
			rl_payment.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			tv_title.setText("底价拍车详情");
		}
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);

		// Gives the header a 16:9 box based on screen width; integer division runs first, so a
		// 1080px width gives 1080/16 = 67, and 67*9 = 603px.
		rl_image_header.getLayoutParams().height = getScreenWidth() / 16 * 9;

		// 设置中横线
		tv_zd_price_content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags replaces the whole flag set rather than adding to it, so any other paint flags
		// on these views are cleared.
		tv_zd_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		bt_buy_car.setOnClickListener(this);

		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {

			@Override
			public void setOnSimpleClickListenr(int position) {

				// Logged-out users go to the login screen instead of opening the banner link.
				if (!SoftApplication.softApplication.isLogin()) {
					Intent login_intent = new Intent(SpecialCarDetailsActivity.this, LoginActivity.class);
					startActivity(login_intent);
				} else {
					List<CarouselInfo> carouselInfos = bannerPageradapter.getCarouselInfoList();
					if (carouselInfos != null) {
						// The modulo maps a page index back onto the image list: position 7 with 3
						// images picks index 1.
						CarouselInfo carouselInfo = carouselInfos.get(position
								% carouselInfos.size());
						if (carouselInfo != null) {
							// Images without a URL are only logged; in this screen the details
							// callback fills only the image field.
							if (!StringUtil.isNullOrEmpty(carouselInfo.url)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", carouselInfo.url);
								Intent intent = new Intent(SpecialCarDetailsActivity.this,
										BannerActivity.class);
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

		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The modulo maps raw pager positions onto the dots. For example, with 3 dots,
				// moving from 3 to 4 checks dot 1 and unchecks dot 0.
				dots.get(position % dots.size()).setBackgroundResource(R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.radio_unchecked);
				oldPosition = position;
				// Keeps the auto-advance counter in step with the page the user chose, so the next
				// automatic step continues from there.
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
				// Every event goes to the pager's gesture detector so simple taps are recognised.
				// Returning false below still lets the pager handle the event as a swipe.
				subViewPager.getGestureDetector().onTouchEvent(event);
				float x = event.getRawX();// 获取相对屏幕的坐标，即以屏幕左上角为原点
				float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					// Swipe is switched off while the finger is down and back on at release or
					// cancel. Looping is paused so the timer cannot move the page under the
					// finger.
					setCanRightSwipe(false);
					// 暂停轮番
					stopLoopBanner = true;
					// Distances are reset for each new gesture.
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:// 移动
					float curX = Math.abs(x - mLastMotionX);
					float curY = Math.abs(y - mLastMotionY);
					xDistance += curX;
					yDistance += curY;
					// A mostly horizontal move, or a tie such as the first event where both totals
					// are zero, counts as a drag. The parent is then told not to intercept, so it
					// cannot take the swipe. A mostly vertical move hands the events back to the
					// parent.
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					break;
				// CANCEL falls through to UP, so an interrupted gesture also restores swiping and
				// resumes looping.
				case MotionEvent.ACTION_CANCEL:// 取消
					// 设置滑动
				case MotionEvent.ACTION_UP:// 松开
					setCanRightSwipe(true);
					// The timer and the handler both wait until more than 5000 ms have passed
					// since this release.
					lastActionUpTime = System.currentTimeMillis();
					// 开启轮番
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				default:
					break;
				}
				return false;
			}
		});

		// The executor is started once per instance; it is shut down in onDestroy.
		if (scheduledExecutor == null) {
			startCycle();
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// Starts the chained loading: details are requested only from inside the server-time
		// callback.
		getServerTime();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued messages keeps a late tick from changing pages
		// after destroy.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			sharePopupWindow.setTel_type("0");
			sharePopupWindow.showPopupWindow();
			break;
		case R.id.bt_buy_car:
			bundle.clear();
			bundle.putString("type", type);
			bundle.putSerializable("key", specialCarBean);
			// If details never loaded, the bean still holds only what the intent carried.
			startNextActivity(PayDepositActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取服务器时间
	 */
	public void getServerTime() {

		// Without a network, a toast is shown and neither request is sent, because the details
		// request is reached only from this callback.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		Request request = RequestMaker.getInstance().getRequest(params,
				new ServerTimeParser(), ServerInterfaceDefinition.OPT_GET_SERVER_TIME);

		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<ServerTimeResponse>() {
					@Override
					public void onComplete(ServerTimeResponse result, String resultString) {
						// A null result or a nonzero code ends the chain silently; nothing is
						// logged here, unlike in the details callback.
						if (result != null) {
							if (result.code == 0) {
								nowTime = result.nowTime;
								// Called only after nowTime is set, because the details callback
								// compares it with the end time.
								getSpecialCarDetails();
							}
						}
					}
				});
	}

	/**
	 * 获取特价车详情
	 */
	private void getSpecialCarDetails() {

		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The offer id is taken from the bean passed in the intent.
		params.put("carspecialId", specialCarBean.carspecialId);

		Request request = RequestMaker.getInstance().getRequest(params,
				new SpecialCarDetailsParser(), ServerInterfaceDefinition.OPT_GET_SPECIAL_CAR_DETAILS);
		showProgressDialog();
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SpecialCarDetailsResponse>() {
					@Override
					public void onComplete(SpecialCarDetailsResponse result, String resultString) {
						// The dialog is dismissed before any checks, so it also closes on a null
						// or failed result.
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								car_name.setText(result.name);

								// For types "0" and "1", the name is placed left of the visible
								// badge so the two do not overlap. Type "2" adds no rule.
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) car_name.getLayoutParams();
								if ("0".equals(type)) {
									// The share text uses the bare-car price with the 万元 unit.
									// Type "2" uses fixed text instead.
									shareInfoBean.setText(result.title + "裸车价："
											+ result.bareCar + "万元，快来抢购吧！");
									params.addRule(RelativeLayout.LEFT_OF,
											R.id.rl_special);
								} else if ("1".equals(type)) {
									shareInfoBean.setText(result.title + "裸车价："
											+ result.bareCar + "万元，快来抢购吧！");
									params.addRule(RelativeLayout.LEFT_OF,
											R.id.rl_payment);
								} else if ("2".equals(type)) {
									shareInfoBean.setText("半价拍车，限时抢购");
								}
								car_name.setLayoutParams(params);

								tv_num.setText(result.num);
								tv_car_type.setText(result.title);
								tv_mm_price.setText(result.bareCar);
								// Only the guide price gets the "万" suffix here; the other values
								// are shown as received.
								tv_zd_price.setText(result.price + "万");
								tv_buy_car_city.setText(result.city);
								tv_finish_time.setText(result.endTime);
								tv_payment.setText(result.payment);
								tv_reduceprice.setText(result.reduceprice);
								specialCarBean.price = result.price;
								specialCarBean.bareCar = result.bareCar;
								specialCarBean.carType = result.title;
								specialCarBean.city = result.city;

								// 技术参数列表
								configurationParametergroup.add("参数配置");
								List<String> cp_liststr = new ArrayList<String>();
								cp_liststr.add(result.configure);
								configurationParameterchilds.add(cp_liststr);
								configurationParameterAdapter
										.setGroup(configurationParametergroup);
								configurationParameterAdapter
										.setChilds(configurationParameterchilds);
								elv_configuration_parameter
										.setAdapter(configurationParameterAdapter);
								configurationParameterAdapter.notifyDataSetChanged();

								// 购车说明列表
								buyCarInstructiongroup.add("购车说明");
								List<String> bci_liststr = new ArrayList<String>();
								bci_liststr.add(result.instruction);
								buyCarInstructionchilds.add(bci_liststr);
								buyCarInstructionAdapter.setGroup(buyCarInstructiongroup);
								buyCarInstructionAdapter.setChilds(buyCarInstructionchilds);
								elv_buy_car_instruction.setAdapter(buyCarInstructionAdapter);
								buyCarInstructionAdapter.notifyDataSetChanged();

								// 根据当前时间判断是否过期
								if (nowTime.compareTo(result.endTime) > 0) {
									bt_buy_car.setClickable(false);
									bt_buy_car.setText("活动已结束");
									bt_buy_car.setBackgroundResource(R.color.btn_bg_gray);
								}

								// Each image entry is wrapped in a CarouselInfo carrying only the
								// image field.
								for (int i = 0; i < result.carImage.size(); i++) {
									CarouselInfo carouselInfo = new CarouselInfo();
									carouselInfo.image = result.carImage.get(i).image;
									carouselInfos.add(carouselInfo);
								}

								// One dot per image, with the first checked to match the pager's
								// starting page. Dots go into both the list used by the page
								// listener and the dot container.
								for (int i = 0; i < carouselInfos.size(); i++) {
									ImageView imagedots1 = new ImageView(softApplication);
									if (i == 0) {
										imagedots1.setBackgroundResource(R.drawable.radio_checked);
									} else {
										imagedots1
												.setBackgroundResource(R.drawable.radio_unchecked);
									}
									imagedots1.setLayoutParams(margin);
									dots.add(imagedots1);
									ll_dots.addView(imagedots1);
								}

								// With no images, the pager gets no adapter, so no pages or taps
								// occur.
								if (!StringUtil.isNullOrEmpty(carouselInfos)) {
									bannerPageradapter.setCarouselInfoList(carouselInfos);
									subViewPager.setAdapter(bannerPageradapter);
									bannerPageradapter.notifyDataSetChanged();
								}
							} else {
								// Level 4 is the same value as Log.INFO used elsewhere in this
								// class.
								LogUtil.log(tag,
										4,
										getResources().getString(
												R.string.network_request_code)
												+ result.code);
								LogUtil.log(tag,
										4,
										getResources().getString(
												R.string.network_request_msg)
												+ result.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO,
									getResources().getString(
											R.string.network_request_error));
						}
					}
				});
	}

	/**
	 * 开启轮播图
	 */
	private void startCycle() {
		// The task runs on a separate single thread, so it only bumps the counter and messages the
		// handler rather than touching views.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// Ticks every 5 s, starting 5 s after start. A tick is skipped while touched or
				// within 5 s of release. For example, after a release at t, the tick at t+3 s is
				// skipped and the one at t+8 s advances.
				if (!stopLoopBanner && System.currentTimeMillis() - lastActionUpTime > 5000) {
					currentPosition++;
					handler.sendEmptyMessage(0);
				}
			}

		}, 5, 5, TimeUnit.SECONDS);
	}

	// 触碰的坐标
	private float mLastMotionX;
	private float mLastMotionY;
	// 移动的距离
	private float xDistance, yDistance;
	private boolean mIsBeingDragged;

	// 最后一次松开的时间
	private long lastActionUpTime;
	// 暂停轮番的标记
	private boolean stopLoopBanner;
	private int currentPosition = 0;

	/**
	 * The handler binds to the thread that builds the activity, the main thread, so setCurrentItem
	 * runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The pause check is repeated because a touch may begin between the timer posting the
			// message and its handling.
			if (!stopLoopBanner && System.currentTimeMillis() - lastActionUpTime > 5000) {
				subViewPager.setCurrentItem(currentPosition);
			}
		}
	};

}
