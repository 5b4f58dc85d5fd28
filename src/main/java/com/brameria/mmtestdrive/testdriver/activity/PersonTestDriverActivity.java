/*
 * Books a test drive for one car. The car passed in as carInfo is shown, the user picks a time
 * through a date-time dialog and a start point through MapActivity, and the submit button sends
 * the booking to the server. Time and place are read back from their text views at submit, so
 * those views hold the form's state between the pickers and the request. On a success code the
 * response and form values are copied into appointmentBean and passed to AppointmentActivity;
 * otherwise the server message is shown and logged.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;
import com.brameria.mmtestdrive.testdriver.bean.AppointmentBean;
import com.brameria.mmtestdrive.testdriver.parser.LiJiYuYueParser;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;
import com.brameria.mmtestdrive.util.DateTimePickDialogUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 预约试驾界面
 * 
 */
public class PersonTestDriverActivity extends BaseActivity {
	private static final String tag = "PersonTestDriverActivity";
	/**
	 * Request code passed when starting MapActivity; onActivityResult matches on it to take the
	 * chosen address.
	 */
	private static final int MAP_CODE = 2;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * 获取车名称
	 */
	@ViewInject(R.id.tv_cartype)
	private TextView tv_cartype;
	/**
	 * 车辆信息
	 */
	private CarInfo carInfo;
	/**
	 * 选择试驾时间
	 */
	@ViewInject(R.id.rl_test_time)
	private RelativeLayout rl_test_time;
	@ViewInject(R.id.tv_test_time)
	private TextView tv_test_time;
	/**
	 * 获取开车地点
	 */
	@ViewInject(R.id.rl_test_start)
	private RelativeLayout rl_test_start;
	@ViewInject(R.id.tv_test_start)
	private TextView tv_test_start;
	@ViewInject(R.id.bt_testdriver)
	private Button bt_testdriver;
	/**
	 * Created once in dealLogicBeforeInitView and refilled on each successful booking before it is
	 * handed to AppointmentActivity.
	 */
	private AppointmentBean appointmentBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_person_test_driver);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// carInfo must be in the intent's "carInfo" extra, because initView and getTestDrive read
		// its content, carId, userId and photo.
		carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
		appointmentBean = new AppointmentBean();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("预约试驾");
		tv_cartype.setText(carInfo.content);
		rl_test_time.setOnClickListener(this);
		rl_test_start.setOnClickListener(this);
		bt_testdriver.setOnClickListener(this);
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
		case R.id.rl_test_time:
			DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
					PersonTestDriverActivity.this, "");
			// The dialog writes the chosen time straight into tv_test_time, which getTestDrive
			// later reads as driveTime.
			dateTimePickDialogUtil.dateTimePicKDialog(tv_test_time, "");
			break;
		case R.id.rl_test_start:
			Bundle bundle_map = new Bundle();
			// The map opens at the stored device coordinates.
			bundle_map.putString("lat", SharedPrefHelper.getInstance()
					.getLatitude());
			bundle_map.putString("lon", SharedPrefHelper.getInstance()
					.getLongitude());
			startNextActivity(MapActivity.class, bundle_map, MAP_CODE);
			break;
		case R.id.bt_testdriver:
			// When the user is not logged in, only the login screen opens and no booking is sent,
			// so the user has to tap again after logging in.
			if (!softApplication.isLogin()) {
				startNextActivity(LoginActivity.class);
			} else {
				getTestDrive();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled map leaves the previous start text in place. On success, snippet and address
		// are joined with no separator into the field that getTestDrive sends as address.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MAP_CODE:
				String address = data.getExtras().getString("address");
				String snippet = data.getExtras().getString("snippet");
				tv_test_start.setText(snippet + address);
				break;

			default:
				break;
			}
		}
	}

	private void getTestDrive() {
		// The checks run in this order: network, then time, then place. The first failure shows a
		// toast and returns before any request is built.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		String driveTime = tv_test_time.getText().toString().trim();
		String address = tv_test_start.getText().toString().trim();
		// lat and lon are the stored device coordinates, not the point picked on the map; the map
		// result only supplies the address text.
		String lat = SharedPrefHelper.getInstance().getLatitude();
		String lon = SharedPrefHelper.getInstance().getLongitude();

		String carId = carInfo.carId;
		// type and service are fixed values, and the second-time and second-car fields are always
		// sent empty.
		String type = "2";
		// touserId is taken from carInfo.userId, so the booking goes to the user attached to this
		// car.
		String touserId = carInfo.userId;
		String service = "0";
		String driveTwoTime = "";
		String carTwoId = "";
		String cityId = SoftApplication.getCity();
		if (StringUtil.isNullOrEmpty(driveTime)) {
			showToast("请选择试驾时间");
			return;
		} else if (StringUtil.isNullOrEmpty(address)) {
			showToast("请选择试驾地点");
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("driveTime", driveTime);
		paramsMap.put("address", address);
		paramsMap.put("lat", lat);
		paramsMap.put("lon", lon);
		paramsMap.put("carId", carId);
		paramsMap.put("type", type);
		paramsMap.put("touserId", touserId);
		paramsMap.put("service", service);
		paramsMap.put("driveTwoTime", driveTwoTime);
		paramsMap.put("carTwoId", carTwoId);
		paramsMap.put("cityId", cityId);
		Request request = RequestMaker.getInstance().getRequest(paramsMap,
				new LiJiYuYueParser(), ServerInterfaceDefinition.OPT_LIJIYUYUE);
		// onComplete dismisses this dialog first, whatever the outcome.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TestDriverRespone>() {

			@Override
			public void onComplete(TestDriverRespone result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					// Only code 0 counts as success. driveTime and address are the values captured
					// before the request, so edits to the fields while it runs do not change the
					// saved booking.
					if (result.code == 0) {
						Bundle bundle = new Bundle();
						appointmentBean.createTime = result.createTime;
						appointmentBean.nowTime = result.nowTime;
						appointmentBean.driveTime = driveTime;
						appointmentBean.cardriveorderId = result.cardriveorderId;
						appointmentBean.address = address;
						appointmentBean.carname = carInfo.content;
						appointmentBean.carimge = carInfo.photo;
						// The service and second-car fields are cleared and num is set to "1", so
						// values from an earlier booking do not carry over in the reused bean.
						appointmentBean.service = "";
						appointmentBean.cartwoimage = "";
						appointmentBean.cartwoname = "";
						appointmentBean.drivetwotime = "";
						appointmentBean.num = "1";
						bundle.putSerializable("key", appointmentBean);
						startNextActivity(AppointmentActivity.class, bundle);
					} else {
						// A failed response shows the server message and logs its code and message
						// separately.
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO,
								PersonTestDriverActivity.this.getResources()
										.getString(R.string.network_request_code)
										+ result.code);
						LogUtil.log(tag, Log.INFO,
								PersonTestDriverActivity.this.getResources()
										.getString(R.string.network_request_msg)
										+ result.msg);
					}
				} else {
					// A null result only logs a generic error, and the user sees no toast.
					LogUtil.log(tag, Log.INFO, PersonTestDriverActivity.this
							.getResources().getString(
									R.string.network_request_error));
				}
			}
		});
	}
}
