/*
 * Builds a form for publishing an activity and submits it to the server along with any chosen
 * pictures. Row clicks open list dialogs, a date-time picker, a map screen, a description screen
 * or a car-type screen. Map addresses, description text and a car id come back through
 * onActivityResult and are stored in views or fields. updataActive reads the displayed labels,
 * maps the Chinese option labels to numeric codes, and checks required fields in a fixed order. It
 * then compresses the chosen images and hands the request and the files to UpLoadImageHelper. The
 * static MyAdapter.mSelectedImage list is shared with the picture chooser; it is copied when the
 * description screen returns and cleared after every upload result and in onDestroy.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.choosepic.MyAdapter;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.map.MapActivity;
import com.brameria.mmtestdrive.util.DateTimePickDialogUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 发布活动
 * 
 */
public class UpdateActiveActivity extends BaseActivity {

	public static final int CHOOSE_PIC_REQUEST_CODE = 301;
	/**
	 * Width passed to ImageUtil.parseBitmapToSD when each chosen picture is scaled before upload.
	 */
	public static int uploadPicWhith = 560;
	@ViewInject(R.id.rl_time)
	private RelativeLayout rl_time;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_mudidi)
	private TextView tv_mudidi;
	@ViewInject(R.id.tv_jihedi)
	private TextView tv_jihedi;
	/**
	 * Cost-type labels shown by the LEIXING_TYPE dialog; updataActive maps them to the codes "0",
	 * "1" and "2" by exact text match.
	 */
	private ArrayList<String> leixing;
	@ViewInject(R.id.tv_leixing)
	private TextView tv_leixing;
	@ViewInject(R.id.tv_duixiang)
	private TextView tv_duixiang;
	@ViewInject(R.id.rl_leixing)
	private RelativeLayout rl_leixing;
	@ViewInject(R.id.rl_duixiang)
	private RelativeLayout rl_duixiang;
	/**
	 * Target labels shown by the OBJECT_TYPE dialog; updataActive maps them back to the server's
	 * condition codes.
	 */
	private ArrayList<String> duixiang;
	@ViewInject(R.id.et_active_title)
	private EditText et_active_title;
	@ViewInject(R.id.tv_minge)
	private EditText tv_minge;
	@ViewInject(R.id.rl_minge)
	private RelativeLayout rl_minge;
	@ViewInject(R.id.rl_shuoming)
	private LinearLayout rl_shuoming;
	@ViewInject(R.id.bt_upload)
	private Button bt_upload;
	/**
	 * Car options shown by the CHOOSE_TYPE dialog; the first two open CarTypeActivity and the
	 * third only sets a label.
	 */
	private ArrayList<String> chooseCar;
	@ViewInject(R.id.rl_selectcar)
	private RelativeLayout rl_selectcar;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_shuoming)
	private TextView tv_shuoming;
	@ViewInject(R.id.tv_selectcar)
	private TextView tv_selectcar;
	/**
	 * Holds the dialog currently shown by showDailog so that its item listener can dismiss it.
	 */
	private CustomDialog customDialog;
	@ViewInject(R.id.rl_mudidi)
	private RelativeLayout rl_mudidi;
	@ViewInject(R.id.rl_jihedi)
	private RelativeLayout rl_jihedi;
	/**
	 * Request codes for the two map screens; onActivityResult uses them to decide which address
	 * view receives the result.
	 */
	private static final int MAP_CODE_MUDIDI = 222;
	private static final int MAP_CODE_JIHEDI = 333;
	private static final int LEIXING_TYPE = 1;
	private static final int OBJECT_TYPE = 2;
	/**
	 * Serves two roles: it is the dialog type for car selection and the request code for the
	 * description screen.
	 */
	private static final int CHOOSE_TYPE = 3;
	@ViewInject(R.id.tv_findgirl)
	private TextView tv_findgirl;
	@ViewInject(R.id.tv_jiaoyou)
	private TextView tv_jiaoyou;
	@ViewInject(R.id.tv_dache)
	private TextView tv_dache;
	@ViewInject(R.id.tv_shijia)
	private TextView tv_shijia;
	@ViewInject(R.id.tv_shunfengche)
	private TextView tv_shunfengche;
	@ViewInject(R.id.tv_kandianying)
	private TextView tv_kandianying;
	@ViewInject(R.id.tv_jiehun)
	private TextView tv_jiehun;
	/**
	 * Copy of the shared selected-image list, taken when the description screen returns; null
	 * until then.
	 */
	List<String> choosePic;
	private String carId; //汽车id，选择汽车后返回，发布活动时提交给服务器

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_updataactive);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The three lists are created here because initView adds the option labels to them.
		leixing = new ArrayList<String>();
		duixiang = new ArrayList<String>();
		chooseCar = new ArrayList<String>();
	}

	@Override
	public void initView() {
		// The views must be injected before any listener is set; otherwise the annotated fields
		// are still null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		// Every view registered with this as its listener sends its clicks to onClickEvent, which
		// switches on the view id.
		title_left.setOnClickListener(this);
		tv_title.setText("发布活动");
		rl_time.setOnClickListener(this);
		rl_mudidi.setOnClickListener(this);
		rl_jihedi.setOnClickListener(this);
		rl_leixing.setOnClickListener(this);
		rl_duixiang.setOnClickListener(this);
		rl_minge.setOnClickListener(this);
		rl_shuoming.setOnClickListener(this);
		rl_selectcar.setOnClickListener(this);
		bt_upload.setOnClickListener(this);
		tv_findgirl.setOnClickListener(this);
		tv_jiaoyou.setOnClickListener(this);
		tv_dache.setOnClickListener(this);
		tv_shijia.setOnClickListener(this);
		tv_shunfengche.setOnClickListener(this);
		tv_kandianying.setOnClickListener(this);
		tv_jiehun.setOnClickListener(this);
		leixing.add("我买单");
		leixing.add("你请客");
		leixing.add("AA");
		duixiang.add("不限");
		duixiang.add("限女生");
		duixiang.add("限男生");
		chooseCar.add("我需要车");
		chooseCar.add("我提供车");
		chooseCar.add("无所谓,有车就行");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * Shows arr in a list dialog and handles the user's tap according to type. For LEIXING_TYPE
	 * and OBJECT_TYPE, the tapped label is written into the matching TextView. For CHOOSE_TYPE,
	 * positions 0 and 1 open CarTypeActivity with the same bundle, using request code 0, and set
	 * the car label. Position 2 only sets the label.
	 */
	private void showDailog(final ArrayList<String> arr, final int type) {
		customDialog = DialogUtil.createListDialog(this, arr);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == LEIXING_TYPE) {
					tv_leixing.setText(arr.get(position));
				} else if (type == OBJECT_TYPE) { // 如果是选择对象性别
					tv_duixiang.setText(arr.get(position));
				} else if (type == CHOOSE_TYPE) { // 如果是选择车辆
					Bundle bundle = new Bundle();
					if (position == 0) {
						bundle.clear();
						bundle.putString("type", "1");
						bundle.putString("state", "1");
						bundle.putBoolean("flag_testdrive", true);
						turnToActivityResult(CarTypeActivity.class, "bundle",
								bundle);
						customDialog.dismiss();
						tv_selectcar.setText("我需要车");
					} else if (position == 1) {
						bundle.clear();
						bundle.putString("type", "1");
						bundle.putString("state", "1");
						bundle.putBoolean("flag_testdrive", true);
						turnToActivityResult(CarTypeActivity.class, "bundle",
								bundle);
						customDialog.dismiss();
						tv_selectcar.setText("我提供车");
					} else if (position == 2) {
						customDialog.dismiss();
						// This label must equal the string compared in updataActive, including its
						// full-width comma, for the car state to map to "2".
						tv_selectcar.setText("无所谓，有车就行");
					}
				}
				// Runs after every branch, so the dialog closes on any tap, even when a branch has
				// already dismissed it.
				customDialog.dismiss();
			}
		});

	}

	/**
	 * Always uses request code 0, which onActivityResult treats as the return from car selection
	 * and reads carId from.
	 */
	private void turnToActivityResult(Class<?> clazz, String name,
			Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(name, bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * Wraps the bundle under the key "bundle" and starts cls with the caller's request code, so
	 * that the result can be routed.
	 */
	private void turnToActivityResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.rl_leixing:// 活动类型(我买单,你请客,AA)
			showDailog(leixing, LEIXING_TYPE);
			break;

		case R.id.rl_duixiang:// 对象
			showDailog(duixiang, OBJECT_TYPE);
			break;

		case R.id.rl_time:// 时间
			DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
					UpdateActiveActivity.this, "");
			// The picker writes the chosen date and time straight into tv_time, which updataActive
			// later reads as activityTime.
			dateTimePickDialogUtil.dateTimePicKDialog(tv_time, "");
			break;

		case R.id.bt_upload:// 上传
			updataActive();
			break;

		case R.id.tv_findgirl:// 快捷选择"找妹纸"
			et_active_title.setText("找妹纸");
			break;
		case R.id.tv_jiaoyou:
			et_active_title.setText("去郊游");
			break;
		case R.id.tv_dache:
			et_active_title.setText("求搭车");
			break;
		case R.id.tv_shijia:
			et_active_title.setText("求试驾");
			break;
		case R.id.tv_shunfengche:
			et_active_title.setText("顺风车");
			break;
		case R.id.tv_kandianying:
			et_active_title.setText("约你看电影");
			break;
		case R.id.tv_jiehun:
			et_active_title.setText("我要结婚，求豪车阵容");
			break;

		case R.id.rl_mudidi:// 目的地
			Bundle bundle_mudidi_map = new Bundle();
			// Starts the map from the stored latitude and longitude strings; the chosen address
			// returns under MAP_CODE_MUDIDI.
			bundle_mudidi_map.putString("lat", SharedPrefHelper.getInstance()
					.getLatitude());
			bundle_mudidi_map.putString("lon", SharedPrefHelper.getInstance()
					.getLongitude());
			turnToActivityResult(MapActivity.class, bundle_mudidi_map,
					MAP_CODE_MUDIDI);
			break;

		case R.id.rl_jihedi:// 集合地
			Bundle bundle_jihedi_map = new Bundle();
			bundle_jihedi_map.putString("lat", SharedPrefHelper.getInstance()
					.getLatitude());
			bundle_jihedi_map.putString("lon", SharedPrefHelper.getInstance()
					.getLongitude());
			turnToActivityResult(MapActivity.class, bundle_jihedi_map,
					MAP_CODE_JIHEDI);
			break;

		case R.id.rl_shuoming:// 说明

			Bundle bundle_shuoming = new Bundle();
			// Passes the current description so that the editor opens with it; the edited text
			// returns as the extra "shuoming".
			bundle_shuoming.putString("content", tv_shuoming.getText()
					.toString().trim());
			turnToActivityResult(ActiveShuomingActivity.class,
					bundle_shuoming, CHOOSE_TYPE);
			break;

		case R.id.rl_selectcar:// 选择汽车
			showDailog(chooseCar, CHOOSE_TYPE);
			break;

		default:
			break;
		}
	}

	/**
	 * 发布活动
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private void updataActive() {
		// With no network, only a toast is shown and nothing is read or sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {// 网络不可用
			showToast(R.string.network_is_not_available);
		} else {
			String title = et_active_title.getText().toString().trim();

			String time = tv_time.getText().toString().trim();

			String mudidi = tv_mudidi.getText().toString().trim();

			String jihedi = tv_jihedi.getText().toString().trim();

			String minge = tv_minge.getText().toString().trim();

			String carState = tv_selectcar.getText().toString().trim();

			String coststate = tv_leixing.getText().toString().trim();

			String duixiang = tv_duixiang.getText().toString().trim();

			String shuoming = tv_shuoming.getText().toString().trim();

			// 特殊处理
			String carstate = null;
			String duixiang_string = null;
			String leixing_string = null;
			String cityId = SoftApplication.getCity();
			String lon = SharedPrefHelper.getInstance().getLongitude();
			String lat = SharedPrefHelper.getInstance().getLatitude();

			// Maps the displayed labels to codes; a label that matches no case leaves the code
			// null, and the checks below then reject it.
			if ("我买单".equals(coststate)) {// 我买单
				leixing_string = "0";
			} else if ("你请客".equals(coststate)) {// 你请客
				leixing_string = "1";
			} else if ("AA".equals(coststate)) {// AA
				leixing_string = "2";
			}

			if ("我需要车".equals(carState)) {
				carstate = "0";
			} else if ("我提供车".equals(carState)) {
				carstate = "1";
			} else if ("无所谓，有车就行".equals(carState)) {
				carstate = "2";
			}

			if ("限女生".equals(duixiang)) {// 限女生
				duixiang_string = "1";
			} else if ("限男生".equals(duixiang)) {// 限男生
				duixiang_string = "2";
			} else if ("不限".equals(duixiang)) {// 不限
				duixiang_string = "0";
			}

			// Checks run in order and only the first failure is shown. For example, an empty title
			// with an empty time reports only the title.
			if (StringUtil.isNullOrEmpty(title)) {
				showToast("请先输入活动主题");
			} else if (StringUtil.isNullOrEmpty(time)) {
				showToast("请先选择活动时间");
			} else if (StringUtil.isNullOrEmpty(mudidi)) {
				showToast("请先选择活动目的地");
			} else if (StringUtil.isNullOrEmpty(leixing_string)) {
				showToast("请选择类型");
			} else if (StringUtil.isNullOrEmpty(duixiang_string)) {
				showToast("请选择对象");
			} else if (StringUtil.isNullOrEmpty(minge) || minge.equals("0")) {
				showToast("请先选择活动名额(至少1人)");
			} else if (StringUtil.isNullOrEmpty(carState)) {
				showToast("请选择车辆");
			} else {
				// Picking "限女生" in the target dialog, for example, sends condition "1" here, and
				// "AA" sends costState "2".
				String userId = softApplication.getUserInfo().userId;
				HashMap<String, String> maps = new HashMap<String, String>();
				// carId stays null unless CarTypeActivity has returned a result under request code
				// 0.
				maps.put("carId", carId);// 选择的汽车的id,服务器的汽车id,服务器选择汽车时，要用到这个id
				maps.put("userId", userId);// 用户的id
				maps.put("condition", duixiang_string);// 择友的条件(0 不限 1 女生 2
														// 男生)
				maps.put("title", title);// 活动标题
				maps.put("activityTime", time);// 活动时间
				maps.put("destination", mudidi);// 目的地
				maps.put("venue", jihedi);// 集合地点
				maps.put("peoplenum", minge);// 活动人数
				maps.put("carState", carstate);// 用车状态(0 我需要车 1 我提供车 2 无所谓)
				maps.put("costState", leixing_string);// 费用状态 (0我买单 1你请客 2aa)
				maps.put("content", shuoming);// 活动说明
				maps.put("lon", lon);// 经度
				maps.put("lat", lat);// 纬度
				maps.put("cityId", cityId);
				Request request = RequestMaker.getInstance().getRequest(maps,
						new SubBaseParser(),
						ServerInterfaceDefinition.OPT_UPDATAACTIVE);

				// 上传图片
				List<FormFile> inList = new ArrayList<FormFile>();
				// Each picture is scaled to uploadPicWhith and saved to a new path, then opened as
				// a stream under the form field "photo". Each file is named from the current time
				// in milliseconds with ".png". When no pictures were chosen, the list stays empty
				// and only the fields are sent.
				if (null != choosePic && choosePic.size() > 0) { // 用户选择了图片
					for (int i = 0; i < choosePic.size(); i++) {
						String filePath = choosePic.get(i); // 获得本地图片路径
						String uploadPath = ImageUtil.parseBitmapToSD(filePath,
								uploadPicWhith); // 等比例压缩到SD卡上
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(uploadPath);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						FormFile formFile = new FormFile("photo", fis,
								System.currentTimeMillis() + ".png");
						inList.add(formFile);
					}
				}

				// The helper sends the request and the file list together and reports back through
				// one of the two callbacks below.
				UpLoadImageHelper.getInstance(this).upLoadingImageArray(
						request, inList,
						new UpLoadImageHelper.OnUploadImageArrayCompleteListener() {

							@Override
							public void onUploadImageArraySuccess(
									SubBaseResponse response) {
								// A code of 0 means the activity was published: the shared
								// selection is cleared, MyActiveActivity opens, and this screen
								// finishes. Any other code keeps the form open and shows the
								// server message.
								if (0 == response.code) { // 发布成功
									MyAdapter.mSelectedImage.clear();
									Intent intent = new Intent(
											UpdateActiveActivity.this,
											MyActiveActivity.class);
									startActivity(intent);
									finish();
									showToast(response.msg);
								} else {
									MyAdapter.mSelectedImage.clear();
									showToast(response.msg);
								}
							}

							@Override
							public void onUploadImageArrayFailed() {
								showToast("服务器错误，上传失败！");
								// The shared selection is cleared on failure as well, so the
								// chooser starts empty the next time.
								MyAdapter.mSelectedImage.clear();
							}
						});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so that a later screen does not inherit this form's
		// picked images.
		MyAdapter.mSelectedImage.clear(); // 清空已选图片
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled or not OK are ignored, so the fields keep their earlier
		// values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MAP_CODE_MUDIDI:// 目的地
				String address_mudidi = data.getExtras().getString("address");
				tv_mudidi.setText(address_mudidi);
				// Choosing a destination also fills an empty meeting place. For example, a
				// destination returned while tv_jihedi is blank sets both views to the same
				// address.
				if (StringUtil.isNullOrEmpty(tv_jihedi.getText().toString()
						.trim())) {
					tv_jihedi.setText(address_mudidi);
				}
				break;

			case MAP_CODE_JIHEDI:// 集合地
				String address_jihedi = data.getExtras().getString("address");
				tv_jihedi.setText(address_jihedi);
				break;

			case CHOOSE_TYPE:// 活动说明
				// Copies the shared static list so that later changes by the chooser do not alter
				// the pictures queued for this upload.
				choosePic = new LinkedList<String>(MyAdapter.mSelectedImage); // 从全局量获得用户选中的图片

				String shuoming = data.getStringExtra("shuoming");
				tv_shuoming.setText(shuoming);
				break;

			// Request code 0 comes from the first turnToActivityResult overload, which only the
			// car dialog uses.
			case 0:
				// 选择汽车后返回
				carId = data.getStringExtra("carId");
				System.out.println("======" + carId);
				break;

			default:
				break;
			}
		}
	}
}
