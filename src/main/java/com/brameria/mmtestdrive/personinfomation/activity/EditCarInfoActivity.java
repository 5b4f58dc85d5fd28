/*
 * Shows a car record passed in through the intent and lets the user change its photo, plate
 * region, plate number, brand and series, gearbox, displacement, registration year and note, then
 * save or delete it on the server. Every click from the title bar, form rows, popups and photo
 * dialog goes through the one onClickEvent switch, which opens popup windows or child activities.
 * Their choices come back through later clicks or through onActivityResult. A new photo goes
 * camera or gallery, then crop, then compress and center-square into head_bitmap. Saving sends the
 * text fields first, and only after that succeeds with head_bitmap set does a second request
 * upload the photo.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.brameria.mmtestdrive.personinfomation.bean.CarInfo;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.VerifyCheck;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.CustomerDatePickerDialog;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 修改车辆信息页面
 */
public class EditCarInfoActivity extends BaseActivity {

	private static final String tag = "EditCarInfoActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_carphoto)
	private ImageView iv_carphoto;
	@ViewInject(R.id.nwiv_carphoto)
	private NetWorkImageView nwiv_carphoto;
	@ViewInject(R.id.et_brief)
	private EditText et_brief;
	@ViewInject(R.id.tv_car_licence)
	private TextView tv_car_licence;
	@ViewInject(R.id.et_car_number)
	private EditText et_car_number;
	@ViewInject(R.id.tv_motorcycle_type)
	private TextView tv_motorcycle_type;
	@ViewInject(R.id.tv_gearboxType)
	private TextView tv_gearboxType;
	@ViewInject(R.id.tv_volume)
	private TextView tv_volume;
	@ViewInject(R.id.tv_registrationDate)
	private TextView tv_registrationDate;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;

	@ViewInject(R.id.rl_car_licence)
	private RelativeLayout rl_car_licence;

	/**
	 * Province and code wheels, and the string arrays behind them, are created or filled only by
	 * showCarLicence and loadDatas. The confirm click indexes the arrays by wheel position, so it
	 * relies on that popup having been shown.
	 */
	private WheelView province;
	private WheelView code;

	private String[] province_data;
	private String[] code_data;

	// 品牌车系代码
	private String carId;

	// 品牌车系
	@ViewInject(R.id.rl_relativelayout)
	private RelativeLayout rl_relativelayout;

	// 上牌日期
	@ViewInject(R.id.rl_registrationDate)
	private RelativeLayout rl_registrationDate;

	/**
	 * Each popup is built anew every time its row is tapped; the dismiss cases in onClickEvent act
	 * on the most recent one.
	 */
	private PopupWindow popupWindow_carlicence;
	private PopupWindow popupWindow_volume;
	private PopupWindow popupWindow_gear_box_type;

	@ViewInject(R.id.rl_nwiv_carphoto)
	private RelativeLayout rl_nwiv_carphoto;

	/**
	 * Set by the camera or gallery path and read again by the crop and compression steps, so both
	 * must describe the same picture.
	 */
	private String photoFilePath = null; // 拍摄的照片存储路径
	private String photoName = null; // 拍摄的照片名称
	/**
	 * A non-null value means a new photo was picked, and modifyCarInfo will upload it after the
	 * text fields are saved.
	 */
	private Bitmap head_bitmap = null; // 要上传的车辆照片

	/**
	 * Request codes that tell onActivityResult which child activity is returning.
	 */
	private static final int SELECT_CAR_CODE = 0;
	protected static final int CAPTURE_CODE = 1;// 照相
	private static final int IMAGE_CODE = 2; // 相册

	private static final int CROP_REQUEST_CODE = 3020; // 裁剪

	// 底部dialog
	private CustomDialog customDialog;
	// 删除车辆
	private CustomDialog delCustomDialog;

	private CarInfo carInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_car_info);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a CarInfo under "carInfo"; initView and both server requests read
		// it, and carId starts from it.
		carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");
		carId = carInfo.carId;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		tv_title.setText("修改车辆信息");

		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);

		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");

		nwiv_carphoto.loadBitmap(carInfo.photo, R.color.gray);
		et_brief.setText(carInfo.brief);
		tv_car_licence.setText(carInfo.carArea);
		et_car_number.setText(carInfo.carNo);
		tv_motorcycle_type.setText(carInfo.content);
		// Gearbox codes map "0" to 自动档 (automatic) and "1" to 手动档 (manual); any other value leaves
		// the layout's default text. modifyCarInfo maps the text back to these codes.
		if ("0".equals(carInfo.gearboxType)) {
			tv_gearboxType.setText("自动档");
		} else if ("1".equals(carInfo.gearboxType)) {
			tv_gearboxType.setText("手动档");
		}

		tv_volume.setText(carInfo.volume);
		tv_registrationDate.setText(carInfo.registrationDate);

		this.rl_registrationDate.setOnClickListener(this);
		rl_relativelayout.setOnClickListener(this);
		rl_nwiv_carphoto.setOnClickListener(this);
		rl_car_licence.setOnClickListener(this);
		tv_gearboxType.setOnClickListener(this);
		tv_volume.setOnClickListener(this);

		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		// Only the brand and series case fills this bundle.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// The five volume choices tv_textview01 to tv_textview05 come from popupwindow_volume and
		// set 1.6L, 1.8L, 2.0L, 2.4L and 3.0L; their cases are spread through the switch.
		case R.id.tv_textview01:
			tv_volume.setText("1.6L");
			popupWindow_volume.dismiss();
			break;
		case R.id.tv_textview02:
			tv_volume.setText("1.8L");
			popupWindow_volume.dismiss();
			break;
		case R.id.rl_car_licence:
			showCarLicence();
			break;
		case R.id.tv_cancel_carlicence:
			popupWindow_carlicence.dismiss();
			break;
		case R.id.tv_confirm_carlicence:
			popupWindow_carlicence.dismiss();
			// The plate region is the province entry followed by the code entry at the wheels'
			// current positions, for example index 0 on both gives the first item of each array
			// joined together.
			tv_car_licence.setText(province_data[province.getCurrentItem()] + code_data[code.getCurrentItem()]);
			break;
		case R.id.rl_relativelayout:
			bundle.clear();
			// Both values go to SelectCarActivity inside the "bundle" extra built by
			// startActivityResult.
			bundle.putString("type", "3");
			bundle.putString("state", "1");
			startActivityResult(SelectCarActivity.class, bundle, SELECT_CAR_CODE);
			break;
		case R.id.tv_textview03:
			tv_volume.setText("2.0L");
			popupWindow_volume.dismiss();
			break;
		case R.id.tv_gearboxType:
			// 变速箱类型
			setGearBoxType();
			break;
		case R.id.tv_textview04:
			tv_volume.setText("2.4L");
			popupWindow_volume.dismiss();
			break;
		case R.id.tv_volume:
			setVolume();
			break;
		case R.id.tv_textview05:
			tv_volume.setText("3.0L");
			popupWindow_volume.dismiss();
			break;
		case R.id.btn_confirm:
			// The bottom button asks to delete the car; saving is done by the title bar's right
			// button.
			showDeleteDialog();
			break;
		case R.id.rl_nwiv_carphoto:
			turnToChangeHeadImg();
			break;
		case R.id.rl_registrationDate:
			// 上牌日期
			showCarLicenceYear();
			break;
		case R.id.title_right:
			modifyCarInfo();
			break;

		// This is the cancel option of the photo source dialog; the delete dialog's button with
		// the same id has its own listener.
		case R.id.dialog_button01:
			customDialog.dismiss();
			break;
		// 照相
		case R.id.dialog_text01:
			customDialog.dismiss();
			turnToTakePhoto();
			break;
		// 相册
		case R.id.dialog_text02:
			customDialog.dismiss();
			turnToChoosePhoto();
			break;
		// 自动挡
		case R.id.tv_automatic_transmission:
			tv_gearboxType.setText("自动档");
			popupWindow_gear_box_type.dismiss();
			break;
		// 手动档
		case R.id.tv_stick_shift:
			tv_gearboxType.setText("手动档");
			popupWindow_gear_box_type.dismiss();
			break;
		// 取消
		case R.id.tv_gear_box_type_cancel:
			popupWindow_gear_box_type.dismiss();
			break;
		// 取消
		case R.id.tv_volume_cancel:
			popupWindow_volume.dismiss();
			break;
		default:
			break;
		}
	}

	public void showDeleteDialog() {
		delCustomDialog = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
		RelativeLayout relativeLayout1 = (RelativeLayout) delCustomDialog
				.findViewById(R.id.relativeLayout1);
		LayoutParams params = relativeLayout1.getLayoutParams();
		// Sets the dialog to four fifths of the screen width; the division comes first, so a width
		// of 1079 gives 215 * 4 = 860.
		params.width = DensityUtil.getWidth(this) / 5 * 4;

		TextView dialog_content = (TextView) delCustomDialog.findViewById(R.id.dialog_content);
		dialog_content.setText("您是否要删除车辆？");
		dialog_content.setTextSize(16);

		TextView dialog_button01 = (TextView) delCustomDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setTextSize(16);
		dialog_button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delCustomDialog.dismiss();
			}
		});

		TextView dialog_button02 = (TextView) delCustomDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setText("确认");
		dialog_button02.setTextSize(16);
		dialog_button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm sends the delete request; deleteCarInfo finishes the activity when the
				// server accepts it.
				deleteCarInfo();
			}
		});
		delCustomDialog.show();
	}

	// 选择照片来源对话框
	private void turnToChangeHeadImg() {
		// The three options use this activity as listener, so the choice comes back through
		// onClickEvent as dialog_text01, dialog_text02 or dialog_button01.
		customDialog = new CustomDialog(this, R.layout.dialog_take_photo, R.style.TakePhotoDialogTheme);

		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextColor(Color.BLUE);
		dialog_title.setTextSize(18);

		TextView dialog_text01 = (TextView) customDialog.findViewById(R.id.dialog_text01);
		dialog_text01.setText("拍照");
		dialog_text01.setTextSize(16);
		dialog_text01.setOnClickListener(this);

		TextView dialog_text02 = (TextView) customDialog.findViewById(R.id.dialog_text02);
		dialog_text02.setText("从相册选择");
		dialog_text02.setTextSize(16);
		dialog_text02.setOnClickListener(this);

		TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setTextSize(16);
		dialog_button01.setOnClickListener(this);

		customDialog.setCanceledOnTouchOutside(false);

		customDialog.show();
	}

	/**
	 * 照相
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is the current millisecond count plus ".png", so a count of 123456 gives
		// 123456.png.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The folder and an empty file are made first so the camera has a file Uri to write into;
		// if creating the file fails, the error is only printed and the camera still starts.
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

		Uri imgUri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/*
	 * 相册选择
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
		// Any result other than OK, such as a cancel, is ignored, so the earlier photo and fields
		// stay as they were.
		if (resultCode == RESULT_OK) { // RESULT_OK = -1
			switch (requestCode) {
			case SELECT_CAR_CODE:
				// 选择品牌车系
				Bundle extras = data.getExtras();
				carId = extras.getString("carId");
				tv_motorcycle_type.setText(data.getExtras().getString("carname"));
				break;

			// 返回用户拍摄的照片
			case CAPTURE_CODE:
				// The camera wrote to photoFilePath, so that same file is sent to cropping.
				startPhotoZoom(Uri.fromFile(new File(photoFilePath)));
				break;

			// 返回用户选择的照片
			case IMAGE_CODE:
				// The gallery returns a content Uri; its DATA column is read to get a file path
				// for the later compression step. A path such as /sdcard/DCIM/a.jpg gives
				// photoName a.jpg, and a path with no slash gets a timestamp name instead. The
				// loop body ends in break, so it runs at most once. If no row comes back,
				// photoFilePath keeps its earlier value, and any exception returns before cropping
				// starts.
				Uri uri = data.getData();
				Cursor cursor = null;
				if (uri != null) {
					try {
						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null) {
							while (cursor.moveToFirst()) {
								photoFilePath = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
								// 图片文件路径
								if (photoFilePath.contains("/")) {// 判断是否带有路径信息
									photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1,
											photoFilePath.length());
								} else {
									photoName = String.valueOf(System.currentTimeMillis() + ".png");
								}
								cursor.close();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				// Cropping is started with the original Uri even when the query returns no row.
				startPhotoZoom(uri);

				break;

			// 3020 = CROP_REQUEST_CODE
			case CROP_REQUEST_CODE: {
				// 根据文件路径获取bitmap大小并压缩
				Bitmap compressed;
				try {
					// If the file can't be found, break leaves the current head_bitmap and preview
					// unchanged.
					compressed = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				}
				// The previous photo's bitmap is recycled before being replaced, so only the
				// newest pick is held.
				if (head_bitmap != null) {
					head_bitmap.recycle();
				}
				head_bitmap = compressed;
				// Cuts the centered square from the longer side. A 400 x 300 bitmap starts at x =
				// (400 - 300) / 2 = 50 and keeps 300 x 300; a 300 x 400 one starts at y = 50.
				// Equal sides take the else branch with offset 0 and keep the whole image.
				if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
					head_bitmap = Bitmap.createBitmap(head_bitmap,
							(head_bitmap.getWidth() - head_bitmap.getHeight()) / 2, 0,
							head_bitmap.getHeight(), head_bitmap.getHeight());
				} else {
					head_bitmap = Bitmap.createBitmap(head_bitmap, 0,
							(head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
							head_bitmap.getWidth(), head_bitmap.getWidth());
				}
				nwiv_carphoto.setImageBitmap(head_bitmap);
			}
				break;
			}
		}
	}

	/**
	 * 编辑头像 概述：裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 selection scaled to 320 x 320, with the result both
		// returned in the intent data and written to EXTRA_OUTPUT; the answer arrives under
		// CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高(数值固定)
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		File file = new File(photoFilePath, photoName);

		if (file != null && !file.exists()) {
			file.mkdir();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	private void showCarLicence() {
		// The popup spans the screen width and full height and is anchored at the bottom of the
		// window's decor view. It is focusable and touchable so the wheels and buttons receive
		// touches, while outside touches do not dismiss it.
		View view = View.inflate(softApplication, R.layout.popupwindow_car_licence, null);
		popupWindow_carlicence = new PopupWindow(view, DensityUtil.getWidth(softApplication),
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00);
		popupWindow_carlicence.setBackgroundDrawable(dw);
		popupWindow_carlicence.setOutsideTouchable(false);
		popupWindow_carlicence.setTouchable(true);
		popupWindow_carlicence.setFocusable(true);
		popupWindow_carlicence.setAnimationStyle(R.style.poparea_anim_style);

		province = (WheelView) view.findViewById(R.id.id_province);
		code = (WheelView) view.findViewById(R.id.id_code);

		view.findViewById(R.id.tv_cancel_carlicence).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_carlicence).setOnClickListener(this);

		// Each wheel shows seven rows at a time.
		province.setVisibleItems(7);
		code.setVisibleItems(7);

		loadDatas();
		popupWindow_carlicence.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 加载车牌省份及代码数据
	 */
	private void loadDatas() {
		// Both arrays are reloaded and both wheels reset to their first entry every time the popup
		// opens, so the region shown on screen is not preselected.
		province_data = getResources().getStringArray(R.array.province_date);
		code_data = getResources().getStringArray(R.array.code_data);

		province.setViewAdapter(new ArrayWheelAdapter<String>(this, province_data));
		code.setViewAdapter(new ArrayWheelAdapter<String>(this, code_data));

		province.setCurrentItem(0);
		code.setCurrentItem(0);
	}

	private void setGearBoxType() {
		// Same full-width bottom popup as the plate one; the three options are answered in
		// onClickEvent, where choosing an option or cancel dismisses it.
		View view = View.inflate(softApplication, R.layout.popupwindow_gear_box_type, null);
		popupWindow_gear_box_type = new PopupWindow(view, DensityUtil.getWidth(softApplication),
				LayoutParams.MATCH_PARENT);
		popupWindow_gear_box_type.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_gear_box_type.setOutsideTouchable(false);
		popupWindow_gear_box_type.setTouchable(true);
		popupWindow_gear_box_type.setFocusable(true);
		popupWindow_gear_box_type.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_gear_box_type.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		view.findViewById(R.id.tv_automatic_transmission).setOnClickListener(this);
		view.findViewById(R.id.tv_stick_shift).setOnClickListener(this);
		view.findViewById(R.id.tv_gear_box_type_cancel).setOnClickListener(this);
	}

	private void setVolume() {
		// Five fixed displacement choices plus cancel, each handled in onClickEvent, which also
		// dismisses the popup.
		View view = View.inflate(softApplication, R.layout.popupwindow_volume, null);
		popupWindow_volume = new PopupWindow(view, DensityUtil.getWidth(softApplication),
				LayoutParams.MATCH_PARENT);
		popupWindow_volume.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_volume.setOutsideTouchable(false);
		popupWindow_volume.setTouchable(true);
		popupWindow_volume.setFocusable(true);
		popupWindow_volume.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_volume.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		view.findViewById(R.id.tv_textview01).setOnClickListener(this);
		view.findViewById(R.id.tv_textview02).setOnClickListener(this);
		view.findViewById(R.id.tv_textview03).setOnClickListener(this);
		view.findViewById(R.id.tv_textview04).setOnClickListener(this);
		view.findViewById(R.id.tv_textview05).setOnClickListener(this);
		view.findViewById(R.id.tv_volume_cancel).setOnClickListener(this);
	}

	private void showCarLicenceYear() {
		// The picker opens on today's date taken in GMT+8.
		Time time = new Time("GMT+8");
		time.setToNow();
		CustomerDatePickerDialog mDialog = new CustomerDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Only the year is kept, so year Y is shown as "Y年"; month and day are
						// dropped.
						tv_registrationDate.setText(year + "年");
					}
				}, time.year, time.month, time.monthDay);
		mDialog.show();

		// 只保留年份选择，隐藏月、日
		DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
		if (dp != null) {
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(
					View.GONE);
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Searches the view tree depth-first in child order and returns the first DatePicker met, or
	 * null when group is null or holds none.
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

	private void deleteCarInfo() {
		// Without a network the request is skipped and only a toast is shown.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The server identifies the user's car by mycarId, not by the brand and series carId.
		params.put("mycarId", carInfo.mycarId);

		Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_DELETE_USERCAR);

		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// Code 0 means success: its message is shown and the activity closes. Other codes
				// show and log the server message, and a null result is only logged, with the
				// screen kept open.
				if (result != null) {
					if (result.code == 0) {
						showToast(result.msg);
						finish();
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(R.string.network_request_error));
				}
			}
		});
	}

	private void modifyCarInfo() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		String carNo = et_car_number.getText().toString().trim();
		// Only the plate number is validated; the other fields are sent as displayed, after
		// trimming.
		boolean carIdFlag = VerifyCheck.isCarId(carNo);
		if (!carIdFlag) {
			showToast("请正确输入车牌号");
			return;
		}
		
		String carArea = tv_car_licence.getText().toString().trim();
		String gearboxType = tv_gearboxType.getText().toString().trim();
		String volume = tv_volume.getText().toString().trim();
		String registrationDate = tv_registrationDate.getText().toString().trim();
		String brief = et_brief.getText().toString().trim();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("carArea", carArea);
		params.put("carNo", carNo);
		// 品牌车系
		params.put("carId", carId);
		// 变速箱类型
		if ("自动档".equals(gearboxType)) {
			params.put("gearboxType", "0");
		} else if ("手动档".equals(gearboxType)) {
			params.put("gearboxType", "1");
		}
		params.put("volume", volume);
		params.put("registrationDate", registrationDate);
		params.put("brief", brief);
		params.put("mycarId", carInfo.mycarId);

		Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_MODIFY_USERCAR);

		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						showToast(result.msg);
						// With no new photo, saving ends here. Otherwise the activity stays open
						// until uploadImage's request succeeds, so a failed upload leaves the text
						// already saved.
						if (head_bitmap == null) {
							finish();
						} else {
							uploadImage();
						}
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO,
								getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO,
							getResources().getString(R.string.network_request_error));
				}
			}
		});

	}

	/**
	 * 上传车辆图片
	 */
	private void uploadImage() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			// Without a network only a toast is shown; the text fields saved just before stay
			// saved and the screen stays open.
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mycarId", carInfo.mycarId);
			// The photo goes to the same modify endpoint, with only mycarId as a form field and
			// the image as the "photo" file part.
			Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_MODIFY_USERCAR);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes the square bitmap as JPEG at quality 100 in memory; the log gives the size
			// in whole kilobytes, so 150000 bytes shows as 146kb.
			head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			LogUtil.log(tag, Log.INFO, "head_bitmap的大小" + baos.size() / 1024 + "kb");
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			FormFile formFile = new FormFile("photo", imgStream, photoName);

			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,
					new OnUploadImageCompleteListener<SubBaseResponse>() {

						@Override
						public void onUploadImageSuccess(SubBaseResponse response) {
							if (response != null) {
								if (response.code == 0) {
									finish();
									LogUtil.log(tag, Log.INFO, "照片上传成功");
								} else {
									showToast(response.msg);
									LogUtil.log(tag, Log.INFO,
											getResources().getString(R.string.network_request_code)
													+ response.code);
									LogUtil.log(tag, Log.INFO,
											getResources().getString(R.string.network_request_msg) + response.msg);
								}
							} else {
								LogUtil.log(tag, Log.INFO,
										getResources().getString(R.string.network_request_error));
							}
						}

						@Override
						public void onUploadImageFailed() {
							showToast("上传失败，请稍后再试！");
						}
					});
		}
	}

	/**
	 * Puts the bundle under the single extra "bundle" rather than as top-level extras, so the
	 * started activity must read it from there.
	 */
	private void startActivityResult(Class<?> clz, Bundle bundle, int code) {
		Intent intent = new Intent(this, clz);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, code);
	}

}
