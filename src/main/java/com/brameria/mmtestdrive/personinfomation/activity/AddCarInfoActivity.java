/*
 * Screen where a logged-in user registers a car: a photo from the camera or the gallery is cropped
 * and made square, the model is picked in SelectCarActivity, the plate area comes from two wheel
 * pickers in a popup, gearbox and displacement come from popup lists, and the registration year
 * comes from a date dialog. Every click, including those on popup views, goes through
 * onClickEvent, because each popup registers this activity as its listener. Results come back
 * through onActivityResult as a chain: capture or gallery pick, then startPhotoZoom, then the crop
 * result, which rebuilds head_bitmap. photoFilePath and photoName are shared by these steps and by
 * the upload, and addCarInfo validates the fields and sends them together with the photo.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.personinfomation.parser.AddCarInfoParser;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.VerifyCheck;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.CustomerDatePickerDialog;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登记车辆
 * 
 */
public class AddCarInfoActivity extends BaseActivity implements OnDismissListener {

	/**
	 * View references assigned once in initView; addCarInfo reads their current text as the form
	 * values.
	 */
	private RelativeLayout rl_carphoto;
	private ImageView iv_carphoto;
	private NetWorkImageView nwiv_carphoto;
	private TextView tv_motorcycle_type;
	private EditText et_car_number;
	private TextView tv_carArea;
	private RelativeLayout rl_car_licence;
	private TextView tv_gearboxType;
	private TextView tv_volume;
	private TextView tv_registrationDate;
	private EditText et_brief;

	private static final String tag = "AddCarInfoActivity";

	/**
	 * Request codes that onActivityResult switches on, so each must stay distinct from the others.
	 */
	private static final int SELECT_CAR_CODE = 0;
	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3020;

	/**
	 * Set only by a successful SELECT_CAR_CODE result; addCarInfo refuses to submit while it is
	 * null or empty.
	 */
	private String carId;
	/**
	 * Each popup is rebuilt every time its row is tapped; these fields hold the latest instance so
	 * onClickEvent can dismiss it.
	 */
	private PopupWindow popupWindow_carlicence;
	private PopupWindow popupWindow_gear_box_type;
	private PopupWindow popupWindow_volume;
	/**
	 * Wheels created in showCarLicence; their current indices select entries of province_data and
	 * code_data, which loadDatas fills.
	 */
	private WheelView province;
	private WheelView code;
	private String[] province_data;
	private String[] code_data;
	private CustomDialog customDialog;
	/**
	 * Set by turnToTakePhoto or by the gallery branch of onActivityResult, then read by the crop
	 * result; photoName is also the file name of the upload.
	 */
	private String photoFilePath = null;
	private String photoName = null;
	/**
	 * Square bitmap that is shown and uploaded; null means no photo, which blocks submission, and
	 * the old one is recycled when replaced.
	 */
	private Bitmap head_bitmap = null;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_add_carinfo);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Every clickable view registers this activity, so onClickEvent must hold a case for its
		// id.
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		tv_right_content.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登记车辆");

		rl_carphoto = (RelativeLayout) findViewById(R.id.rl_carphoto);
		rl_carphoto.setOnClickListener(this);
		nwiv_carphoto = (NetWorkImageView) findViewById(R.id.nwiv_carphoto);
		iv_carphoto = (ImageView) findViewById(R.id.iv_carphoto);
		tv_carArea = (TextView) findViewById(R.id.tv_car_licence);

		rl_car_licence = (RelativeLayout) findViewById(R.id.rl_car_licence);
		rl_car_licence.setOnClickListener(this);
		tv_motorcycle_type = (TextView) findViewById(R.id.tv_motorcycle_type);
		et_car_number = (EditText) findViewById(R.id.et_car_number);
		tv_gearboxType = (TextView) findViewById(R.id.tv_gearboxType);
		tv_volume = (TextView) findViewById(R.id.tv_volume);
		tv_registrationDate = (TextView) findViewById(R.id.tv_registrationDate);
		tv_registrationDate.setOnClickListener(this);
		et_brief = (EditText) findViewById(R.id.et_brief);
		// This row opens model selection through the rl_relativelayout case of onClickEvent.
		findViewById(R.id.rl_relativelayout).setOnClickListener(this);
		tv_gearboxType = (TextView) findViewById(R.id.tv_gearboxType);
		findViewById(R.id.rl_gearboxType).setOnClickListener(this);
		tv_volume = (TextView) findViewById(R.id.tv_volume);
		findViewById(R.id.rl_volume).setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Rebuilt on each click but filled only by the model-selection case.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.rl_carphoto:// 车辆照片
			turnToChangeHeadImg();
			break;
		case R.id.rl_car_licence:// 车牌所属区
			showCarLicence();
			break;
		// Popup cases use popup fields that are set only when the matching show method built the
		// popup, which is the only way these views can be clicked.
		case R.id.tv_cancel_carlicence:
			popupWindow_carlicence.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.rl_relativelayout:// 车型选择
			bundle.clear();
			// These extras reach SelectCarActivity inside the "bundle" extra; the chosen car comes
			// back as "carId" and "carname" under SELECT_CAR_CODE.
			bundle.putString("type", "3");
			bundle.putString("state", "1");
			startActivityResult(SelectCarActivity.class, bundle, SELECT_CAR_CODE);
			break;
		case R.id.rl_gearboxType:
			setGearBoxType();
			break;
		case R.id.tv_automatic_transmission:
			tv_gearboxType.setText("自动档");
			popupWindow_gear_box_type.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_stick_shift:
			tv_gearboxType.setText("手动档");
			popupWindow_gear_box_type.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_gear_box_type_cancel:
			popupWindow_gear_box_type.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.rl_volume:
			setVolume();
			break;
		case R.id.tv_textview01:
			tv_volume.setText("1.6L");
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_textview02:
			tv_volume.setText("1.8L");
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_textview03:
			tv_volume.setText("2.0L");
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_textview04:
			tv_volume.setText("2.4L");
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_textview05:
			tv_volume.setText("3.0L");
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_volume_cancel:
			popupWindow_volume.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_registrationDate:// 上牌时间选择器
			showCarLicenceYear();
			break;
		case R.id.tv_right_content:// 完成
			addCarInfo();
			break;
		case R.id.tv_confirm_carlicence:
			popupWindow_carlicence.dismiss();
			// The area text is the selected province entry joined directly to the selected code
			// entry, e.g. indices 0 and 0 give province_data[0] + code_data[0] with no separator.
			tv_carArea.setText(province_data[province.getCurrentItem()] + code_data[code.getCurrentItem()]);
			dismissWindowAlpha();
			break;

		}
	}

	/**
	 * The receiving activity must read its arguments from the "bundle" extra rather than from
	 * top-level extras.
	 */
	private void startActivityResult(Class<?> cls, Bundle bundle, int requestcode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("bundle", bundle);
		this.startActivityForResult(intent, requestcode);
	}

	/**
	 * Position 0 opens the camera and 1 the gallery; position 2, the cancel entry, only dismisses
	 * through the default case.
	 */
	private void turnToChangeHeadImg() {

		List<String> lists = new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");

		customDialog = DialogUtil.createListDialog(AddCarInfoActivity.this, lists);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customDialog.dismiss();
				switch (position) {
				case 0:
					// 相机
					turnToTakePhoto();
					break;
				case 1:
					// 图库
					turnToChoosePhoto();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 拍照
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name comes from the current time in milliseconds, e.g. 12345 gives "12345.png", so
		// each capture gets its own file.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The directory and an empty file are created before the camera app writes; a failed
		// createNewFile is only printed and the camera still launches.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(photoFilePath);
		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With EXTRA_OUTPUT the camera writes into this file, so the CAPTURE_CODE result reads
		// photoFilePath rather than the returned intent.
		Uri imgUri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 图库
	 */
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick, capture or crop leaves all state as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_CAR_CODE:
				carId = data.getExtras().getString("carId");
				tv_motorcycle_type.setText(data.getExtras().getString("carname"));
				break;
			case CAPTURE_CODE:
				// iv_carphoto is hidden as soon as a capture or pick succeeds, before cropping.
				iv_carphoto.setVisibility(View.GONE);
				startPhotoZoom(Uri.fromFile(new File(photoFilePath)));
				break;
			case IMAGE_CODE:
				iv_carphoto.setVisibility(View.GONE);
				Uri uri = data.getData();
				Cursor cursor = null;
				if (uri != null) {
					try {
						cursor = this.getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							// The path comes from the MediaStore DATA column; the name is the part
							// after the last '/', e.g. "/a/b/c.jpg" gives "c.jpg", else a
							// millisecond name.
							photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1, photoFilePath.length());
							} else {
								photoName = System.currentTimeMillis() + ".png";
							}
							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failed query returns before cropping, and the finally block still
						// closes the cursor.
						return;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				// Runs even when the Uri is null. In that case photoFilePath still holds whatever
				// value it had before.
				startPhotoZoom(uri);
				break;
			// The crop result's own data is not read; the bitmap is rebuilt from photoFilePath
			// through ImageUtil.compressImage, and a null result keeps the old photo.
			case CROP_REQUEST_CODE:
				Bitmap newBitmap = null;
				try {
					newBitmap = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (newBitmap == null) {
					break;
				}
				// The previous bitmap is recycled only after a new one exists, so a failed
				// compress never leaves the view without a bitmap.
				if (head_bitmap != null) {
					head_bitmap.recycle();
				}
				head_bitmap = newBitmap;
				// Center-crop to a square: 400x300 gives x offset (400-300)/2 = 50 and a 300x300
				// result, and 300x400 gives y offset 50 instead.
				if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
					head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight())/2, 0, head_bitmap.getHeight(),
							head_bitmap.getHeight());
				} else {
					head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth())/2, head_bitmap.getWidth(),
							head_bitmap.getWidth());
				}
				nwiv_carphoto.setImageBitmap(head_bitmap);
				break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop at 320x320 with return-data; its result arrives
	 * under CROP_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// 设置要裁剪的图片
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * 车牌所属区
	 */
	private void showCarLicence() {
		// A full-width, wrap-height popup shown at the bottom with a transparent background; being
		// focusable, it takes input until dismissed, and onDismiss restores the window alpha.
		View view = View.inflate(softApplication, R.layout.popupwindow_car_licence, null);
		popupWindow_carlicence = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow_carlicence.setBackgroundDrawable(dw);
		popupWindow_carlicence.setOutsideTouchable(false);
		popupWindow_carlicence.setFocusable(true);

		showWindowAlpha();

		popupWindow_carlicence.setAnimationStyle(R.style.poparea_anim_style);

		province = (WheelView) view.findViewById(R.id.id_province);
		code = (WheelView) view.findViewById(R.id.id_code);

		view.findViewById(R.id.tv_cancel_carlicence).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_carlicence).setOnClickListener(this);

		province.setVisibleItems(7);
		code.setVisibleItems(7);

		// Must run after the wheels are looked up, since loadDatas sets adapters on province and
		// code.
		loadDatas();

		popupWindow_carlicence.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow_carlicence.setOnDismissListener(this);
	}

	private void setGearBoxType() {
		// The choice handler writes "自动档" or "手动档" into tv_gearboxType, and addCarInfo maps
		// exactly these strings to "0" and "1".
		View view = View.inflate(softApplication, R.layout.popupwindow_gear_box_type, null);
		popupWindow_gear_box_type = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.WRAP_CONTENT);
		popupWindow_gear_box_type.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_gear_box_type.setOutsideTouchable(false);
		popupWindow_gear_box_type.setFocusable(true);

		showWindowAlpha();

		popupWindow_gear_box_type.setAnimationStyle(R.style.poparea_anim_style);

		popupWindow_gear_box_type.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow_gear_box_type.setOnDismissListener(this);

		view.findViewById(R.id.tv_automatic_transmission).setOnClickListener(this);
		view.findViewById(R.id.tv_stick_shift).setOnClickListener(this);
		view.findViewById(R.id.tv_gear_box_type_cancel).setOnClickListener(this);

	}

	private void setVolume() {
		// Its five options write fixed strings from "1.6L" to "3.0L" into tv_volume, which are
		// sent unchanged.
		View view = View.inflate(softApplication, R.layout.popupwindow_volume, null);
		popupWindow_volume = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.WRAP_CONTENT);
		popupWindow_volume.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_volume.setOutsideTouchable(false);
		popupWindow_volume.setFocusable(true);

		showWindowAlpha();

		popupWindow_volume.setAnimationStyle(R.style.poparea_anim_style);

		popupWindow_volume.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow_volume.setOnDismissListener(this);

		view.findViewById(R.id.tv_textview01).setOnClickListener(this);
		view.findViewById(R.id.tv_textview02).setOnClickListener(this);
		view.findViewById(R.id.tv_textview03).setOnClickListener(this);
		view.findViewById(R.id.tv_textview04).setOnClickListener(this);
		view.findViewById(R.id.tv_textview05).setOnClickListener(this);
		view.findViewById(R.id.tv_volume_cancel).setOnClickListener(this);

	}

	@Override
	public void onDismiss() {
		// All three popups register this listener, so any dismissal, including a back press,
		// restores the dimmed window.
		dismissWindowAlpha();
	}

	private void showCarLicenceYear() {
		// Time uses the GMT+8 zone and starts the dialog on today; only the year is kept, as the
		// year followed by "年".
		final Time time = new Time("GMT+8");
		time.setToNow();
		CustomerDatePickerDialog dialog = new CustomerDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// A year after the current one is rejected with a toast, e.g. current year Y and
				// pick Y+1; Y or earlier is accepted.
				if (year <= time.year) {
					tv_registrationDate.setText(year + "年");
				} else {
					showToast("年份不符");
				}
			}
		}, time.year, time.month, time.monthDay);
		dialog.show();

		// 只保留年份选择，隐藏月和日
		final DatePicker datePicker = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
		// Hides the second and third children of the picker's nested layout, which assumes that
		// view hierarchy; if no DatePicker is found, the full picker stays.
		if (datePicker != null) {
			((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * Depth-first search that returns the first DatePicker found; a null group or no match gives
	 * null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	private void addCarInfo() {
		// Checks run in order: network, then login (which opens LoginActivity and stops), then
		// plate format, then required fields, then the photo.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				String carNo = et_car_number.getText().toString().trim();
				// VerifyCheck.isCarId runs on the trimmed text before the emptiness check below,
				// so format errors are reported first.
				if (!VerifyCheck.isCarId(carNo)) {
					showToast("请正确输入车牌号");
				} else {
					String userId = softApplication.getUserInfo().userId;
					// carArea and brief are never checked and may be sent empty.
					String carArea = tv_carArea.getText().toString().trim();
					String gearboxType = tv_gearboxType.getText().toString().trim();
					String volume = tv_volume.getText().toString().trim();
					String registrationDate = tv_registrationDate.getText().toString().trim();
					String brief = et_brief.getText().toString().trim();
					if (carNo == null || "".equals(carNo)) {
						showToast("请填写车牌号");
						return;
					}
					if (carId == null || "".equals(carId)) {
						showToast("请选择车型");
						return;
					}
					if (gearboxType == null || "".equals(gearboxType)) {
						showToast("请选择变速箱类型");
						return;
					}
					if (volume == null || "".equals(volume)) {
						showToast("请选择排量");
						return;
					}

					if (registrationDate == null || "".equals(registrationDate)) {
						showToast("请选择上牌时间");
						return;
					}
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("userId", userId);
					maps.put("carArea", carArea);
					maps.put("carNo", carNo);
					maps.put("carId", carId);
					// Only the two popup strings set gearboxType; the check above ensures the text
					// is not empty.
					if ("自动档".equals(gearboxType)) {
						maps.put("gearboxType", "0");
					} else if ("手动档".equals(gearboxType)) {
						maps.put("gearboxType", "1");
					}
					maps.put("volume", volume);
					maps.put("registrationDate", registrationDate);
					maps.put("brief", brief);

					// The request is sent only through the image upload below, so without
					// head_bitmap nothing reaches the server.
					Request request = RequestMaker.getInstance().getRequest(maps, new AddCarInfoParser(), ServerInterfaceDefinition.OPT_ADD_USERCAR);
					// 上传图片
					// 压缩文件转化成inputStream流
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if (head_bitmap != null) {
						// Quality 100 JPEG into memory; the bytes become the "photo" form part,
						// named photoName.
						head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						LogUtil.log(tag, Log.INFO, "head_bitmap的大小" + baos.size() / 1024 + "kb");
						InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
						FormFile formFile = new FormFile("photo", imgStream, photoName);

						// The progress dialog is dismissed in both callbacks, so it never stays
						// open after a reply or failure.
						showProgressDialog();
						UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile, new OnUploadImageCompleteListener<SubBaseResponse>() {

							@Override
							public void onUploadImageSuccess(SubBaseResponse result) {
								dismissProgressDialog();
								// Code 0 closes the screen; another code shows the server's msg; a
								// null result is only logged, with no toast.
								if (result != null) {// 有响应
									if (result.code == 0) {
										finish();
										LogUtil.log(tag, Log.INFO, "照片上传成功");
									} else {// 请求失败
										showToast(result.msg);
										LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
										LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
									}
								} else {// 请求失败
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
								}

							}

							@Override
							public void onUploadImageFailed() {
								dismissProgressDialog();
								showToast("上传失败，请稍后再试！");
							}

						});
					} else {
						showToast("请添加车辆照片");
					}
				}
			}
		}
	}

	private void loadDatas() {

		// Reloaded on each popup, and both wheels are reset to index 0, so confirming without
		// scrolling yields the first entries.
		province_data = getResources().getStringArray(R.array.province_date);
		code_data = getResources().getStringArray(R.array.code_data);

		province.setViewAdapter(new ArrayWheelAdapter<String>(this, province_data));
		code.setViewAdapter(new ArrayWheelAdapter<String>(this, code_data));

		province.setCurrentItem(0);
		code.setCurrentItem(0);

	}

}
