/*
 * Lets the user switch grab-order push messages and a do-not-disturb window on and off, keeping
 * the server, the cached UserInfo and the JPush push state in step. Start values come from the
 * cached UserInfo, then dealLogicAfterInitView asks the server for both states, and the callbacks
 * overwrite the fields and switches. Taps on the two switches flip the string flags held in
 * fields, and onClickEvent sends the updates through setReceiveFNews and setDisturbF. Turning
 * do-not-disturb on opens a bottom popup with two wheels, where the end wheel lists only times
 * from the chosen start onward; confirm copies the wheel choices into labels that setDisturbF then
 * reads.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.setting.parser.GrabDisturbFParser;
import com.brameria.mmtestdrive.setting.parser.GrabReceiveFParser;
import com.brameria.mmtestdrive.setting.response.GrabDisturbFResponse;
import com.brameria.mmtestdrive.setting.response.GrabReceiveFResponse;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.cartype.wheelview.OnWheelChangedListener;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 抢单设置页面
 *
 */
@SuppressLint("InflateParams")
public class GrabSettingActivity extends BaseActivity implements
		OnWheelChangedListener {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String tag = "GrabSettingActivity";
	private RadioButton radioButton01;
	private RadioButton radioButton02;

	/**
	 * Flags are "0" or "1" as sent by the server; these fields start from the stored UserInfo in
	 * initView and are replaced by getReceiveFType/getDisturbFType.
	 */
	private String isReceiveF;
	private String isDisturbF;
	/**
	 * Start and end of the do-not-disturb window as text; looked up in the R.array.fromTime
	 * entries to position the wheels when the picker opens.
	 */
	private String fromTimeF;
	private String toTimeF;
	private WheelView wl_fromTime;
	private WheelView wl_toTime;
	/**
	 * Tail of the time array from the index chosen on the start wheel, e.g. start index 3 in a
	 * 10-entry array gives 7 entries, the first being the chosen start.
	 */
	private String[] toTimeNew;
	private String[] fromTimes;
	/**
	 * The labels, wheels and popup stay null until setDisturbFTime first runs; setDisturbF tests
	 * tv_fromTime for null to know whether the picker has ever been opened.
	 */
	private TextView tv_fromTime;
	private TextView tv_toTime;
	/**
	 * Replaced by a new PopupWindow, with new wheels and labels, each time do-not-disturb is
	 * switched on.
	 */
	private PopupWindow popupWindow_disturbF_time; // 弹出更改框

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_grab_setting);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Runs before initView, so the picker always has a value to show; a null or empty stored
		// time becomes "00:00".
		fromTimeF = softApplication.getUserInfo().fromTimeF;
		if (fromTimeF == null || "".equals(fromTimeF)) {
			fromTimeF = "00:00";
		}
		toTimeF = softApplication.getUserInfo().toTimeF;
		if (toTimeF == null || "".equals(toTimeF)) {
			toTimeF = "00:00";
		}
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("抢单设置");
		radioButton01 = (RadioButton) findViewById(R.id.radioButton01);
		radioButton01.setOnClickListener(this);
		// The stored flag sets the initial checked state and the field that onClickEvent reads.
		// Values other than "0" and "1" leave the layout default.
		isReceiveF = softApplication.getUserInfo().isReceiveF;
		// For receiving, "0" means messages are received, so "0" ticks the switch and "1" clears
		// it.
		if ("0".equals(isReceiveF)) {
			radioButton01.setChecked(true);
		} else if ("1".equals(isReceiveF)) {
			radioButton01.setChecked(false);
		}

		radioButton02 = (RadioButton) findViewById(R.id.radioButton02);
		radioButton02.setOnClickListener(this);
		isDisturbF = softApplication.getUserInfo().isDisturbF;
		if ("1".equals(isDisturbF)) {
			radioButton02.setChecked(true);
		} else if ("0".equals(isDisturbF)) {
			radioButton02.setChecked(false);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// Both fetches run asynchronously and in parallel; their callbacks overwrite the fields,
		// the cached UserInfo and the switch states.
		getReceiveFType();
		getDisturbFType();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.radioButton01:// 接收抢单信息
			// The branch reads the field, not the button, and setChecked then overrides whatever
			// checked state the tap itself left on the RadioButton.
			if ("0".equals(isReceiveF)) {// 当前状态为显示
				radioButton01.setChecked(false);
				isReceiveF = "1";
				// Local push delivery follows the flag; the isPushStopped checks skip calls when
				// JPush is already in the wanted state.
				if (!JPushInterface.isPushStopped(getApplicationContext())) {
					JPushInterface.stopPush(getApplicationContext());
				}
			} else if ("1".equals(isReceiveF)) {// 当前状态为不显示
				radioButton01.setChecked(true);
				isReceiveF = "0";
				if (JPushInterface.isPushStopped(getApplicationContext())) {
					JPushInterface.resumePush(getApplicationContext());
				}
			} else {
				LogUtil.log(tag, Log.INFO, "后台返回的接收数据有误");
			}
			// Runs after all three branches, so an unrecognised flag is sent back unchanged.
			setReceiveFNews(isReceiveF);
			break;
		case R.id.radioButton02:// 免打扰设置
			// For do-not-disturb, "1" means on, the opposite of the receive flag. Switching on
			// opens the time picker, and the server update waits for confirm. Switching off
			// is sent at once.
			if ("0".equals(isDisturbF)) {// 当前状态为未开启
				isDisturbF = "1";
				radioButton02.setChecked(true);
				setDisturbFTime();
			} else if ("1".equals(isDisturbF)) {// 当前状态已开启
				isDisturbF = "0";
				radioButton02.setChecked(false);
				setDisturbF(isDisturbF);
			} else {
				LogUtil.log(tag, Log.INFO, "后台返回的接收数据有误");
			}

			break;
		case R.id.tv_cancel_time: // 免打扰选择框取消
			// Cancel unticks the switch and puts isDisturbF back to "0".
			isDisturbF = "0";
			radioButton02.setChecked(false);
			popupWindow_disturbF_time.dismiss();
			break;
		case R.id.tv_confirm_time: // 免打扰选择框确定
			// The labels must be filled before setDisturbF, which reads them; isDisturbF is
			// already "1" from the click that opened the picker.
			tv_fromTime.setText(fromTimes[wl_fromTime.getCurrentItem()]);
			tv_toTime.setText(toTimeNew[wl_toTime.getCurrentItem()]);
			popupWindow_disturbF_time.dismiss();
			setDisturbF(isDisturbF);
			break;

		default:
			break;
		}
	}

	/**
	 * 推送消息设置
	 */
	private void setReceiveFNews(String isReceiveF) {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("isReceiveF", isReceiveF);
		Request request = RequestMaker.getInstance().getRequest(params,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_MODIFY_RECEIVEF_TYPE);
		showProgressDialog();
		// A code of 0 shows the server msg; other codes and a null result are only logged, leaving
		// the switch as tapped.
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, "设置推送消息成功");
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);

							}

						} else {
							LogUtil.log(tag, Log.INFO, getResources()
									.getString(R.string.network_request_error));
						}
					}
				});
	}

	/**
	 * 免打扰时间设置
	 */
	private void setDisturbF(String isDisturb) {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(this)) {
			// Same no-network handling as setReceiveFNews: the switch keeps its new state and
			// nothing is sent.
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		// Updates the fields before the request, so they keep the chosen times even if the request
		// fails; before the picker has opened, the fields are sent as they stand.
		if (tv_fromTime != null) {
			fromTimeF = tv_fromTime.getText().toString().trim();
			toTimeF = tv_toTime.getText().toString().trim();
		}
		params.put("userId", userId);
		params.put("isDisturbF", isDisturb);
		params.put("fromTimeF", fromTimeF);
		params.put("toTimeF", toTimeF);
		Request request = RequestMaker.getInstance().getRequest(params,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_MODIFY_DISTURBF_TYPE);
		showProgressDialog();
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == 0) {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, "设置推送消息成功");
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);

							}

						} else {
							LogUtil.log(tag, Log.INFO, getResources()
									.getString(R.string.network_request_error));
						}
					}
				});

	}

	/**
	 * 时间选择
	 */
	private void setDisturbFTime() {
		// Inflated against the application context, with no parent.
		View popupWindowView = View.inflate(softApplication,
				R.layout.popupwindow_disturb_time, null);
		// Full screen width from DensityUtil and full height; with setOutsideTouchable(false),
		// outside touches do not dismiss it, and the cancel and confirm handlers here dismiss it.
		popupWindow_disturbF_time = new PopupWindow(popupWindowView,
				DensityUtil.getWidth(softApplication),
				WindowManager.LayoutParams.MATCH_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow_disturbF_time.setBackgroundDrawable(dw);
		popupWindow_disturbF_time.setOutsideTouchable(false);

		wl_fromTime = (WheelView) popupWindowView.findViewById(R.id.wl_fromTime);
		wl_toTime = (WheelView) popupWindowView.findViewById(R.id.wl_toTime);
		wl_fromTime.addChangingListener(this);
		wl_toTime.addChangingListener(this);

		tv_fromTime = (TextView) popupWindowView.findViewById(R.id.tv_fromTime);
		tv_toTime = (TextView) popupWindowView.findViewById(R.id.tv_toTime);
		// Labels start from the stored window. The wheels are moved to match these values once
		// their data is loaded.
		tv_fromTime.setText(fromTimeF);
		tv_toTime.setText(toTimeF);
		

		popupWindowView.findViewById(R.id.tv_cancel_time)
				.setOnClickListener(this);
		popupWindowView.findViewById(R.id.tv_confirm_time).setOnClickListener(
				this);

		wl_fromTime.setVisibleItems(7);
		wl_toTime.setVisibleItems(7);
		// Must run before the indexOf lookups, since it fills fromTimes and toTimeNew; a stored
		// time not in the list gives -1 and leaves that wheel on its first row.
		loadFromTimeData();
		int fromIndex = Arrays.asList(fromTimes).indexOf(fromTimeF);
		if (fromIndex >= 0) {
			wl_fromTime.setCurrentItem(fromIndex);
		}
		// Searches toTimeNew as it stands after the start wheel has been positioned, so the end
		// time is found only if it is at or after the start.
		int toIndex = Arrays.asList(toTimeNew).indexOf(toTimeF);
		if (toIndex >= 0) {
			wl_toTime.setCurrentItem(toIndex);
		}
		popupWindow_disturbF_time.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a start change rebuilds the end list; the end wheel's position is read at confirm.
		if (wheel == wl_fromTime) {
			loadToTimeData(newValue);
		}
	}

	private void loadFromTimeData() {
		// The same array feeds both wheels, so both offer identical time labels.
		fromTimes = getResources().getStringArray(R.array.fromTime);

		wl_fromTime.setViewAdapter(new ArrayWheelAdapter<String>(this,
				fromTimes));
		loadToTimeData(0);
	}

	private void loadToTimeData(int value) {
		String[] toTime = getResources().getStringArray(R.array.fromTime);
		// value must lie between 0 and the array length; e.g. 24 entries and value 5 give 19
		// entries, with toTimeNew[0] equal to toTime[5].
		toTimeNew = new String[toTime.length - value];
		for (int i = 0, n = value; n < toTime.length; i++, n++) {
			toTimeNew[i] = toTime[n];

		}
		// Each start change puts the end wheel back on its first row, which equals the chosen
		// start time.
		wl_toTime.setCurrentItem(0);
		wl_toTime.setViewAdapter(new ArrayWheelAdapter<String>(this,
				toTimeNew));
	}
	/**
	 * 获取抢单接收状态
	 */
	private void getReceiveFType() {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(this)) {
			// Shows no progress dialog, so this fetch runs without blocking the page.
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(params,
				new GrabReceiveFParser(),
				ServerInterfaceDefinition.OPT_GET_RECEIVEF_TYPE);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<GrabReceiveFResponse>() {

					@Override
					public void onComplete(GrabReceiveFResponse result,
							String resultString) {
						if (result != null) {
							if (result.code == 0) {
								// Each bean is applied in turn, so the last one decides the final
								// state; an empty list leaves everything as loaded from the cache.
								for (int i = 0; i < result.grabReceiveFBeans
										.size(); i++) {
									isReceiveF = result.grabReceiveFBeans
											.get(i).isReceiveF;
									radioButton01.setChecked("0".equals(isReceiveF));
									// Brings JPush in line with the server: stopped for "1",
									// resumed for any other value.
									if ("1".equals(isReceiveF)) {
										if (!JPushInterface
												.isPushStopped(getApplicationContext())) {
											JPushInterface
													.stopPush(getApplicationContext());
										}
									} else {
										if (JPushInterface
												.isPushStopped(getApplicationContext())) {
											JPushInterface
													.resumePush(getApplicationContext());
										}
									}
									// Writes back to the cached UserInfo so the next visit starts
									// from the server value.
									UserInfo userInfo = softApplication
											.getUserInfo();
									userInfo.isReceiveF = isReceiveF;
									softApplication.setUserInfo(userInfo);

									LogUtil.log(tag, Log.INFO, "获取抢单新消息推送状态成功");
								}

							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);

							}

						} else {
							LogUtil.log(tag, Log.INFO, getResources()
									.getString(R.string.network_request_error));
						}
					}
				});
	}
	/**
	 * 获取免打扰状态
	 */
	private void getDisturbFType() {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(params,
				new GrabDisturbFParser(),
				ServerInterfaceDefinition.OPT_GET_DISTURBF_TYPE);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<GrabDisturbFResponse>() {

					@Override
					public void onComplete(GrabDisturbFResponse result,
							String resultString) {
						if (result != null) {
							if (result.code == 0) {
								for (int i = 0; i < result.grabDisturbFBeans
										.size(); i++) {
									// Unlike dealLogicBeforeInitView, no "00:00" default is
									// applied, so the server's times are taken as given.
									isDisturbF = result.grabDisturbFBeans.get(i).isDisturbF;
									fromTimeF = result.grabDisturbFBeans.get(i).fromTimeF;
									toTimeF = result.grabDisturbFBeans.get(i).toTimeF;
									// For do-not-disturb, "1" ticks the switch.
									radioButton02.setChecked("1".equals(isDisturbF));
									UserInfo userInfo = softApplication
											.getUserInfo();
									userInfo.isDisturbF = isDisturbF;
									userInfo.fromTimeF = fromTimeF;
									userInfo.toTimeF = toTimeF;
									softApplication.setUserInfo(userInfo);
									LogUtil.log(tag, Log.INFO, "获取抢单新消息推送状态成功");
								}

							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);

							}

						} else {
							LogUtil.log(tag, Log.INFO, getResources()
									.getString(R.string.network_request_error));
						}
					}
				});
	}
}
