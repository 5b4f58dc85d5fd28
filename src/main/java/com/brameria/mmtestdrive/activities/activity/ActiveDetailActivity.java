/*
 * Shows the detail screen for one item passed in the intent's "bundle" extra. It requests the full
 * detail and viewer list from the server, then fills text fields, an auto-advancing image carousel
 * with dots, car rows and a grid of viewer avatars. The `activity` field stays null until that
 * response arrives, and several click paths check it first. Carousel paging is shared between a
 * background scheduler, which advances `currentPosition` every 5 s, a main-thread `handler` that
 * moves the pager, and a touch listener that pauses advancing while the user touches it.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.activities.bean.ActiveDetailBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.activities.bean.LookUserBean;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.main.adapter.BannerPagerAdapter;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.share.SetShareIcon;
import com.brameria.mmtestdrive.share.Share;
import com.brameria.mmtestdrive.share.adapter.ShareAdapter;
import com.brameria.mmtestdrive.share.adapter.ShareAdapter.SetShareClickListern;
import com.brameria.mmtestdrive.share.bean.ShareBean;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.TurnToActivityUtils;
import com.brameria.mmtestdrive.util.bean.CommonDialogBean;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.HorizontalListView;
import com.brameria.mmtestdrive.widget.SubViewPager;
import com.brameria.mmtestdrive.widget.SubViewPager.onSimpleClickListener;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.brameria.mmtestdrive.widget.xgridview.XGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens for clicks on the viewer grid (onItemClick) and for the share/cancel popup closing
 * (onDismiss); other clicks go through onClickEvent's switch on view id.
 */
public class ActiveDetailActivity extends BaseActivity implements
		OnItemClickListener, OnDismissListener {
	private TextView tv_title;
	private RelativeLayout title_left, rl_mine, title_right, rl_lunbotu;
	private ImageView tv_right_icon;
	private NetWorkImageView iv_head;
	private ImageView iv_sex;
	private TextView tv_username, tv_km, tv_whopay, tv_active_title,
			tv_shuoming, tv_num_registration, tv_num_see, tv_cancel,
			tv_cancel_activity, tv_time, tv_mudiplace,
			tv_place, tv_duixiang, tv_minge;
	TextView fangqibaoming;
	private LinearLayout ll_1, ll_2, ll_tigongche;
	private ImageView iv_testdriver, iv_type;
	private Button bt_baoming, btn_chakanxiangqing, bt_fangqibaoming;
	private ImageView img_finish;
	/**
	 * The logged-in user, read from SoftApplication in initView; its userId is sent with the
	 * detail and sign-up requests and compared with the owner id.
	 */
	private UserInfo userInfo;
	GridAdapter adapter;
	/**
	 * Read from the starting bundle; the value "2" hides rl_mine in initView.
	 */
	String flag;
	private float mLastMotionX;// 记录上次滑动的坐标
	private float mLastMotionY;// 记录上次滑动的坐标
	/**
	 * Total absolute movement along each axis since ACTION_DOWN; comparing the two decides whether
	 * a touch is a horizontal drag of the carousel.
	 */
	private float xDistance;
	private float yDistance;
	private boolean mIsBeingDragged;// 轮播图事件

	private List<CarouselInfo> carouselInfos;
	private BannerPagerAdapter bannerPageradapter;
	private ArrayList<View> dots;
	private LinearLayout.LayoutParams margin;
	/**
	 * oldPosition is the page whose dot is currently checked. currentPosition is the page the
	 * scheduler advances. Both are raw pager indexes, mapped to dots with `% dots.size()`.
	 */
	private int oldPosition, currentPosition = 0;

	/**
	 * Created once by startCycle and shut down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * Set true on ACTION_DOWN and false on release; while true the scheduler and handler do not
	 * change the page.
	 */
	private boolean stopLoopBanner;
	/**
	 * Time of the last touch release; auto-advance waits until more than 5000 ms have passed since
	 * it.
	 */
	private long lastActionUpTime;

	@ViewInject(R.id.bt_sendmsg1)
	private Button bt_sendmsg1;// 发私信
	@ViewInject(R.id.bt_sendmsg2)
	private Button bt_sendmsg2;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	@ViewInject(R.id.tv_car)
	private TextView tv_car;
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;// 头部轮播图
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	private XGridView gv_whosee;
	/**
	 * Null until the detail response succeeds; set in the callback and again in initDataView.
	 */
	public ActiveDetailBean activity;
	public List<LookUserBean> lookUserList;
	private List<ShareBean> shareBeans;
	private PopupWindow popupWindow;
	private HorizontalListView hlv_listview;
	private ShareAdapter shareAdapter;
	/**
	 * The item passed in through the intent; its id, userId and carInfo are used before the detail
	 * arrives.
	 */
	ActiveBean bean;
	CustomDialog baomingDialog, quaixobaomingDialog;
	private CustomDialog customDialog;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the pager. It checks
	 * the pause flag and the 5 s delay again, because a touch may have started after the scheduler
	 * posted the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!stopLoopBanner) {
				if (System.currentTimeMillis() - lastActionUpTime > 5000) {
					subViewPager.setCurrentItem(currentPosition);
				}
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_activedetail);
		findviews();
	}

	private void findviews() {
		// Fills the @ViewInject fields such as bt_sendmsg1 and subViewPager; it must run before
		// setlistener uses them.
		ViewUtils.inject(this);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
		rl_lunbotu = (RelativeLayout) findViewById(R.id.rl_lunbotu);
		// Keeps the carousel at a 16:7 ratio using integer division; a 1080 px wide screen gives
		// 1080 / 16 = 67, then 67 * 7 = 469 px high.
		rl_lunbotu.getLayoutParams().height = getScreenWidth() / 16 * 7;
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("详情");
		title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);
		iv_head = (NetWorkImageView) findViewById(R.id.iv_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_km = (TextView) findViewById(R.id.tv_km);
		tv_whopay = (TextView) findViewById(R.id.tv_whopay);
		tv_active_title = (TextView) findViewById(R.id.tv_active_title);
		ll_tigongche = (LinearLayout) findViewById(R.id.ll_tigongche);
		iv_testdriver = (ImageView) findViewById(R.id.iv_testdriver);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_mudiplace = (TextView) findViewById(R.id.tv_mudiplace);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_duixiang = (TextView) findViewById(R.id.tv_duixiang);
		tv_minge = (TextView) findViewById(R.id.tv_minge);
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_num_registration = (TextView) findViewById(R.id.tv_num_registration);
		tv_num_see = (TextView) findViewById(R.id.tv_num_see);

		gv_whosee = (XGridView) findViewById(R.id.gv_whosee);

		bt_baoming = (Button) findViewById(R.id.bt_baoming);
		bt_fangqibaoming = (Button) findViewById(R.id.bt_fangqibaoming);
		btn_chakanxiangqing = (Button) findViewById(R.id.btn_chakanxiangqing);
		img_finish = (ImageView) findViewById(R.id.img_finish);

	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires the starting intent to carry a "bundle" extra holding an ActiveBean under "key"
		// and an optional "flag" string.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		bean = (ActiveBean) bundle.getSerializable("key");
		flag = bundle.getString("flag");

		// One LayoutParams instance is shared by every dot view created later in the detail
		// callback.
		margin = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 小圆点默认样式
		// Leaves 10 px to the right of and below each dot.
		margin.setMargins(0, 0, 10, 10);
		dots = new ArrayList<View>();
		bannerPageradapter = new BannerPagerAdapter(this);
		carouselInfos = new ArrayList<CarouselInfo>();
	}

	@Override
	public void initView() {
		setlistener();
		adapter = new GridAdapter();
		gv_whosee.setAdapter(adapter);
		userInfo = SoftApplication.softApplication.getUserInfo();
		// Without an id no request is sent, and the fields stay empty.
		if (bean.id != null) {
			getActiveDetailData(bean.id, userInfo.userId);
		}
		if (flag != null) {
			if ("2".equals(flag)) {
				rl_mine.setVisibility(View.GONE);
			}
		}
		if (bean.userId != null) {
			// When the current user owns the item, both ll_1 and ll_2 are hidden and
			// btn_chakanxiangqing is shown. initDataView can later show one of ll_1 or ll_2 again
			// when applyFlag is set.
			if (bean.userId.equals(userInfo.userId)) {
				ll_1.setVisibility(View.GONE);
				ll_2.setVisibility(View.GONE);
				btn_chakanxiangqing.setVisibility(View.VISIBLE);
			}
		}

		subViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the pager index onto a dot; with 3 dots, page 7 checks dot 1 and unchecks
				// the dot for the previous page.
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
		subViewPager
				.setOnSimpleClickListener(new onSimpleClickListener() {
					@Override
					public void setOnSimpleClickListenr(int position) {
						// 跳转显示大图
						List<CarouselInfo> carouselInfos = bannerPageradapter
								.getCarouselInfoList();
						if (carouselInfos != null) {
							// Uses the same modulo mapping as the dots to find the tapped image,
							// then opens LookBigImage with its image under "key".
							CarouselInfo carousel = carouselInfos.get(position
									% carouselInfos.size());
							if (carousel != null) {
								Intent intent = new Intent(softApplication,
										LookBigImage.class);
								Bundle bundle = new Bundle();
								bundle.putString("key", carousel.image);
								intent.putExtra("bundle", bundle);
								startActivity(intent);
							}
						}
					}
				});

		subViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Feeds every event to the pager's gesture detector so that simple taps are still
				// recognised while this listener returns false.
				subViewPager.getGestureDetector().onTouchEvent(ev);
				final float x = ev.getRawX();
				final float y = ev.getRawY();
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Right-swipe handling is turned off while a finger is down and restored on
					// ACTION_UP or ACTION_CANCEL.
					setCanRightSwipe(false);
					stopLoopBanner = true;
					// Starts a new gesture: clears the accumulated distances and records the start
					// point.
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;
					// Counts as horizontal when the accumulated x distance is at least the y
					// distance (equal within 0.00001). For example, moves totalling x 12 and y 5
					// mark a drag and stop the parent from intercepting the touch.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						// The reference point only moves in the horizontal branch, so during
						// vertical movement each diff is measured from the last horizontal point.
						mLastMotionX = x;
						mLastMotionY = y;
						// Keeps the parent (the scroll view) from taking over the gesture while
						// the carousel is being dragged.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					setCanRightSwipe(true);
					// Records the release time so that auto-advance resumes only after 5000 ms
					// without touches.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						// Gives interception back to the parent after a horizontal drag ends.
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returns false so the pager still receives and handles the event itself.
				return false;
			}
		});
		// The guard stops a second scheduler from being created if initView runs again.
		if (scheduledExecutor==null) {
			startCycle();
		}
	}

	private void startCycle() {
		// A single background thread runs the task first after 5 s and then every 5 s. Off the
		// main thread it only bumps currentPosition and posts to handler, which moves the pager.
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!stopLoopBanner) {
					if (System.currentTimeMillis() - lastActionUpTime > 5000) {
						currentPosition++;
						handler.sendEmptyMessage(0);
					}
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	private void setlistener() {
		// The activity itself is the click listener for these views; the matching ids are handled
		// in onClickEvent.
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_testdriver.setOnClickListener(this);
		bt_sendmsg1.setOnClickListener(this);
		bt_sendmsg2.setOnClickListener(this);
		bt_baoming.setOnClickListener(this);
		bt_fangqibaoming.setOnClickListener(this);
		btn_chakanxiangqing.setOnClickListener(this);
		gv_whosee.setOnItemClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// One bundle and one dialog bean are created per click and reused by whichever case
		// matches.
		Bundle bundle = new Bundle();
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.iv_head:
			// 跳转到个人信息页面
			bundle.putString("userId", activity.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
			break;
		case R.id.iv_testdriver:
			// 判断后调到试驾页面
			if (bean.carInfo.size() > 0) {
				bundle.clear();
				CarBean carBean = new CarBean();
				carBean.carId = bean.carInfo.get(0).carId;
				carBean.image = bean.carInfo.get(0).image;
				carBean.content = bean.carInfo.get(0).content;
				bundle.putSerializable("key", carBean);
				bundle.putString("pageChange", "0");
				bundle.putString("type", "2");
				bundle.putString("touserId", activity.userId);
				startNextActivity(TestDriverActivity.class, bundle);
			} else {
				showToast("该活动没有可试驾的车");
			}
			break;
		case R.id.bt_sendmsg1:
			// 跳转到聊天页面
			bundle.clear();
			// Both chat buttons behave the same. Until the detail with an owner id is loaded, a
			// waiting toast is shown instead.
			if (activity == null || StringUtil.isNullOrEmpty(activity.userId)) {
				showToast("正在获取详情");
			} else {
				bundle.putString("userId", activity.userId);
				// Saves the owner as a local contact (username = userId, nick, avatar) before
				// ChatActivity opens with the same userId.
				UserDao dao = new UserDao(softApplication);
				User user = new User();
				user.setUsername(activity.userId + "");
				user.setNick(activity.username);
				user.setAvatar(activity.photo);
				dao.saveContact(user);
				startNextActivity(ChatActivity.class, bundle);
			}
			break;
		case R.id.bt_sendmsg2:
			// 跳转到聊天页面
			bundle.clear();
			if (activity == null || StringUtil.isNullOrEmpty(activity.userId)) {
				showToast("正在获取详情");
			} else {
				bundle.putString("userId", activity.userId);
				UserDao dao = new UserDao(softApplication);
				User user = new User();
				user.setUsername(activity.userId + "");
				user.setNick(activity.username);
				user.setAvatar(activity.photo);
				dao.saveContact(user);
				startNextActivity(ChatActivity.class, bundle);
			}
			break;
		case R.id.bt_baoming:
			commonDialogBean.title = "提示";
			commonDialogBean.content = "报名成功";
			commonDialogBean.button01 = "我知道了";
			// The break leaves the whole case, so no dialog is built until the detail is loaded.
			if (activity == null) {
				showToast("正在获取详情");
				break;
			}
			// Condition "0" is the unrestricted case (initDataView shows "不限" for it), so anyone
			// gets the confirm dialog.
			if ("0".equals(activity.condition)) {
				// The dialog button sends the request only when the intent's bean has an id, then
				// closes the dialog.
				baomingDialog = DialogUtil.createCommonOneBtnDialog(this, this,
						commonDialogBean);
				baomingDialog.findViewById(R.id.dialog_button01)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (bean.id != null) {
									getBaoming(bean.id, userInfo.userId);
								}
								baomingDialog.dismiss();
							}
						});
			} else {
				String sex = softApplication.getUserInfo().sex;
				String condition = activity.condition;
				// Allowed when the user's sex string equals the condition, or when sex is "0" and
				// condition is "2". Sex "1" with condition "1" passes; sex "0" with condition "1"
				// falls through to the first toast; sex "1" with condition "2" gets the second
				// toast.
				if (sex.equals(condition) || ("0".equals(sex) && "2".equals(condition))) {
					baomingDialog = DialogUtil.createCommonOneBtnDialog(this,
							this, commonDialogBean);
					baomingDialog.findViewById(R.id.dialog_button01)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									if (bean.id != null) {
										getBaoming(bean.id, userInfo.userId);
									}
									baomingDialog.dismiss();
								}
							});

				} else {
					if ("1".equals(activity.condition)) {
						showToast("该活动仅限女士报名");
					}else if ("2".equals(activity.condition)) {
						showToast("该活动仅限男士报名");
					}
				}
			}
			break;
		case R.id.bt_fangqibaoming:
			commonDialogBean.title = "提示";
			commonDialogBean.content = "放弃报名后，活动将无法在我的活动列表中查看。是否确认放弃？";
			commonDialogBean.button01 = "取消";
			commonDialogBean.button02 = "放弃报名";
			// Two-button dialog: button01 only closes it, and button02 sends the cancel request
			// for the current user and then closes it.
			quaixobaomingDialog = DialogUtil.createCommonDialog(this, this,
					commonDialogBean);
			quaixobaomingDialog.findViewById(R.id.dialog_button01)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							quaixobaomingDialog.dismiss();
						}
					});
			quaixobaomingDialog.findViewById(R.id.dialog_button02)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (bean.id != null) {
								getQuxiaoBaoming(bean.id, userInfo.userId);
							}
							quaixobaomingDialog.dismiss();
						}
					});
			break;
		case R.id.btn_chakanxiangqing:
			// 跳转到报名列表
			TurnToActivityUtils.turnToNormalActivity(this,
					ChakanbaomingActivity.class, bean.id);
			break;
		// tv_cancel and tv_cancel_activity only exist after showPopupWindow has inflated the
		// popup; their clicks arrive here.
		case R.id.tv_cancel:
			popupWindow.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.title_right:
			showPopupWindow();
			break;
		case R.id.tv_cancel_activity:
			popupWindow.dismiss();
			dismissWindowAlpha();
			// The list index picks the state sent to the server. Indexes 0 to 3 send "0" to "3"
			// (for example, "时间冲突" at index 1 sends "1"), and index 4 only closes the dialog.
			final List<String> lists = new ArrayList<String>();
			lists.add("已经成功约到人");
			lists.add("时间冲突");
			lists.add("约不到人");
			lists.add("其它");
			lists.add("取消");
			customDialog = DialogUtil.createListDialog(this, lists);
			TextView tv = (TextView) customDialog
					.findViewById(R.id.dialog_title);
			tv.setText("取消原因");
			ListView listview = (ListView) customDialog
					.findViewById(R.id.listview);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// For indexes 0 to 3 the dialog stays open here; a successful response
					// finishes the whole activity.
					switch (position) {
					case 0:
						if (bean != null) {
							getCancelActive(bean.id, "0");// 取消活动
						}
						break;
					case 1:
						if (bean != null) {
							getCancelActive(bean.id, "1");// 取消活动
						}
						break;
					case 2:
						if (bean != null) {
							getCancelActive(bean.id, "2");// 取消活动
						}
						break;
					case 3:
						if (bean != null) {
							getCancelActive(bean.id, "3");// 取消活动
						}
						break;
					case 4:
						customDialog.dismiss();
						break;
					default:
						break;
					}
				}

			});
			break;
		default:
			break;
		}

	}

	// 取消活动
	public void getCancelActive(String id, String state) {
		// Without a network device no request is made, only a toast.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("activityId", id);
			map.put("state", state);
			// Sends activityId and state, and parses the reply with the generic SubBaseParser.
			Request request = RequestMaker.getInstance().getRequest(map,
					new SubBaseParser(),
					ServerInterfaceDefinition.OPT_CANCELACTIVE);
			showProgressDialog();
			getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result,
						String resultString) {
					// The progress dialog is closed on every outcome, including a null result.
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// Code 0 closes this screen and shows the server message. Other codes
							// show the message and keep the screen open.
							finish();
							showToast(result.msg);
						} else {
							showToast(result.msg);
						}
					} else {
						showToast("从服务器获取数据失败");
					}
				}
			});
		}
	}

	private void showPopupWindow() {
		// The popup is inflated anew on each tap of title_right, so tv_cancel and
		// tv_cancel_activity point at the latest popup.
		View view = View.inflate(this, R.layout.popupwindow_activit_detail,
				null);
		tv_cancel_activity = (TextView) view
				.findViewById(R.id.tv_cancel_activity);
		// The cancel entry is shown only when the intent's bean owner equals the logged-in user,
		// and it is hidden when that owner id is null.
		if (bean.userId != null) {
			if (bean.userId.equals(userInfo.userId)) {
				tv_cancel_activity.setVisibility(View.VISIBLE);
			} else {
				tv_cancel_activity.setVisibility(View.GONE);
			}
		} else {
			tv_cancel_activity.setVisibility(View.GONE);
		}
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel_activity.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets a focusable PopupWindow be closed with the back key
		// on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
		// Dims the window before showing; onDismiss calls dismissWindowAlpha to undo it on any
		// dismissal.
		showWindowAlpha();
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
		hlv_listview = (HorizontalListView) view
				.findViewById(R.id.hlv_listview);

		shareAdapter = new ShareAdapter(softApplication);
		shareBeans = new SetShareIcon(softApplication).setDatas();
		shareAdapter.setShareBeans(shareBeans);
		hlv_listview.setAdapter(shareAdapter);
		shareAdapter.notifyDataSetChanged();
		// A share position of 0 to 4 selects the target; each message embeds the loaded item's
		// title.
		shareAdapter.setListern(new SetShareClickListern() {
			@Override
			public void setShareClickListern(int position) {
				popupWindow.dismiss();
				ShareInfoBean shareInfoBean = new ShareInfoBean();
				shareInfoBean.setTitle("美美买车空中4S店");
				shareInfoBean.setTitleUrl("美美买车空中4S店");
				shareInfoBean.setText("我在美美买车发布("+activity.title+")活动，快来一起玩吧！");
				shareInfoBean.setSite("美美买车空中4S店");
				shareInfoBean.setSiteUrl("http://carapp.example/install.html");
				shareInfoBean.setShareType("SHARE_WEBPAGE");
				Share share = new Share(ActiveDetailActivity.this, shareInfoBean);
				switch (position) {
				case 0:
					share.shareSinaWeibo();
					break;
				case 1:
					share.shareQQ();
					break;
				case 2:
					share.shareQQZone();
					break;
				case 3:
					share.shareWechat();
					break;
				case 4:
					// Position 4 builds its own bean whose title is the full message text instead
					// of the fixed site title.
					ShareInfoBean shareInfoBeanWM = new ShareInfoBean();
					shareInfoBeanWM.setTitle("我在美美买车发布("+activity.title+")活动，快来一起玩吧！");
					shareInfoBeanWM.setTitleUrl("美美买车空中4S店");
					shareInfoBeanWM.setText("我在美美买车发布("+activity.title+")活动，快来一起玩吧！");
					shareInfoBeanWM.setSite("美美买车空中4S店");
					shareInfoBeanWM.setSiteUrl("http://carapp.example/install.html");
					shareInfoBeanWM.setShareType("SHARE_WEBPAGE");
					Share shareWechatMoments = new Share(ActiveDetailActivity.this, shareInfoBeanWM);
					shareWechatMoments.shareWechatMoments();
					break;
				default:
					break;
				}
			}
		});
	}

	// 报名
	private void getBaoming(final String activityId, String userId) {
		// Unlike the detail and cancel requests, this one has no network check and no progress
		// dialog.
		Request request = RequestMaker.getInstance().getBaoming(activityId,
				userId);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						showToast("报名成功");
						// An empty applyFlag means the detail has not loaded, so only a wait toast
						// follows. Otherwise the flag is set to "0" locally and ll_2 replaces
						// ll_1, the same rule initDataView applies, without refetching counts.
						if (StringUtil.isNullOrEmpty(activity.applyFlag)) {
							showToast("正在获取详情,请稍等");
						} else {
							activity.applyFlag = "0";
							ll_1.setVisibility(View.GONE);
							ll_2.setVisibility(View.VISIBLE);
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

	// 取消报名
	private void getQuxiaoBaoming(final String activityId, String userId) {
		Request request = RequestMaker.getInstance().getQuxiaoBaoming(
				activityId, userId);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						showToast("取消报名成功");
						if (StringUtil.isNullOrEmpty(activity.applyFlag)) {
							showToast("正在获取详情,请稍等");
						} else {
							// Mirrors getBaoming: flag "1" brings back ll_1 and hides ll_2.
							activity.applyFlag = "1";
							ll_1.setVisibility(View.VISIBLE);
							ll_2.setVisibility(View.GONE);
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

	// 获取活动详情
	private void getActiveDetailData(String id, String userId) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			Request request = RequestMaker.getInstance().getActiveDetailData(
					id, userId);
			showProgressDialog();
			getNetWorkDate(request, new OnCompleteListener<ActiveRespone>() {

				@Override
				public void onComplete(ActiveRespone result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// Both fields are stored before any views are updated, so click
							// handlers see the new detail from here on.
							activity = result.activity;
							lookUserList = result.lookUserList;
							initDataView(result.activity);
							adapter.setData(lookUserList);
							adapter.notifyDataSetChanged();
							// With no images the carousel is hidden, and no dots or adapter are
							// created.
							if (activity.userImage.size()==0) {
								rl_lunbotu.setVisibility(View.GONE);
							}else {
								// Wraps each image URL in a CarouselInfo and appends it to the
								// list created in dealLogicBeforeInitView.
								for (int i = 0; i < activity.userImage.size(); i++) {
									CarouselInfo carouselInfo = new CarouselInfo();
									carouselInfo.image = activity.userImage.get(i);
									carouselInfos.add(carouselInfo);
								}
								// One dot per carousel entry, with the first one checked to match
								// oldPosition's initial value of 0.
								for (int i = 0; i < carouselInfos.size(); i++) {
									ImageView imagedots1 = new ImageView(softApplication);
									if (i == 0) {
										imagedots1.setBackgroundResource(R.drawable.radio_checked);
									} else {
										imagedots1.setBackgroundResource(R.drawable.radio_unchecked);
									}
									imagedots1.setLayoutParams(margin);
									dots.add(imagedots1);
									ll_dots.addView(imagedots1);
								}
								bannerPageradapter.setCarouselInfoList(carouselInfos);
								subViewPager.setAdapter(bannerPageradapter);
								bannerPageradapter.notifyDataSetChanged();
								rl_lunbotu.setFocusable(false);
								// Scrolls back to the top after the content has been filled in.
								scrollView.smoothScrollTo(0, 0);
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast("连接服务器失败");
					}
				}
			});
		}
	}

	public void initDataView(ActiveDetailBean activity) {
		// A null detail leaves every view untouched.
		if (activity != null) {
			this.activity = activity;
			// Type selects the placeholder image; a type other than "0" or "1" loads no avatar.
			if ("0".equals(activity.type)) {//普通会员
				iv_head.loadBitmap(activity.photo,
						R.drawable.default_header_icon);
			}else if ("1".equals(activity.type)) {//认证会员
				iv_head.loadBitmap(activity.photo,
						R.drawable.logo);
			}
			tv_km.setText(activity.s + "km");
			tv_username.setText(activity.username);
			if ("0".equals(activity.costState)) {
				tv_whopay.setText("我买单");
			} else if ("1".equals(activity.costState)) {
				tv_whopay.setText("你请客");
			} else if ("2".equals(activity.costState)) {
				tv_whopay.setText("AA");
			}
			// 0 需要 1 提供
			if ("0".equals(activity.carState)) {
				tv_car.setText("我需要");
			} else if ("1".equals(activity.carState)) {
				tv_car.setText("我提供");
			} else if ("2".equals(activity.carState)) {
				tv_car.setText("车    辆");
			}
			tv_active_title.setText(activity.title);
			
			// Appends one row per car: the text, then a 60x60 px logo with 20 px left padding.
			// Rows are added to ll_tigongche without clearing it first.
			if (activity.carInfo.size()>0) {
				for (int i = 0; i< activity.carInfo.size(); i++) {
					LinearLayout linearLayout=new LinearLayout(this);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView textView=new TextView(this);
					textView.setText(activity.carInfo.get(i).content);
					textView.setTextColor(getResources().getColor(R.color.mm_orange));
					textView.setTextSize(16);
					NetWorkImageView nwiv_car_logo=new NetWorkImageView(this);
					ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(60, 60);
					nwiv_car_logo.setLayoutParams(params);
					nwiv_car_logo.setPadding(20, 0, 0, 0);
					nwiv_car_logo.loadBitmap(activity.carInfo.get(i).image,R.color.gray);
					linearLayout.addView(textView);
					linearLayout.addView(nwiv_car_logo);
					ll_tigongche.addView(linearLayout);
				}
			}else {
				TextView textView=new TextView(this);
				textView.setText("无所谓    有车就行");
				textView.setTextColor(getResources().getColor(R.color.mm_orange));
				textView.setTextSize(16);
				ll_tigongche.addView(textView);
			}
			tv_time.setText(activity.activityTime);
			tv_mudiplace.setText(activity.destination);
			tv_place.setText(activity.venue);
			if ("0".equals(activity.condition)) {
				tv_duixiang.setText("不限");
			} else if ("1".equals(activity.condition)) {
				tv_duixiang.setText("限女生");
			} else {
				tv_duixiang.setText("限男生");
			}
			tv_minge.setText(activity.peoplenum);
			/**
			 * 当不试驾的车时隐藏图片
			 */
			if ("1".equals(activity.carState)) {
				// The test-drive icon is shown only when carState is "1" and the viewer is not the
				// owner; the state branches below can hide it again.
				if (softApplication.getUserInfo().userId
						.equals(activity.userId)) {
					iv_testdriver.setVisibility(View.GONE);
				} else {
					iv_testdriver.setVisibility(View.VISIBLE);
				}
			} else {
				iv_testdriver.setVisibility(View.GONE);
			}
			// 1 已结束 2 取消
			if ("1".equals(activity.state)) {
				// State "1" disables bt_sendmsg1, while state "2" below disables bt_sendmsg2
				// instead; both grey out the other buttons and show img_finish.
				img_finish.setVisibility(View.VISIBLE);
				bt_sendmsg1.setEnabled(false);
				bt_sendmsg1.setBackgroundResource(R.color.gray);
				bt_baoming.setEnabled(false);
				ll_1.setBackgroundResource(R.color.gray);
				bt_baoming.setBackgroundResource(R.color.gray);
				ll_2.setBackgroundResource(R.color.gray);
				bt_fangqibaoming.setEnabled(false);
				bt_fangqibaoming.setBackgroundResource(R.color.gray);
				btn_chakanxiangqing.setEnabled(false);
				btn_chakanxiangqing.setText("已结束");
				btn_chakanxiangqing.setBackgroundResource(R.color.btn_bg_gray);
				iv_testdriver.setVisibility(View.GONE);
			} else if ("2".equals(activity.state)) {
				img_finish.setImageResource(R.drawable.img_quxiao);
				img_finish.setVisibility(View.VISIBLE);
				bt_sendmsg2.setEnabled(false);
				bt_sendmsg2.setBackgroundResource(R.color.gray);
				bt_baoming.setEnabled(false);
				ll_1.setBackgroundResource(R.color.gray);
				bt_baoming.setBackgroundResource(R.color.gray);
				ll_2.setBackgroundResource(R.color.gray);
				bt_fangqibaoming.setEnabled(false);
				bt_fangqibaoming.setBackgroundResource(R.color.gray);
				btn_chakanxiangqing.setEnabled(false);
				btn_chakanxiangqing.setText("已取消");
				btn_chakanxiangqing.setBackgroundResource(R.color.btn_bg_gray);
				iv_testdriver.setVisibility(View.GONE);
			}
			tv_shuoming.setText(activity.content);
			tv_num_see.setText(activity.lookCount + "人看过");
			// An empty applyCount is displayed as 0.
			if (StringUtil.isNullOrEmpty(activity.applyCount)) {
				tv_num_registration.setText("0" + "人报名");
			} else {
				tv_num_registration.setText(activity.applyCount + "人报名");
			}
			// The type and sex icons are updated only inside this block, so they stay at their
			// layout defaults when applyFlag is empty.
			if (!StringUtil.isNullOrEmpty(activity.applyFlag)) {
				if ("0".equals(activity.applyFlag)) {// 0 已经报名 1 没有报名
					ll_1.setVisibility(View.GONE);
					ll_2.setVisibility(View.VISIBLE);
				} else {
					ll_1.setVisibility(View.VISIBLE);
					ll_2.setVisibility(View.GONE);
				}
				if ("1".equals(activity.type)) {// 用户类型: 0 普通 1 认证会员
					iv_type.setVisibility(View.VISIBLE);
				} else {
					iv_type.setVisibility(View.GONE);
				}
				if ("0".equals(activity.sex)) {// 性别 0 男 1 女
					iv_sex.setVisibility(View.VISIBLE);
					iv_sex.setImageResource(R.drawable.man);
				} else if ("1".equals(activity.sex)) {
					iv_sex.setVisibility(View.VISIBLE);
					iv_sex.setImageResource(R.drawable.female);
				}
			}
		}
	}

	/**
	 * Starts cls with the bundle stored under the given extra key.
	 */
	private void turnToActivity(Class<?> cls, String key, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, bundle);
		startActivity(intent);
	}

	/**
	 * Shows one avatar per viewer; it keeps its own reference to the list passed to setData and
	 * reports 0 items while that list is null.
	 */
	class GridAdapter extends BaseAdapter {
		public List<LookUserBean> lookUserList;

		public void setData(List<LookUserBean> lookUserList) {
			this.lookUserList = lookUserList;
		}

		@Override
		public int getCount() {
			int i = 0;
			if (lookUserList != null) {
				i = lookUserList.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return lookUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated for every call; convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.gridview_item, null);
			NetWorkImageView nwiv = (NetWorkImageView) view
					.findViewById(R.id.gridview_img);
			nwiv.loadBitmap(lookUserList.get(position).photo,
					R.drawable.default_header_icon);
			return view;
		}

	}

	/**
	 * Opens PersonInfoActivity for the tapped viewer, passing the viewer's id as userId; the local
	 * bean hides the field of the same name.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LookUserBean bean = (LookUserBean) parent.getAdapter()
				.getItem(position);
		if (bean != null) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", bean.id);
			turnToActivity(PersonInfoActivity.class, "bundle", bundle);
		}

	}

	@Override
	public void onDismiss() {
		dismissWindowAlpha();
	}

	@Override
	protected void onDestroy() {
		// Stops the scheduler so no further posts occur, then drops any page-change messages
		// already queued on the handler.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
