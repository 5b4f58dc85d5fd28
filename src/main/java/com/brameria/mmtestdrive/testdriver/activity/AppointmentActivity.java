/*
 * Shows one pending test-drive appointment and lets the user pick one or two offered test cars.
 * The appointment arrives as a serialized bean in the launching intent; initView fills a list
 * header from it, and getFightCarDrive loads the offered cars into the adapter. Check-box
 * callbacks from the adapter keep two parallel lists of chosen ids and contents, guarded by
 * ignoreChange so programmatic setChecked calls are not handled as user taps.
 * getSelectCarTestDrive sends the chosen ids, broadcasts a refresh and closes the screen. A
 * 30-minute countdown ring ticks once per second through handler, and a broadcast receiver reloads
 * the car list while the screen is in the foreground.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.share.SetShareIcon;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.adapter.ShareAdapter;
import com.brameria.mmtestdrive.share.bean.ShareBean;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.testdriver.adapter.AppointmentAdapter;
import com.brameria.mmtestdrive.testdriver.bean.AppointmentBean;
import com.brameria.mmtestdrive.testdriver.bean.CarDriveBean;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.bean.CommonDialogBean;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.HorizontalListView;
import com.brameria.mmtestdrive.widget.RoundProgressBar;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppointmentActivity extends BaseActivity {
	/**
	 * Read once in dealLogicBeforeInitView; every later step reads order id, cars, times and num
	 * from it, so it must be set before initView runs.
	 */
	private AppointmentBean appointmentBean;
	private XListView lv_appointment;// 已约试驾list
	private Button bt_together_drive;// 一起试驾
	/**
	 * 当前进度
	 */
	private int timeProgressNow;
	/**
	 * Last list returned by the server; replaced on every successful reload.
	 */
	private List<CarDriveBean> carDriveBeans;// 试驾列表
	private AppointmentAdapter adapter;
	private TextView tv_num;// 商家个数显示
	private TextView tv_textview;// 同款车只能选择一辆显示
	private TextView tv_textview02;// 辆可选
	private NetWorkImageView iv_car;// 已定车型
	private TextView tv_carname;// 已定车名称
	private TextView tv_time;// 预约试驾时间
	private TextView tv_place;// 预约试驾地点
	private ImageView tv_jiesong;// 接送方式
	private RelativeLayout rl_carname2;// 已定车名称2
	private RelativeLayout rl_time2;// 预约试驾时间2
	private RelativeLayout rl_beauty;// 司机选择
	private NetWorkImageView iv_car2;// 已定车型2
	private TextView tv_carname2;// 已定车名称2
	private TextView tv_time2;// 预约试驾时间2
	private RoundProgressBar roundProgressBar;// 带有进度条的图片显示
	/**
	 * Header row added to the list; the car, time, place, pick-up and driver views are looked up
	 * inside it rather than in the activity layout.
	 */
	private View view;
	private TextView tv_beauty;// 选择司机名称
	private TextView tv_textview01;// 已有

	// 判断刷新方式，true为自动刷新（显示进度框），false为下拉刷新
	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_appointment);
	}

	/**
	 * Log tag used by getSelectCarTestDrive.
	 */
	private static final String tag = "AppointmentActivity";
	/**
	 * 进度条整体长度
	 */
	private int timeProgress = 30 * 60;
	/**
	 * 已选过的试驾车ID
	 */
	private List<String> cardrivefightIds;
	/**
	 * 已选过的试驾车内容
	 */
	private List<String> cardrivefightContents;
	/**
	 * 提示框
	 */
	private PopupWindow popupWindow;
	/**
	 * listview
	 */
	private HorizontalListView hlv_listview;

	/**
	 * 控制监听器是否触发
	 */
	private boolean ignoreChange = true;
	private ShareAdapter shareAdapter;
	private List<ShareBean> shareBeans;
	private SharePopupWindow sharePopupWindow;
	private ShareInfoBean shareInfoBean;

	@Override
	public void dealLogicBeforeInitView() {
		// Expects the extras to hold a Bundle under "bundle" with the bean under "key"; if either
		// is missing this line throws, so callers must pack it that way.
		appointmentBean = (AppointmentBean) getIntent().getExtras().getBundle("bundle").getSerializable("key");
		// Both selection lists start empty; the listener treats empty lists as "nothing chosen
		// yet".
		cardrivefightIds = new ArrayList<String>();
		cardrivefightContents = new ArrayList<String>();
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
		shareInfoBean.setText("用美美买车好爽，在家就能享受那些特殊服务！");
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		// The share window is built once here with fixed share text; the title-bar button only
		// updates its type and order id before showing it.
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("等待试驾的车");
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		ImageView tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setBackgroundResource(R.drawable.menu);
		// 已约试驾list
		lv_appointment = (XListView) findViewById(R.id.lv_appointment);
		// 一起试驾
		bt_together_drive = (Button) findViewById(R.id.bt_together_drive);
		bt_together_drive.setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_textview01 = (TextView) findViewById(R.id.tv_textview01);
		tv_textview02 = (TextView) findViewById(R.id.tv_textview02);
		tv_textview = (TextView) findViewById(R.id.tv_textview);
		// 带有进度条的图片显示
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		view = View.inflate(this, R.layout.item_head_oppointment, null);
		iv_car = (NetWorkImageView) view.findViewById(R.id.iv_car);
		tv_carname = (TextView) view.findViewById(R.id.tv_carname);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_place = (TextView) view.findViewById(R.id.tv_place);
		tv_jiesong = (ImageView) view.findViewById(R.id.tv_jiesong);
		rl_carname2 = (RelativeLayout) view.findViewById(R.id.rl_carname2);
		iv_car2 = (NetWorkImageView) view.findViewById(R.id.iv_car2);
		tv_carname2 = (TextView) view.findViewById(R.id.tv_carname2);
		rl_time2 = (RelativeLayout) view.findViewById(R.id.rl_time2);
		tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
		rl_beauty = (RelativeLayout) view.findViewById(R.id.rl_beauty);
		tv_beauty = (TextView) view.findViewById(R.id.tv_beauty);
		// The header must be added before setAdapter for a header to be shown with the adapter's
		// rows.
		lv_appointment.addHeaderView(view);
		adapter = new AppointmentAdapter(this);
		// Paging is off; only pull-to-refresh reloads data.
		lv_appointment.setPullLoadEnable(false);
		lv_appointment.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tv_carname.setText(appointmentBean.carname);
		tv_time.setText(appointmentBean.driveTime);
		tv_place.setText(appointmentBean.address);
		iv_car.loadBitmap(appointmentBean.carimge, R.color.gray);
		// Service "0" and "1" pick the pick-up icon; any other value leaves the layout's default
		// image.
		if ("0".equals(appointmentBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_come_drive);
		} else if ("1".equals(appointmentBean.service)) {
			tv_jiesong.setImageResource(R.drawable.im_free_drive);
		}
		// The driver row appears only when the chosen driver has a non-empty id.
		if (!StringUtil.isNullOrEmpty(appointmentBean.chooseBeautyBean.id)) {
			rl_beauty.setVisibility(View.VISIBLE);
			tv_beauty.setText(appointmentBean.chooseBeautyBean.name);
		} else {
			rl_beauty.setVisibility(View.GONE);
		}

		// The ring's maximum is 1800, the countdown length in seconds.
		roundProgressBar.setMax(timeProgress);
		// The second car and time rows are shown only when a second car name exists.
		if (StringUtil.isNullOrEmpty(appointmentBean.cartwoname)) {
			rl_carname2.setVisibility(View.GONE);
			rl_time2.setVisibility(View.GONE);
		} else {
			rl_carname2.setVisibility(View.VISIBLE);
			rl_time2.setVisibility(View.VISIBLE);
			iv_car2.loadBitmap(appointmentBean.cartwoimage, R.color.gray);
			tv_carname2.setText(appointmentBean.cartwoname);
			tv_time2.setText(appointmentBean.drivetwotime);
		}
		// 获取试驾车
		getFightCarDrive(appointmentBean.cardriveorderId);

		lv_appointment.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without a network the refresh spinner must still be stopped, otherwise the list
				// stays in the refreshing state.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					lv_appointment.stopRefresh();
				} else {
					// false makes getFightCarDrive skip the progress dialog and stop the pull
					// refresh when the reply arrives.
					flag = false;
					// 获取试驾车
					getFightCarDrive(appointmentBean.cardriveorderId);
				}

			}

			@Override
			public void onLoadMore() {
				// Load-more is disabled, so this only clears the footer when offline.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					lv_appointment.stopLoadMore();
				}

			}
		});

		// The adapter reports avatar taps and check-box changes for each row through this
		// listener.
		adapter.setLister(new AppointmentAdapter.SetImageClickLister() {

			@Override
			public void setHeaderImageClickLister(CarDriveBean carDriveBean) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", carDriveBean.userId);
				startNextActivity(PersonInfoActivity.class, bundle);
			}

			// Each branch that changes the box sets ignoreChange false first, because setChecked
			// fires this callback again; with the flag false the nested call does nothing.
			@Override
			public void setSelectedClickLister(final CarDriveBean carDriveBean, int position, final CompoundButton checkBox, final boolean isChecked) {
				if (ignoreChange) {
					if (isChecked) {
						// First choice: the car is accepted directly. Example: car A with content
						// "X" gives contents [X] and ids [idA].
						if (StringUtil.isNullOrEmpty(cardrivefightContents) && StringUtil.isNullOrEmpty(cardrivefightIds)) {
							ignoreChange = false;
							checkBox.setChecked(true);
							ignoreChange = true;
							adapter.notifyDataSetChanged();
							cardrivefightContents.add(carDriveBean.content);
							cardrivefightIds.add(carDriveBean.cardrivefightId);
						} else {
							// Same content as a car already chosen: the explanatory dialog
							// unchecks the box and nothing is added. Example: with [X] chosen,
							// another car with "X" is refused.
							if (cardrivefightContents.contains(carDriveBean.content)) {
								showCustomDialog3(checkBox);
							} else {
								// A different model is ticked but only added to the lists if the
								// user confirms a second car in showCustomDialog2; cancelling
								// there unticks it.
								ignoreChange = false;
								checkBox.setChecked(true);
								ignoreChange = true;
								showCustomDialog2(checkBox, carDriveBean.content, carDriveBean.cardrivefightId);
							}
						}
					} else {
						// Unticking removes the first matching id and content, so the two lists
						// stay in step.
						ignoreChange = false;
						checkBox.setChecked(false);
						ignoreChange = true;
						adapter.notifyDataSetChanged();
						cardrivefightIds.remove(carDriveBean.cardrivefightId);
						cardrivefightContents.remove(carDriveBean.content);
					}
				}
			}
		});

		// 设置剩余时间(当前时间-创建时间=已走时间 然后时间总值-已走时间)
		long createTimeL = DateUtil.getMillisecondsFromString(appointmentBean.createTime);
		// Both times are parsed by DateUtil into milliseconds; nowTime comes from the bean, not
		// the device clock.
		long nowTimeL = DateUtil.getMillisecondsFromString(appointmentBean.nowTime);
		// Remaining seconds = 1800 minus elapsed seconds. Example: nowTime 300000 ms after
		// createTime gives 1800 − 300 = 1500. If more than 30 minutes passed the value is zero or
		// negative and the ring never counts.
		timeProgressNow = timeProgress - (int) ((nowTimeL - createTimeL) / 1000);

	}

	/**
	 * The first tick runs as soon as the thread starts, so the ring shows timeProgressNow minus
	 * one right away.
	 */
	@Override
	public void dealLogicAfterInitView() {
		// 进度条显示
		new Thread(runnable).start();
	}

	/**
	 * Created with the activity, so later ticks run on the thread that built the activity.
	 */
	Handler handler = new Handler();
	/**
	 * Self-reposting one-second tick; it stops by itself at zero and is also removed in onDestroy.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (timeProgressNow > 0) {
				// 每次走1秒
				timeProgressNow--;
				roundProgressBar.setProgress(timeProgressNow);
				// Reposts itself, giving one decrement per second until the count reaches zero.
				handler.postDelayed(runnable, 1000);
			} else {
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * 广播接收器
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Any "com.client.drive" broadcast reloads the car list with the progress dialog, as on
		// first load.
		@Override
		public void onReceive(Context context, Intent intent) {
			flag = true;
			getFightCarDrive(appointmentBean.cardriveorderId);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 注册刷新试驾车列表的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.client.drive");
		// Registered in onResume and removed in onPause, so reloads only arrive while the screen
		// is in the foreground.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the countdown does not keep reposting after the screen is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_together_drive:
			// The confirm dialog opens only once at least one car id is chosen.
			if (StringUtil.isNullOrEmpty(cardrivefightIds)) {
				showToast("请选择商家");
			} else {
				// 选择试驾
				showCustomDialog();
			}
			break;
		case R.id.title_right:
			// Type "2" and the order id are set on the shared window just before it is shown.
			sharePopupWindow.setType("2");
			sharePopupWindow.setCardriveorderId(appointmentBean.cardriveorderId);
			sharePopupWindow.showPopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示底部对话框
	 */
	private void showPopupWindow() {
		View view = View.inflate(this, R.layout.popupwindow_share, null);
		// Width is taken from DensityUtil and the height fills the parent; the window is anchored
		// to the screen bottom.
		popupWindow = new PopupWindow(view, DensityUtil.getWidth(this), LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		// A new, unattached View is passed only as the token source for showAtLocation.
		popupWindow.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);

		hlv_listview = (HorizontalListView) view.findViewById(R.id.hlv_listview);
		shareAdapter = new ShareAdapter(this);
		shareBeans = new SetShareIcon(this).setDatas();
		shareAdapter.setShareBeans(shareBeans);
		hlv_listview.setAdapter(shareAdapter);
		shareAdapter.notifyDataSetChanged();

		TextView tv_call_phone = (TextView) view.findViewById(R.id.tv_call_phone);
		tv_call_phone.setText("取消试驾");
		tv_call_phone.setOnClickListener(this);
		TextView tv_cencel = (TextView) view.findViewById(R.id.tv_cencel);
		tv_cencel.setOnClickListener(this);
	}

	/**
	 * 获取试驾车列表
	 */
	private void getFightCarDrive(String cardriveorderId) {
		if (!NetUtil.isNetDeviceAvailable(this)) { // 没有可用网络的提示
			showToast(R.string.network_is_not_available);
		} else {
			// The server call for the order's offered cars; the reply is parsed into
			// TestDriverRespone.
			Request request = RequestMaker.getInstance().getFightCarDrive(cardriveorderId);
			if (flag) {
				// 开始访问网络
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TestDriverRespone>() {

				@Override
				public void onComplete(TestDriverRespone result, String resultString) {
					// Undoes whichever loading indicator was started: the dialog for automatic
					// loads, the pull header for pull refresh.
					if (flag) {
						dismissProgressDialog();
					} else {
						lv_appointment.stopRefresh();
					}

					// A null result means no parsed reply; code 0 is success and any other code
					// shows the server's message.
					if (result != null) {
						if (result.code == 0) {

							carDriveBeans = result.carDriveBeans;
							// Only a non-empty list is handed to the adapter; the count text shows
							// its size, e.g. 3 cars gives "3".
							if (!StringUtil.isNullOrEmpty(carDriveBeans)) {
								adapter.setData(carDriveBeans);
								adapter.notifyDataSetChanged();
								bt_together_drive.setVisibility(View.VISIBLE);
								tv_textview01.setText("已有");
								tv_textview.setText("同款车只能选择一辆");
								tv_num.setVisibility(View.VISIBLE);
								tv_num.setText(String.valueOf(carDriveBeans.size()));
								tv_textview02.setVisibility(View.VISIBLE);
							} else {
								// With no cars the count views are hidden and the labels switch to
								// the "no cars yet" texts.
								tv_textview01.setText("暂时没有车辆为您服务");
								tv_textview.setText("请随心挑选您的试驾车");
								tv_num.setVisibility(View.GONE);
								tv_textview02.setVisibility(View.GONE);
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

	/**
	 * 是否试驾
	 */
	private void showCustomDialog() {
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		commonDialogBean.title = "提示";
		commonDialogBean.content = "是否试驾预约?";
		commonDialogBean.button01 = "取消";
		commonDialogBean.button02 = "确定";
		// Builds a two-button confirm dialog; button01 cancels, button02 submits.
		customDialog = DialogUtil.createCommonDialog(this, this, commonDialogBean);
		customDialog.findViewById(R.id.dialog_button01).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.findViewById(R.id.dialog_button02).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择试驾车
				if ("2".equals(appointmentBean.num)) {
					// An appointment whose num is "2" is sent with type "1", every other with type
					// "0".
					getSelectCarTestDrive("1");
				} else {
					getSelectCarTestDrive("0");
				}
				customDialog.dismiss();
			}
		});

	}

	private CustomDialog customDialog;
	private CustomDialog customDialog2;
	private CustomDialog customDialog3;

	/**
	 * 是否试驾两辆车
	 */
	private void showCustomDialog2(final CompoundButton checkBox, final String content, final String cardrivefightId) {
		// Asks whether to book a second car; the ticked box stays checked while the dialog is
		// open.
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		commonDialogBean.title = "提示";
		commonDialogBean.content = "是否试驾预约两辆车?";
		commonDialogBean.button01 = "取消";
		commonDialogBean.button02 = "确定";
		customDialog2 = DialogUtil.createCommonDialog(this, this, commonDialogBean);
		customDialog2.findViewById(R.id.dialog_button01).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog2.dismiss();
				// Cancel unticks the box under the ignoreChange guard, so the lists are left as
				// they were.
				ignoreChange = false;
				checkBox.setChecked(false);
				ignoreChange = true;
				adapter.notifyDataSetChanged();
			}
		});
		customDialog2.findViewById(R.id.dialog_button02).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm adds the car, then submits at once with type "1" for two cars without
				// the general confirm dialog. Example: ids [idA] become [idA, idC].
				cardrivefightContents.add(content);
				cardrivefightIds.add(cardrivefightId);
				getSelectCarTestDrive("1");
				customDialog2.dismiss();
			}

		});

	}

	/**
	 * 同款车只能选择一辆
	 */
	private void showCustomDialog3(final CompoundButton checkBox) {
		CommonDialogBean commonDialogBean = new CommonDialogBean();
		commonDialogBean.title = "提示";
		commonDialogBean.content = "同款车型只能选择一辆";
		commonDialogBean.button01 = "我知道了";
		// One-button dialog; its only button unticks the box under the ignoreChange guard.
		customDialog3 = DialogUtil.createCommonOneBtnDialog(this, this, commonDialogBean);
		customDialog3.findViewById(R.id.dialog_button01).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ignoreChange = false;
				checkBox.setChecked(false);
				ignoreChange = true;
				customDialog3.dismiss();
			}
		});
	}

	/**
	 * 选择试驾车
	 */
	private void getSelectCarTestDrive(String type) {
		// Order of checks: network first, then a non-empty selection, then the request.
		if (!NetUtil.isNetDeviceAvailable(this)) { // 没有可用网络的提示
			showToast(R.string.network_is_not_available);
		} else if (cardrivefightIds.size() == 0) {
			showToast("请选择试驾的车型");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			String fightid = "";
			// Joins the ids with commas in selection order. Example: [idA, idC] gives "idA,idC";
			// one id gives just that id.
			for (int i = 0; i < cardrivefightIds.size(); i++) {
				if (fightid == null || "".equals(fightid)) {
					fightid = cardrivefightIds.get(i);
				} else {
					fightid = fightid + "," + cardrivefightIds.get(i);
				}
			}
			params.put("cardrivefightId", fightid);
			params.put("type", type);
			params.put("cardriveorderId", appointmentBean.cardriveorderId);
			// The reply is parsed by SubBaseParser into a plain code and message.
			Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_SELECT_FIGHT_CAR_DRIVE);
			// The dialog stays up until the reply arrives; every outcome dismisses it first.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							// On success, listeners for "com.waitingselection" are told to refresh
							// before this screen closes.
							Intent intent = new Intent("com.waitingselection");
							sendBroadcast(intent);
							finish();
							LogUtil.log(tag, Log.INFO, "选择试驾车辆成功");
						} else {
							// A non-zero code is only logged; the user sees no message and the
							// screen stays open.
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
