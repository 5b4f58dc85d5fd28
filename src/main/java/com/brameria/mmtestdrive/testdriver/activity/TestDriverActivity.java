/*
 * Books a test drive: it takes the chosen car and options from the launching intent, lets the user
 * change the car, add a second comparison car, pick times, a start place and an optional companion
 * through child activities, then posts the booking and opens the appointment page. initView needs
 * carBean, sortModel, pageChange and enter_activity_code, which dealLogicBeforeInitView fills from
 * the bundle. Those fields, plus carBean_duibi, chooseBeautyBean and service, are rewritten by
 * click handlers and onActivityResult, and LiJiYuYue reads them all to build the request
 * parameters and the AppointmentBean handed to the next page.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.cartype.sortlist.SortModel;
import com.brameria.mmtestdrive.common.singleton.Singleton;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.AllAgreementActivity;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.testdriver.bean.AppointmentBean;
import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;
import com.brameria.mmtestdrive.testdriver.parser.LiJiYuYueParser;
import com.brameria.mmtestdrive.testdriver.response.TestDriverRespone;
import com.brameria.mmtestdrive.util.DateTimePickDialogUtil;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 预约试驾页面
 */
public class TestDriverActivity extends BaseActivity {

	/**
	 * Request codes passed to startNextActivity and matched in onActivityResult. RL_CARTYPE and
	 * RL_DUIBI both open CarTypeActivity and differ only in which car slot the result fills, so
	 * all four codes must stay distinct.
	 */
	private static final int MAP_CODE = 2;// 地图
	private static final int CHOOSEBEAUTY_CODE = 3;// 选择美女
	private static final int RL_CARTYPE = 0;
	private static final int RL_DUIBI = 1;
	private static final String tag = "TestDriverActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.bt_testdriver)
	private Button bt_testdriver;
	@ViewInject(R.id.ly_xieyi)
	private LinearLayout ly_xieyi;
	@ViewInject(R.id.rl_cartype)
	private RelativeLayout rl_cartype;// 车类型
	@ViewInject(R.id.tv_cartype)
	private TextView tv_cartype;
	@ViewInject(R.id.iv_duibi)
	private ImageView iv_duibi;
	@ViewInject(R.id.tv_duibi)
	private TextView tv_duibi;
	@ViewInject(R.id.rl_duibi)
	private RelativeLayout rl_duibi;
	@ViewInject(R.id.rl_test_time)
	private RelativeLayout rl_test_time;
	@ViewInject(R.id.tv_test_time)
	private TextView tv_test_time;// 第一辆车的试驾时间
	@ViewInject(R.id.rl_test_start)
	private RelativeLayout rl_test_start;
	@ViewInject(R.id.tv_test_start)
	private TextView tv_test_start;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_xieyi)
	private TextView tv_xieyi;
	@ViewInject(R.id.tv_beauty)
	private TextView tv_beauty;// 选择美女

	@ViewInject(R.id.rb_shangmen)
	private RadioButton rb_shangmen;
	@ViewInject(R.id.rb_mianfei)
	private RadioButton rb_mianfei;
	@ViewInject(R.id.rl_test_time2)
	private RelativeLayout rl_test_time2;
	@ViewInject(R.id.tv_test_time2)
	private TextView tv_test_time2;
	@ViewInject(R.id.tv_line)
	private TextView tv_line;
	@ViewInject(R.id.rl_beauty)
	private RelativeLayout rl_beauty;
	@ViewInject(R.id.tv_beauty_line)
	private TextView tv_beauty_line;
	@ViewInject(R.id.iv_delete_icon)
	private ImageView iv_delete_icon;
	@ViewInject(R.id.tv_beauty_price)
	private TextView tv_beauty_price;
	@ViewInject(R.id.rl_test_drive_price)
	private RelativeLayout rl_test_drive_price;
	@ViewInject(R.id.rl_mm_price)
	private RelativeLayout rl_mm_price;
	@ViewInject(R.id.tv_line2)
	private TextView tv_line2;
	@ViewInject(R.id.ll_beauty_test_drive)
	private LinearLayout ll_beauty_test_drive;
	@ViewInject(R.id.tv_line_duibi)
	private TextView tv_line_duibi;
	private CarBean carBean;
	private CarBean carBean_duibi;
	private String type;
	private String service;
	private AppointmentBean appointmentBean;
	private String touserId;
	private String pageChange;
	private SortModel sortModel;
	private SortModel sortModel_duibi;
	private String carType;
	private String carType_duibi;
	private ChooseBeautyBean chooseBeautyBean;
	/**
	 * Read from the bundle with getInt, so it is 0 when the key is absent. Value 1 means a
	 * companion was already chosen and is read from Singleton in initView; the value also decides
	 * the "state" sent to CarTypeActivity.
	 */
	private int enter_activity_code;// 标记进入当前页面的activity的code值

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_testdriver);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Without a "bundle" extra every field here stays null, and service gets no default.
		Bundle b = getIntent().getBundleExtra("bundle");
		if (null != b) {
			carBean = (CarBean) b.getSerializable("key");
			type = b.getString("type");
			touserId = b.getString("touserId");
			pageChange = b.getString("pageChange");// 从哪个页面跳转过来
			sortModel = (SortModel) b.getSerializable("sortModel");
			carType = b.getString("carType");
			enter_activity_code = b.getInt("enter_activity_code");
			// "0" is the door-to-door service; the rb_shangmen click sets the same value, and
			// LiJiYuYue sends it as "service".
			service = "0";// 默认上门试驾
		}
		// Built empty here; LiJiYuYue fills it only after validation passes, and the success
		// callback adds the server's order fields before passing it on.
		appointmentBean = new AppointmentBean();
	}

	@Override
	public void initView() {
		// Must run before any @ViewInject field is touched, or those fields are still null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("预约试驾");
		// A missing or empty driveprice shows "0" rather than an empty price.
		if (StringUtil.isNullOrEmpty(carBean.driveprice)) {
			tv_money.setText("0");
		} else {
			tv_money.setText(carBean.driveprice);
		}
		// pageChange "0" hides the comparison and companion rows; "1" hides comparison, shows
		// companion and is the only case that makes the car type row clickable. Any other value
		// keeps the layout's own visibility.
		if ("0".equals(pageChange)) {
			rl_duibi.setVisibility(View.GONE);
			tv_line_duibi.setVisibility(View.GONE);
			rl_beauty.setVisibility(View.GONE);
			tv_beauty_line.setVisibility(View.GONE);
		} else if ("1".equals(pageChange)) {
			rl_cartype.setOnClickListener(this);
			rl_duibi.setVisibility(View.GONE);
			tv_line_duibi.setVisibility(View.GONE);
			rl_beauty.setVisibility(View.VISIBLE);
			tv_beauty_line.setVisibility(View.VISIBLE);
		}
		rl_beauty.setOnClickListener(this);
		rl_duibi.setOnClickListener(this);
		rl_test_time.setOnClickListener(this);
		rl_test_time2.setOnClickListener(this);
		rl_test_start.setOnClickListener(this);
		bt_testdriver.setOnClickListener(this);
		ly_xieyi.setOnClickListener(this);
		tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_xieyi.getPaint().setColor(R.color.mm_orange);

		rb_shangmen.setOnClickListener(this);
		rb_mianfei.setOnClickListener(this);

		// With a brand the label is brand name, then carType, then the car's content text;
		// LiJiYuYue builds carname the same way.
		if (sortModel != null) {
			tv_cartype.setText(sortModel.getName() + carType
					+ carBean.content);
		} else {
			tv_cartype.setText(carBean.content);
		}

		// Case 1 shows the companion stored in Singleton and swaps the two price rows for the
		// companion price row, the same view changes as the CHOOSEBEAUTY_CODE result.
		switch (enter_activity_code) {
		case 1:// 带着已选的美女进入该activity
			if (null != Singleton.getSingleton().getChooseBeautyBean()) {
				this.tv_beauty
						.setText(Singleton.getSingleton().getChooseBeautyBean().name);
				this.chooseBeautyBean = Singleton.getSingleton()
						.getChooseBeautyBean();
				iv_delete_icon.setVisibility(View.VISIBLE);
				ll_beauty_test_drive.setVisibility(View.VISIBLE);
				rl_test_drive_price.setVisibility(View.GONE);
				rl_mm_price.setVisibility(View.GONE);
				// An empty serviceMoney shows "0元" so the row never reads just "元".
				if (StringUtil.isNullOrEmpty(chooseBeautyBean.serviceMoney)) {
					tv_beauty_price.setText("0元");
				} else {
					tv_beauty_price.setText(chooseBeautyBean.serviceMoney+"元");
				}
			}
			break;

		default:
			break;
		}

		iv_delete_icon.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.rl_cartype:// 车类型
			b.clear();
			b.putString("type", "3");
			// Entry code 1 sends state "2", code 2 sends "0", and any other code sends no state at
			// all.
			switch (enter_activity_code) {
			case 1:
				b.putString("state", "2");
				break;
			case 2:
				b.putString("state", "0");
				break;
			default:
				break;
			}
			b.putBoolean("flag_testdrive", false);
			b.putInt("enter_activity_code", enter_activity_code);
			// The chosen car comes back through onActivityResult under RL_CARTYPE and replaces
			// carBean.
			startNextActivity(CarTypeActivity.class, b,
					TestDriverActivity.RL_CARTYPE);
			break;
		case R.id.rl_test_time:// 选择第一辆车的试驾时间
			// An empty start time is passed; the picker writes the chosen time straight into
			// tv_test_time, which LiJiYuYue later reads as driveTime.
			DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
					this, "");
			dateTimePickDialogUtil.dateTimePicKDialog(tv_test_time, "");
			break;
		case R.id.rl_test_start:// 试驾地点
			Bundle b_map = new Bundle();
			b_map.putString("lat",
					SharedPrefHelper.getInstance().getLatitude());
			// Sends the stored location as the map's start point.
			b_map.putString("lon", SharedPrefHelper.getInstance()
					.getLongitude());
			startNextActivity(MapActivity.class, b_map, MAP_CODE);
			break;
		case R.id.bt_testdriver:// 立即预约
			// Without a login the user is sent to log in and must tap the button again afterwards;
			// nothing is queued.
			if (!softApplication.isLogin()) {
				startNextActivity(LoginActivity.class);
				return;
			}
			LiJiYuYue();
			break;
		case R.id.ly_xieyi:// 协议
			b.clear();
			b.putString("title", "试驾协议");
			b.putString("type", "1000");
			startNextActivity(AllAgreementActivity.class, b);
			break;
		case R.id.rl_beauty:// 选择美女
			// 判断车品牌是否开通美女陪驾
			if (sortModel != null && "0".equals(sortModel.getIsGirlDrive())) {
				showToast("目前奥迪、大众、马自达已开通美女陪驾服务，其他品牌暂未开通，敬请关注！");
			} else if (sortModel != null && "1".equals(sortModel.getIsGirlDrive())) {
				b.clear();
				b.putInt("key", 2);
				startNextActivity(ChooseBeautyActivity.class, b,
						TestDriverActivity.CHOOSEBEAUTY_CODE);
			}
			break;
		// Undoes a companion choice: clears the bean so LiJiYuYue sends empty drivegirlId and
		// money, and restores the two price rows.
		case R.id.iv_delete_icon:
			tv_beauty.setText("");
			this.chooseBeautyBean = null;
			iv_delete_icon.setVisibility(View.GONE);
			ll_beauty_test_drive.setVisibility(View.GONE);
			rl_test_drive_price.setVisibility(View.VISIBLE);
			rl_mm_price.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_duibi:
			showPKDialog();
			break;
		// INVISIBLE keeps the second-time row's space in the layout while hiding it.
		case R.id.rb_shangmen:
			service = "0";
			rl_test_time2.setVisibility(View.INVISIBLE);
			tv_line.setVisibility(View.INVISIBLE);
			tv_line2.setVisibility(View.INVISIBLE);
			break;
		// The free pick-up option is refused: the radio group is forced back to door-to-door and
		// service is left unchanged.
		case R.id.rb_mianfei:
			showToast("此服务暂未开通，敬请期待！");
			rb_shangmen.setChecked(true);
			rb_mianfei.setChecked(false);
			break;
		// The second time needs the first; its picker starts four hours after the first time via
		// DateUtil.getTimeAddHour, and the first time is passed along as well.
		case R.id.rl_test_time2:
			String time1 = tv_test_time.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(time1)) {
				showToast("请选择第一辆车的试驾时间");
			} else {
				String time2 = DateUtil.getTimeAddHour(time1, 4);
				DateTimePickDialogUtil dateTimePickDialogUtil2 = new DateTimePickDialogUtil(
						this, time2);
				dateTimePickDialogUtil2.dateTimePicKDialog(tv_test_time2, time1);
			}
			break;
		// These two buttons belong to the dialog built in showPKDialog, which registers this
		// activity as their listener.
		case R.id.dialog_button01:// 取消
			customDialog.dismiss();
			break;
		// Confirming opens the car picker with state "0" whatever the entry code; its result fills
		// the comparison slot under RL_DUIBI.
		case R.id.dialog_button02:// 确定

			customDialog.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("type", "3");
			bundle.putString("state", "0");
			bundle.putBoolean("flag_testdrive", false);
			startNextActivity(CarTypeActivity.class, bundle,
					TestDriverActivity.RL_DUIBI);
			break;
		default:
			break;
		}
	}

	/**
	 * Null until showPKDialog runs; each call replaces it with a new dialog, and both dialog
	 * buttons dismiss it.
	 */
	private CustomDialog customDialog;

	private void showPKDialog() {
		customDialog = new CustomDialog(this, R.layout.dialog_common,
				R.style.Theme_dialog);

		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
				.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
		// Width is four fifths of the value from DensityUtil.getWidth, divided first in integers:
		// 1080 / 5 = 216, times 4 gives 864; 1084 also gives 864.
		params.width = DensityUtil.getWidth(TestDriverActivity.this) / 5 * 4;

		TextView dialog_title = (TextView) customDialog
				.findViewById(R.id.dialog_title);
		dialog_title.setText("PK试驾");

		TextView dialog_content = (TextView) customDialog
				.findViewById(R.id.dialog_content);
		dialog_content.setText("可同时为你提供2辆车进行对比试驾");

		TextView dialog_button01 = (TextView) customDialog
				.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setOnClickListener(this);

		TextView dialog_button02 = (TextView) customDialog
				.findViewById(R.id.dialog_button02);
		dialog_button02.setText("确定");
		dialog_button02.setOnClickListener(this);

		customDialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the previous selections stay on screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TestDriverActivity.RL_CARTYPE:// 车类型选择
				carBean = (CarBean) data.getExtras()
						.getSerializable("key");
				sortModel = (SortModel) data.getExtras().getSerializable(
						"sortModel");
				carType = data.getExtras().getString("carType");
				// The check uses the newly chosen sortModel. If the new brand has no companion
				// service, the chosen companion is cleared.
				if (sortModel != null && "0".equals(sortModel.getIsGirlDrive())) {// 新车品牌不支持美女陪驾时,
																// 清除已选的美女
					tv_beauty.setText("");
					this.chooseBeautyBean = null;
				}
				// Unlike initView, this label shows only the car's content text, without brand and
				// carType.
				tv_cartype.setText(carBean.content);
				// Only the first car's price is shown here, even if a comparison car was chosen
				// earlier.
				if (StringUtil.isNullOrEmpty(carBean.driveprice)) {
					tv_money.setText("0");
				} else {
					tv_money.setText(carBean.driveprice);
				}
				break;
			case TestDriverActivity.RL_DUIBI:// 车型pk
				iv_duibi.setImageResource(R.drawable.iv_testdriver_cartype);
				carBean_duibi = (CarBean) data.getExtras().getSerializable(
						"key");
				sortModel_duibi = (SortModel) data.getExtras().getSerializable(
						"sortModel");
				carType_duibi = data.getExtras().getString("carType");

				// The total price is the sum of both cars' driveprice strings, parsed as doubles.
				// For example, "100" and "150" show "250.0". An empty or missing price counts
				// as 0.
				tv_money.setText(""
						+ (parsePrice(carBean.driveprice) + parsePrice(carBean_duibi.driveprice)));
				// The picker's "type" overwrites the value from the launching bundle and is the
				// one sent in the request.
				type = data.getExtras().getString("type");
				// The second-time row is shown only when free pick-up is checked and the
				// comparison car has an id.
				if (rb_mianfei.isChecked()) {
					if (StringUtil.isNullOrEmpty(carBean_duibi.carId)) {
						rl_test_time2.setVisibility(View.GONE);
						tv_line.setVisibility(View.GONE);
						tv_line2.setVisibility(View.GONE);
					} else {
						rl_test_time2.setVisibility(View.VISIBLE);
						tv_line.setVisibility(View.VISIBLE);
						tv_line2.setVisibility(View.VISIBLE);
					}

				}
				if (sortModel_duibi != null) {
					tv_duibi.setText(sortModel_duibi.getName()
							+ carType_duibi + carBean_duibi.content);
				} else {
					tv_duibi.setText(carBean_duibi.content);
				}
				break;
			// Only the label text changes; the request's lat and lon still come from
			// SharedPrefHelper, while the shown text is sent as address.
			case TestDriverActivity.MAP_CODE:// 试驾地点选择
				String address = data.getExtras().getString("address");
				String snippet = data.getExtras().getString("snippet");
				tv_test_start.setText(snippet + address);
				break;

			case TestDriverActivity.CHOOSEBEAUTY_CODE:// 用户选择某个美女后,需要更新界面信息
				// The picker returns its data inside a nested "bundle" extra, not in the intent's
				// own extras.
				Bundle bundle_choosebeauty = data.getBundleExtra("bundle");
				this.chooseBeautyBean = (ChooseBeautyBean) bundle_choosebeauty
						.getSerializable("chooseBeautyBean");
				tv_beauty.setText(chooseBeautyBean.name);
				iv_delete_icon.setVisibility(View.VISIBLE);
				ll_beauty_test_drive.setVisibility(View.VISIBLE);
				rl_test_drive_price.setVisibility(View.GONE);
				rl_mm_price.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(chooseBeautyBean.serviceMoney)) {
					tv_beauty_price.setText("0元");
				} else {
					tv_beauty_price.setText(chooseBeautyBean.serviceMoney+"元");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Null or empty becomes 0; any other text goes through Double.valueOf, which throws
	 * NumberFormatException for non-numeric text such as "abc".
	 */
	private double parsePrice(String price) {
		return StringUtil.isNullOrEmpty(price) ? 0 : Double.valueOf(price);
	}

	/**
	 * Checks the network, builds the request parameters, validates them, fills appointmentBean and
	 * sends the booking; on success it closes earlier screens and opens the appointment page.
	 */
	private void LiJiYuYue() {

		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = SoftApplication.softApplication.getUserInfo().userId;
			String driveTime = tv_test_time.getText().toString().trim();
			String driveTwoTime = tv_test_time2.getText().toString().trim();
			String lat = SharedPrefHelper.getInstance().getLatitude();
			String lon = SharedPrefHelper.getInstance().getLongitude();
			String cityId = SoftApplication.getCity();
			String address = tv_test_start.getText().toString().trim();

			// A comparison booking is detected here from the non-empty comparison label, while the
			// checks below use carBean_duibi; the RL_DUIBI result sets both together.
			if (!StringUtil.isNullOrEmpty(tv_duibi.getText().toString().trim())) {
				// 对比试驾且上门试驾时，第二辆车的时间与第一辆相同
				if ("0".equals(service)) {
					driveTwoTime = driveTime;
				}
			}

			// Parameters are built before validation, so a failed check below just shows a notice
			// and sends nothing.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("driveTime", driveTime);// 第一辆车的试驾时间
			params.put("address", address);
			params.put("lat", lat);
			params.put("lon", lon);
			params.put("carId", carBean.carId);
			params.put("type", type);
			params.put("service", service);
			params.put("touserId", touserId);
			params.put("driveTwoTime", driveTwoTime);
			// Without a comparison car the server still receives carTwoId, as an empty string.
			if (null != carBean_duibi) {
				params.put("carTwoId", carBean_duibi.carId);
			} else {
				params.put("carTwoId", "");
			}

			params.put("cityId", cityId);
			// With no companion both drivegirlId and money are sent as empty strings.
			params.put("drivegirlId", null == chooseBeautyBean ? "" : chooseBeautyBean.id);
			params.put("money", null == chooseBeautyBean ? ""
					: chooseBeautyBean.serviceMoney);

			// Checks run in order: first time, then address, then the comparison rules. In
			// door-to-door mode driveTwoTime was copied from driveTime above, so the second-time
			// check can fail only in other service modes.
			if (StringUtil.isNullOrEmpty(driveTime)) {
				showToast("请选择试驾时间");
			} else if (StringUtil.isNullOrEmpty(address)) {
				showToast("请选择试驾地点");
			} else {
				// 对比试驾时检查第二辆车的时间及是否同一型号
				if (null != this.carBean_duibi) {
					if (StringUtil.isNullOrEmpty(driveTwoTime)) {
						showToast("请选择第二辆车的免费接送时间");
						return;
					} else {
						// Two cars with the same carId are rejected, so a comparison always uses
						// two different models.
						if (carBean_duibi.carId.equals(carBean.carId)) {
							showToast("同型号的车只能选择一辆，请选择不同型号的车");
							return;
						}
					}
				}


				TestDriverActivity.this.appointmentBean.driveTime = driveTime;
				TestDriverActivity.this.appointmentBean.address = address;

				// carname and carimge prefer the brand's name and image, falling back to the car's
				// own fields when no brand is set.
				if (sortModel != null) {
					TestDriverActivity.this.appointmentBean.carname = sortModel
							.getName() + carType + this.carBean.content;
					TestDriverActivity.this.appointmentBean.carimge = sortModel
							.getImage();
				} else {
					TestDriverActivity.this.appointmentBean.carname = carBean.content;
					TestDriverActivity.this.appointmentBean.carimge = carBean.image;
				}
				appointmentBean.service = service;
				if (null != this.carBean_duibi) {
					if (null != TestDriverActivity.this.sortModel_duibi) {
						TestDriverActivity.this.appointmentBean.cartwoimage = TestDriverActivity.this.sortModel_duibi
								.getImage();
						TestDriverActivity.this.appointmentBean.cartwoname = TestDriverActivity.this.sortModel_duibi
								.getName()+carType_duibi
								+ TestDriverActivity.this.carBean_duibi.content;
					} else {
						TestDriverActivity.this.appointmentBean.cartwoimage = TestDriverActivity.this.carBean_duibi.image;
						TestDriverActivity.this.appointmentBean.cartwoname = TestDriverActivity.this.carBean_duibi.content;
					}
				} else {
					TestDriverActivity.this.appointmentBean.cartwoimage = "";
					TestDriverActivity.this.appointmentBean.cartwoname = "";
				}
				appointmentBean.drivetwotime = driveTwoTime;
				// num records how many cars are booked: "1" alone, "2" with a comparison car.
				if (null == carBean_duibi) {
					TestDriverActivity.this.appointmentBean.num = "1";
				} else {
					TestDriverActivity.this.appointmentBean.num = "2";
				}
				// A fresh bean carrying only id and name goes to the next page, with empty strings
				// when no companion is chosen.
				ChooseBeautyBean chooseBeautyBean2 = new ChooseBeautyBean();
				chooseBeautyBean2.id = null == TestDriverActivity.this.chooseBeautyBean ? ""
						: TestDriverActivity.this.chooseBeautyBean.id;
				chooseBeautyBean2.name = null == TestDriverActivity.this.chooseBeautyBean ? ""
						: TestDriverActivity.this.chooseBeautyBean.name;
				TestDriverActivity.this.appointmentBean.chooseBeautyBean = chooseBeautyBean2;

				// The request pairs the parameters with LiJiYuYueParser for the OPT_LIJIYUYUE
				// interface; getNetWorkDate runs it asynchronously and calls onComplete with the
				// parsed TestDriverRespone.
				Request request = RequestMaker.getInstance().getRequest(
						params, new LiJiYuYueParser(),
						ServerInterfaceDefinition.OPT_LIJIYUYUE);

				showProgressDialog();
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<TestDriverRespone>() {

							@Override
							public void onComplete(TestDriverRespone result,
									String resultString) {
								dismissProgressDialog();
								// A null result means no parsed response arrived, which is
								// reported as a connection failure.
								if (result == null) {
									showToast("连接服务器失败");
								} else {
									if (result.code == 0) {
										// 清除之前的activity
										for (int i = SoftApplication.unDestroyActivityList
												.size() - 1; i > 0; i--) {
											SoftApplication.unDestroyActivityList
													.get(i).finish();
											SoftApplication.unDestroyActivityList
													.remove(i);
										}

										Bundle bundle = new Bundle();
										// The server's creation time, current time and order id
										// are added before the bean is passed to
										// AppointmentActivity under "key".
										appointmentBean.createTime = result.createTime;
										appointmentBean.nowTime = result.nowTime;
										appointmentBean.cardriveorderId = result.cardriveorderId;
										bundle.putSerializable("key",
												appointmentBean);
										startNextActivity(
												AppointmentActivity.class,
												bundle);

									} else {
										// Any non-zero code shows the server's message and logs it
										// at level 4.
										showToast(result.msg);
										LogUtil.log(
												TestDriverActivity.tag,
												4,
												result.msg);
									}
								}
							}
						});
			}
		}
	}
}
