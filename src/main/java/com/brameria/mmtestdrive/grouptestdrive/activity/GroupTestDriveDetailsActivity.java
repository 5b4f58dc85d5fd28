/*
 * Shows the details of one group test drive that the previous screen passed in, and lets the user
 * sign up for it. The list bean read in dealLogicBeforeInitView sets the button's first state in
 * initView. dealLogicAfterInitView then requests the details, and the callback fills the banner
 * carousel, its dots, the people counts, the city, the time and two expandable lists. It also
 * overrides the button by the sign-up flag. A background timer and the banner's touch listener
 * share currentPosition, stopLoopBanner and lastActionUpTime, so the carousel advances by itself
 * only while nobody is touching it. Signing up goes through doSubmit, either directly or after
 * MapActivity returns a pickup address.
 */
package com.brameria.mmtestdrive.grouptestdrive.activity;

import android.annotation.SuppressLint;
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
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.grouptestdrive.adapter.GroupDetailsExpandableListAdapter;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveDetailsBean;
import com.brameria.mmtestdrive.grouptestdrive.bean.GroupTestDriveListBean;
import com.brameria.mmtestdrive.grouptestdrive.parser.GroupTestDriveDetailsParser;
import com.brameria.mmtestdrive.grouptestdrive.response.GroupTestDriveDetailsResponse;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.AllAgreementActivity;
import com.brameria.mmtestdrive.main.activity.BannerActivity;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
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
 * 拉手试驾详情
 */
public class GroupTestDriveDetailsActivity extends BaseActivity
{
	/**
	 * Created by startCycle and shut down in onDestroy; initView starts a cycle only while this is
	 * still null, so a repeated initView does not start a second timer.
	 */
	private ScheduledExecutorService scheduledExecutor; // 定时执行任务，执行周期性循环任务的类
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	/**
	 * Pager index the carousel moves to. The timer thread increments it, the handler reads it on
	 * the main thread, and onPageSelected resets it to the page the user reached.
	 */
	private int currentPosition = 0;
	/**
	 * True while a finger is down on the banner; both the timer task and the handler skip
	 * advancing while it is set.
	 */
	private boolean stopLoopBanner;// 是否停止循环广告
	/**
	 * Time in milliseconds of the last finger-up or cancel on the banner. Auto-advance waits until
	 * more than 5000 ms have passed since it; the initial 0 never blocks the first tick.
	 */
	private long lastActionUpTime;
	@ViewInject(R.id.rl_image_header)
	private RelativeLayout rl_image_header;
	@ViewInject(R.id.tv_group_agreement)
	private TextView tv_group_agreement;// 协议
	private BannerPagerAdapter bannerPageradapter;
	private List<CarouselInfo> carouselInfos;// 轮播图集合
	/**
	 * One indicator view per carousel image, in image order; page positions are mapped onto it
	 * modulo its size.
	 */
	private ArrayList<View> dots;
	/**
	 * Last selected pager position, whose dot is cleared when a new page is selected; it starts at
	 * 0 to match the first dot being checked.
	 */
	private int oldPosition;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	/**
	 * One LayoutParams instance shared by every dot: wrap content, with a margin of 10 pixels on
	 * the right and bottom.
	 */
	private LinearLayout.LayoutParams margin;
	// 拉手试驾关联的bean
	private GroupTestDriveListBean groupTestDriveListBean;// 拉手试驾列表bean
	private GroupTestDriveDetailsBean groupTestDriveDetailsBean;// 拉手试驾详情bean
	@ViewInject(R.id.tv_reality_people)
	private TextView tv_reality_people;// 实报人数
	@ViewInject(R.id.tv_plan_people)
	private TextView tv_plan_people;// 计划人数
	@ViewInject(R.id.ll_people_num)
	private LinearLayout ll_people_num;// 人数布局
	@ViewInject(R.id.tv_test_car_city)
	private TextView tv_test_car_city;// 试驾城市
	@ViewInject(R.id.tv_test_drive_time)
	private TextView tv_test_drive_time;// 试驾时间
	@ViewInject(R.id.elv_car_type)
	private CustomExpandableListView elv_car_type;// 车型expandable
	private GroupDetailsExpandableListAdapter testDriveCarTypeAdapter;// 车型适配器
	/**
	 * Group titles and their child rows, index-aligned. After a load this is ["试驾车型"], and the
	 * childs list holds one list of car type names.
	 */
	private List<String> testDriveCarTypegroup;// 车型适配数据
	private List<List<String>> testDriveCarTypechilds;// 车型适配数据
	@ViewInject(R.id.elv_test_drive_instruction)
	private CustomExpandableListView elv_test_drive_instruction;// 试驾说明expandable
	private GroupDetailsExpandableListAdapter testDriveInstructionAdapter;// 试驾说明适配器
	private List<String> testDriveInstructiongroup;// 试驾说明适配数据
	private List<List<String>> testDriveInstructionchilds;// 试驾说明适配数据
	@ViewInject(R.id.bt_test_drive_car)
	private Button bt_test_drive_car;// 报名试驾按钮
	@ViewInject(R.id.rl_group_agreement)
	private RelativeLayout rl_group_agreement;// 协议隐藏的父类RelativeLayout
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private static final String tag = "GroupTestDriveDetailsActivity";
	/**
	 * Set by showApplyDialog; onClickEvent dismisses it when a dialog button is clicked.
	 */
	private CustomDialog customDialog;
	/**
	 * Pickup address returned by MapActivity and sent with a sign-up of type "1".
	 */
	private String address;// 地址

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_group_test_drive_details);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Adapters and their backing lists are created before the views exist, so the load
		// callback only has to append to them.
		testDriveCarTypeAdapter = new GroupDetailsExpandableListAdapter(this);// 车型适配器
		testDriveInstructionAdapter = new GroupDetailsExpandableListAdapter(this);// 说明适配器
		testDriveCarTypegroup = new ArrayList<String>();
		testDriveCarTypechilds = new ArrayList<List<String>>();
		testDriveInstructiongroup = new ArrayList<String>();
		testDriveInstructionchilds = new ArrayList<List<String>>();
		// 获取上一页面传递的数据
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		// Reads the list bean from a Bundle stored under "bundle" in the intent extras;
		// getExtras() returns null if the caller sent no extras, which fails here with a
		// NullPointerException.
		groupTestDriveListBean = bundle.getParcelable("key");
		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);
		carouselInfos = new ArrayList<CarouselInfo>();
	}

	@Override
	public void initView()
	{
		// Fills every @ViewInject field, so it must run before any of those views are used below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("拉手试驾");
		// setOnClickListener makes the view clickable, so it is called before the
		// setClickable(false) below for that setting to stick.
		bt_test_drive_car.setOnClickListener(this);
		// State "0" is the open sign-up and "1" is ended, which is grey and not clickable. Any
		// other value, null included, shows the red "hot" look. The details response can later
		// replace this look by its applyFlag.
		if ("0".equals(groupTestDriveListBean.state))
		{// 表示初始状态
			bt_test_drive_car.setClickable(true);
			bt_test_drive_car.setText("报名试驾");
		}
		else if ("1".equals(groupTestDriveListBean.state))
		{// 表示结束状态
			bt_test_drive_car.setClickable(false);
			bt_test_drive_car.setText("报名结束");
			bt_test_drive_car.setBackgroundResource(R.color.btn_bg_gray);
		}
		else
		{// 表示火热状态
			bt_test_drive_car.setClickable(true);
			bt_test_drive_car.setText("火热进行");
			bt_test_drive_car.setBackgroundResource(R.color.red);
		}
		ViewGroup.LayoutParams para2 = ll_people_num.getLayoutParams();
		// Two fifths of the screen width, with integer division first: a width of 1080 gives 1080
		// / 5 = 216, times 2 = 432.
		para2.width = ((DensityUtil.getWidth(this) / 5) * 2);
		ll_people_num.setLayoutParams(para2);
		ViewGroup.LayoutParams para4 = rl_image_header.getLayoutParams();
		// A 16:9 header height from the screen width. With 1080, 1080 / 16 = 67 after truncation,
		// times 9 = 603 rather than the exact 607.5.
		para4.height = ((getScreenWidth() / 16) * 9);
		tv_group_agreement.setOnClickListener(this);
		// 轮播图点击效果监听
		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener()
		{
			@Override
			public void setOnSimpleClickListenr(int position)
			{
				List<CarouselInfo> carouselInfos = bannerPageradapter.getCarouselInfoList();
				if (carouselInfos != null)
				{
					// Maps the pager position onto the image list by modulo: position 7 with 3
					// images picks index 1.
					CarouselInfo carouselInfo = carouselInfos.get(position % carouselInfos.size());
					if (carouselInfo != null)
					{
						// Only an image with a non-empty url opens BannerActivity; otherwise the
						// click is just logged.
						if (!StringUtil.isNullOrEmpty(carouselInfo.url))
						{// 判断当前点击的图片有没有浏览网站
							// 点击相应的图片跳转
							Bundle bundle = new Bundle();
							bundle.putString("url", carouselInfo.url);
							Intent intent = new Intent(GroupTestDriveDetailsActivity.this, BannerActivity.class);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
						else
						{
							LogUtil.log(tag, Log.INFO, "输入的轮播图没有浏览网站！");
						}
					}
				}
			}
		});
		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Checks the dot for the new page, then clears the old one, both modulo the dot
				// count. Going from position 4 to 5 with 3 dots checks dot 2 and clears dot 1.
				dots.get(position % dots.size()).setBackgroundResource(R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.radio_unchecked);
				oldPosition = position;
				// Lets the timer continue from the page the user swiped to instead of jumping
				// back.
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// 横向滑动轮播图时不让父控件拦截触摸事件
		subViewPager.setOnTouchListener(new View.OnTouchListener()
		{
			// Per-gesture state; the listener instance lives as long as the pager, so it is reset
			// on every ACTION_DOWN.
			private float mLastMotionX;
			private float mLastMotionY;
			private float xDistance;// X方向移动的距离
			private float yDistance;// y方向移动的距离
			private boolean mIsBeingDragged;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 在轮播滑动效果时父类的左右滑动效果不执行
				subViewPager.getGestureDetector().onTouchEvent(event);
				// Raw screen coordinates are used, so the pager's own scrolling does not shift the
				// measured movement.
				final float x = event.getRawX();
				final float y = event.getRawY();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// A touch blocks the activity's right-swipe and pauses the carousel until the
					// finger lifts; the accumulated distances start over for this gesture.
					setCanRightSwipe(false);
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;
					// Horizontal wins when the accumulated x movement is larger than y, or the two
					// are equal within 0.00001. Moves of (5,3) then (2,6) give x=7 and y=9, so the
					// parent may intercept again. The last point is updated only on the horizontal
					// branch, so in the vertical case later differences are measured from the last
					// horizontal point.
					if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f)
					{
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						// Keeps the enclosing scroll container from taking the event stream during
						// a horizontal banner drag.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					else
					{
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setCanRightSwipe(true);
					// Recording the lift time makes auto-advance wait at least 5 seconds after any
					// manual interaction.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged)
					{
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returning false leaves the event to the pager's own handling, so the swipe still
				// pages.
				return false;
			}
		});
		if (scheduledExecutor == null)
		{
			startCycle();// 启动轮播效果
		}
	}

	@Override
	public void dealLogicAfterInitView()
	{
		// Runs after initView because the response callback writes into the injected views and the
		// adapters created earlier.
		getGroupTestDriveDetails();// 加载拉手试驾详情界面的数据
	}

	@Override
	public void onClickEvent(View v)
	{
		Bundle bundle = null;
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_test_drive_car:// 报名活动按钮
			// A logged-in user is submitted directly as "no pickup" with an empty address;
			// otherwise LoginActivity is opened and nothing is submitted.
			if (softApplication.isLogin())
			{
				doSubmit(groupTestDriveListBean.id, "0", "");
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(softApplication, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_group_agreement:
			// Passes a title and a type code in a Bundle under "bundle" to AllAgreementActivity
			// through turnToActivity.
			bundle = new Bundle();
			bundle.putString("title", "拉手试驾协议");
			bundle.putString("type", "1002");
			turnToActivity(AllAgreementActivity.class, bundle);
			break;
		case R.id.dialog_button01:
			customDialog.dismiss();
			// The "no pickup" dialog choice submits type "0" with an empty address.
			doSubmit(groupTestDriveListBean.id, "0", ""); // 不需要接送
			break;
		case R.id.dialog_button02:
			customDialog.dismiss();
			// 跳转到MapActivity
			Bundle bundle_map = new Bundle();
			// The stored latitude and longitude are passed to MapActivity; the sign-up happens
			// only when onActivityResult receives an address under MAP_CODE.
			bundle_map.putString("lat", SharedPrefHelper.getInstance().getLatitude());
			bundle_map.putString("lon", SharedPrefHelper.getInstance().getLongitude());
			turnToActivityResult(MapActivity.class, bundle_map, MAP_CODE);
			break;
		}
	}

	/**
	 * 拉手试驾详情界面的数据
	 */
	private void getGroupTestDriveDetails()
	{
		// Without a network it shows a toast and returns without sending a request or showing the
		// progress dialog.
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
			return;
		}
		// A guest sends an empty userId instead of omitting the key.
		String userId = "";
		if (softApplication.isLogin())
		{// 已登录时传用户Id
			userId = softApplication.getUserInfo().userId;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("testDriveId", groupTestDriveListBean.id);
		params.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(params, new GroupTestDriveDetailsParser(),
				ServerInterfaceDefinition.OPT_GET_GROUP_TEST_DRIVE_DETAILS);
		// Shown before the request and dismissed first in the callback, so it closes on every
		// outcome, including a null result.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GroupTestDriveDetailsResponse>()
		{
			@Override
			public void onComplete(GroupTestDriveDetailsResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{
					if (result.code == 0)
					{
						groupTestDriveDetailsBean = result.groupTestDriveDetailsBean;
						if (groupTestDriveDetailsBean != null)
						{
							// applyFlag "0" means already registered and disables the button and
							// hides the agreement row. "1" enables both again. Any other value
							// keeps the look set in initView.
							if ("0".equals(groupTestDriveDetailsBean.applyFlag))
							{// 已报名
								bt_test_drive_car.setText("已报名");
								bt_test_drive_car.setBackgroundResource(R.color.btn_bg_gray);
								bt_test_drive_car.setClickable(false);
								rl_group_agreement.setVisibility(View.INVISIBLE);
							}
							else if ("1".equals(groupTestDriveDetailsBean.applyFlag))
							{// 表示未报名
								bt_test_drive_car.setText("报名试驾");
								bt_test_drive_car.setBackgroundResource(R.color.btn_bg);
								bt_test_drive_car.setClickable(true);
								rl_group_agreement.setVisibility(View.VISIBLE);
							}
							// 轮播图添加图片
							for (int i = 0; i < groupTestDriveDetailsBean.detailImage.size(); i++)
							{
								CarouselInfo carouselInfo = new CarouselInfo();
								carouselInfo.image = groupTestDriveDetailsBean.detailImage.get(i).testdriveimage;
								carouselInfos.add(carouselInfo);
							}
							// One dot per image; only the first is checked, matching page 0 and
							// the initial oldPosition of 0.
							for (int i = 0; i < carouselInfos.size(); i++)
							{
								ImageView imagedots1 = new ImageView(softApplication);
								if (i == 0)
								{
									imagedots1.setBackgroundResource(R.drawable.radio_checked);
								}
								else
								{
									imagedots1.setBackgroundResource(R.drawable.radio_unchecked);
								}
								// 设置属性
								imagedots1.setLayoutParams(margin);
								// 添加元素
								dots.add(imagedots1);
								// 将ImageView添加进LinearLayout容器
								ll_dots.addView(imagedots1);
							}
							// The pager gets its adapter only when there is at least one image.
							if (!StringUtil.isNullOrEmpty(carouselInfos))
							{
								bannerPageradapter.setCarouselInfoList(carouselInfos);
								// 数据适配
								subViewPager.setAdapter(bannerPageradapter);
								// 适配器刷新
								bannerPageradapter.notifyDataSetChanged();
							}
							// 填充数据
							tv_reality_people.setText(groupTestDriveDetailsBean.applyNum);
							tv_plan_people.setText(groupTestDriveDetailsBean.peoplenum);
							tv_test_car_city.setText(groupTestDriveDetailsBean.location);
							tv_test_drive_time.setText(groupTestDriveDetailsBean.testdriveTime);
							// Each expandable list gets exactly one group: the car type names as
							// its children, and below, the instruction content as a single child.
							testDriveCarTypegroup.add("试驾车型");
							List<String> tdctg_liststr = new ArrayList<String>();
							for (int i = 0; i < groupTestDriveDetailsBean.carTypesBeans.size(); i++)
							{
								tdctg_liststr.add(groupTestDriveDetailsBean.carTypesBeans.get(i).name);
							}
							testDriveCarTypechilds.add(tdctg_liststr);
							testDriveCarTypeAdapter.setGroup(testDriveCarTypegroup);
							testDriveCarTypeAdapter.setChilds(testDriveCarTypechilds);
							elv_car_type.setAdapter(testDriveCarTypeAdapter);
							testDriveCarTypeAdapter.notifyDataSetChanged();
							testDriveInstructiongroup.add("试驾说明");
							List<String> tdig_liststr = new ArrayList<String>();
							tdig_liststr.add(groupTestDriveDetailsBean.content);
							testDriveInstructionchilds.add(tdig_liststr);
							testDriveInstructionAdapter.setGroup(testDriveInstructiongroup);
							testDriveInstructionAdapter.setChilds(testDriveInstructionchilds);
							elv_test_drive_instruction.setAdapter(testDriveInstructionAdapter);
							testDriveInstructionAdapter.notifyDataSetChanged();
						}
						else
						{
							LogUtil.log(tag, Log.INFO, "后台数据异常！");
						}
					}
					else
					{
						// A non-zero code is only logged, with its code and message; the user sees
						// no toast.
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
								+ result.msg);
					}
				}
				else
				{
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * 报名活动提交
	 * 
	 * @param testDriveId
	 *            拉手试驾Id
	 * @param type
	 *            0表示不需要接送，1表示需要接送
	 * @param address
	 *            接送地址
	 */
	private void doSubmit(String testDriveId, String type, String address)
	{
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
			return;
		}
		// Reads the logged-in user's data; the button path calls this only after isLogin(), and
		// the other calls come from the dialog and map flows.
		String userId = softApplication.getUserInfo().userId;
		String telephone = softApplication.getUserInfo().telephone;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("testDriveId", testDriveId);
		params.put("userId", userId);
		params.put("type", type);
		params.put("telephone", telephone);
		// Type "0" is sent with an empty address and type "1" with the map address; the rest of
		// the params are the same.
		params.put("address", address);
		Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_ADD_GROUP_TEST_DRIVE);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
		{
			@Override
			public void onComplete(SubBaseResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{
					if (result.code == 0)
					{
						// On success the screen closes and the server message is shown; on failure
						// the message is shown and the screen stays open.
						finish();
						showToast(result.msg);
					}
					else
					{
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_msg) + result.msg);
					}
				}
				else
				{
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	/**
	 * Request code for MapActivity, matched again in onActivityResult.
	 */
	private static final int MAP_CODE = 0;// 地图的code

	/**
	 * 带有返回值的Activity跳转
	 */
	private void turnToActivityResult(Class<?> cls, Bundle bundle, int REQUEST_CODE)
	{
		Intent intent = new Intent(this, cls);
		// Both helpers wrap the extras under the key "bundle", the same key this activity reads
		// its own input from.
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 无返回值的Activity跳转
	 */
	private void turnToActivity(Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent(this, cls);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 是否需要接送的弹出框
	 */
	private void showApplyDialog()
	{
		// Builds the pickup question dialog, four fifths of the screen wide. Its two buttons call
		// this activity's onClickEvent, and it stores the dialog in customDialog for those cases
		// to dismiss.
		customDialog = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams para1 = relativeLayout1.getLayoutParams();
		// With a width of 1080, 1080 / 5 = 216, times 4 = 864.
		para1.width = (DensityUtil.getWidth(this) / 5) * 4;
		TextView dialog_content = (TextView) customDialog.findViewById(R.id.dialog_content);
		dialog_content.setText("是否需要接送？");
		dialog_content.setTextSize(16);
		TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setText("不需要");
		dialog_button01.setTextSize(16);
		dialog_button01.setOnClickListener(this);
		TextView dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setText("需要");
		dialog_button02.setTextSize(16);
		dialog_button02.setOnClickListener(this);
		customDialog.show();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 地图页面返回接送地址后提交报名
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK under MAP_CODE submits; the "address" extra becomes a sign-up of type
		// "1".
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case MAP_CODE:// 返回地址
				Bundle bundle_address = data.getExtras();
				address = bundle_address.getString("address");
				doSubmit(groupTestDriveListBean.id, "1", address);// 需要接送
				break;
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (scheduledExecutor != null)
		{
			// shutdownNow stops the timer thread so it no longer posts advances.
			scheduledExecutor.shutdownNow();
		}
		// Removing every queued message keeps a pending advance from touching the pager after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 启动轮播,让图片循环播放
	 */
	private void startCycle()
	{
		// A single timer thread runs first after 5 seconds and then every 5 seconds. It only
		// increments the position and posts message 0; the pager itself is moved on the main
		// thread.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable()
		{
			@Override
			public void run()
			{
				// 手动操作完过5秒之后再继续轮播效果
				if (!stopLoopBanner && System.currentTimeMillis() - lastActionUpTime > 5000)
				{
					currentPosition++;
					handler.sendEmptyMessage(0);
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the activity
	 * and handles messages there.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Checks the pause conditions again, because a touch can begin between the timer
			// posting and this message being handled.
			if (!stopLoopBanner && System.currentTimeMillis() - lastActionUpTime > 5000)
			{
				subViewPager.setCurrentItem(currentPosition);
			}
		}
	};
}
