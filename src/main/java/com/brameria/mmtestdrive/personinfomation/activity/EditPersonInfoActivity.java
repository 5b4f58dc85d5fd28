/*
 * Lets a signed-in user edit their profile and send it to the server. The UserInfo passed in
 * through the launching intent fills the views once. Each field is then changed in a child
 * activity, a popup or a two-wheel province/city picker, and the results come back through
 * onActivityResult or the click handler. The chosen photo is held in head_bitmap, the drive-age
 * code in driveAge, and the picked cars in two lists kept in step. addPersonInfo reads the views
 * and these fields on submit. It uploads a multipart request when a new photo exists and sends a
 * plain request otherwise.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.activity.CarTypeActivity;
import com.brameria.mmtestdrive.cartype.bean.CarDetailBean;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.db.AddressCityDBManager;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.login.activity.NickNameActivity;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.personinfomation.adapter.UserBuyCarAdapter;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.cartype.wheelview.OnWheelChangedListener;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnWheelChangedListener so that onChanged hears both area wheels, which setArea
 * registers with this activity.
 */
public class EditPersonInfoActivity extends BaseActivity implements OnWheelChangedListener{

	private static String tag = "EditPersonInfoActivity";
	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them.
	 */
	private final static int NICKNAME_CODE = 3;
	private final static int AUTHENTICATIONINFO_CODE = 5;
	protected final static int CAPTURE_CODE = 1;
	private final static int IMAGE_CODE = 2;
	/**
	 * Message code for the Handler, not an activity request code. The loader thread sends it once
	 * province and city data are read.
	 */
	private final static int PROVINCE_AND_CITY_CODE = 10001;
	private final static int PERSONALITY_SIGN_CODE = 4;
	private final static int HOBBY_CODE = 6;
	/**
	 * Handler message code. Its branch only shows a toast when the message's obj is null or empty.
	 */
	private static final int PERFECT_INFORMATION = 10000;
	private static final int USER_BUY_CAR_CODE = 10010;
	/**
	 * Set by both photo paths. The camera path builds it under Constants.FILE_PATH_PHOTO, and the
	 * gallery path takes it from the media row's _data column.
	 */
	private String photoFilePath = null;
	/**
	 * File name sent with the uploaded photo in the FormFile.
	 */
	private String photoName = null;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.nwiv_head_photo)
	private NetWorkImageView nwiv_head_photo;
	
	@ViewInject(R.id.rl_head_photo)
	private RelativeLayout rl_head_photo;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.rl_nickname)
	private RelativeLayout rl_nickname;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.rl_personality_sign)
	private RelativeLayout rl_personality_sign;
	@ViewInject(R.id.tv_personality_sign)
	private TextView tv_personality_sign;
	@ViewInject(R.id.rl_hobby)
	private RelativeLayout rl_hobby;
	@ViewInject(R.id.tv_hobby)
	private TextView tv_hobby;
	@ViewInject(R.id.rl_area)
	private RelativeLayout rl_area;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.rl_authentication_info)
	private RelativeLayout rl_authentication_info;
	@ViewInject(R.id.iv_imageview_4s)
	private ImageView iv_imageview_4s;
	@ViewInject(R.id.iv_imageview_driving_license)
	private ImageView iv_imageview_driving_license;
	@ViewInject(R.id.iv_imageview_real_name)
	private ImageView iv_imageview_real_name;
	@ViewInject(R.id.rl_year_limit)
	private RelativeLayout rl_year_limit;
	@ViewInject(R.id.tv_year_limit)
	private TextView tv_year_limit;
	@ViewInject(R.id.tv_buy_car)
	private TextView tv_buy_car;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	@ViewInject(R.id.btn_add)
	private Button btn_add;
	@ViewInject(R.id.tv_line)
	private TextView tv_line;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_person_info);
	}

	private PopupWindow popupWindow;
	private CustomDialog customDialog;
	/**
	 * Output uri given to the camera, or the content uri returned by the gallery picker.
	 */
	private Uri uri;

	/**
	 * Written by the sex popup. addPersonInfo declares a local of the same name and reads tv_sex's
	 * text instead.
	 */
	private String sex;
	/**
	 * Comma-joined car type ids, rebuilt on each submit.
	 */
	private String cartypeIds;
	/**
	 * Starts as the server photo URL. It is replaced by a file or content uri once a new photo is
	 * taken or picked. It decides whether tapping the head image opens LookBigImage.
	 */
	private String photoUrl;
	/**
	 * Drive-age code sent to the server, one of -1, 0, 1, 2, 3, 5 or 10. It stays null if the
	 * incoming value matches none of these.
	 */
	private String driveAge;

	/**
	 * Non-null only after a new photo is captured or picked. addPersonInfo uses this to choose
	 * between the upload path and the plain request.
	 */
	private Bitmap head_bitmap = null;
	private UserInfo userInfo;

	private UserBuyCarAdapter userBuyCarAdapter;
	/**
	 * Shown in the list. Appended and trimmed together with listCartypeIds, so the last bean's id
	 * is the id that delete removes.
	 */
	private List<CarDetailBean> carDetailBeans;
	private List<String> listCartypeIds;

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a Bundle extra named bundle holding the UserInfo under
		// key. Without it getBundleExtra returns null and this line throws.
		userInfo = (UserInfo) getIntent().getBundleExtra("bundle").getSerializable("key");
		userBuyCarAdapter = new UserBuyCarAdapter(this);
		carDetailBeans = new ArrayList<CarDetailBean>();
		listCartypeIds = new ArrayList<String>();
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field from the layout. It must run before any of them is touched
		// below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("编辑");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		if (userInfo != null) {
			photoUrl = userInfo.photo;
			nwiv_head_photo.loadBitmap(userInfo.photo, R.drawable.default_header_icon, true);
			tv_nickname.setText(userInfo.name);
			// The server sends sex as 0 or 1. Any other value leaves the layout's default text.
			if ("0".equals(userInfo.sex)) {
				tv_sex.setText("男");
			} else if ("1".equals(userInfo.sex)) {
				tv_sex.setText("女");
			}
			tv_area.setText(userInfo.city);
			tv_personality_sign.setText(userInfo.sign);
			tv_hobby.setText(userInfo.hobby);
			// Maps the server drive-age code to its label and copies the code into driveAge.
			// Submit sends driveAge, not the label text.
			if ("-1".equals(userInfo.driveAge)) {
				driveAge = "-1";
				tv_year_limit.setText("无驾照");
			} else if ("0".equals(userInfo.driveAge)) {
				driveAge = "0";
				tv_year_limit.setText("小于1年");
			} else if ("1".equals(userInfo.driveAge)) {
				driveAge = "1";
				tv_year_limit.setText("1年");
			} else if ("2".equals(userInfo.driveAge)) {
				driveAge = "2";
				tv_year_limit.setText("2年");
			} else if ("3".equals(userInfo.driveAge)) {
				driveAge = "3";
				tv_year_limit.setText("3年");
			} else if ("5".equals(userInfo.driveAge)) {
				driveAge = "5";
				tv_year_limit.setText("5-10年");
			} else if ("10".equals(userInfo.driveAge)) {
				driveAge = "10";
				tv_year_limit.setText("10年以上");
			}
			// Each validation flag shows its badge for 1 and hides it for 0. Other values leave
			// the layout's visibility.
			if ("0".equals(userInfo.carValidate)) {
				iv_imageview_4s.setVisibility(View.GONE);
			} else if ("1".equals(userInfo.carValidate)) {
				iv_imageview_4s.setVisibility(View.VISIBLE);
			}
			if ("0".equals(userInfo.driveValidate)) {
				iv_imageview_driving_license.setVisibility(View.GONE);
			} else if ("1".equals(userInfo.driveValidate)) {
				iv_imageview_driving_license.setVisibility(View.VISIBLE);
			}
			if ("0".equals(userInfo.IDValidate)) {
				iv_imageview_real_name.setVisibility(View.GONE);
			} else if ("1".equals(userInfo.IDValidate)) {
				iv_imageview_real_name.setVisibility(View.VISIBLE);
			}
			// Copies each car into both lists in the same order. userInfo.cartypes must be
			// non-null here.
			for (int i = 0; i < userInfo.cartypes.size(); i++) {
				carDetailBeans.add(userInfo.cartypes.get(i));
				listCartypeIds.add(userInfo.cartypes.get(i).cartypeId);
			}
			userBuyCarAdapter.setCarDetailBeans(carDetailBeans);
			listview.setAdapter(userBuyCarAdapter);
			userBuyCarAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(listview);
			// The delete button and its divider appear only when at least one car is listed.
			if (listview.getCount() > 0) {
				btn_delete.setVisibility(View.VISIBLE);
				tv_line.setVisibility(View.VISIBLE);
			}
		}
		nwiv_head_photo.setOnClickListener(this);
		rl_head_photo.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_personality_sign.setOnClickListener(this);
		rl_hobby.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_year_limit.setOnClickListener(this);
		rl_authentication_info.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// One Bundle is built per click and cleared before reuse by the branches that start
		// activities.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// The year-limit popup's option views register this activity as their listener. Their ids
		// are handled here, and each sets driveAge and the label and then closes the popup.
		case R.id.tv_no_license:
			driveAge = "-1";
			tv_year_limit.setText("无驾照");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.rl_head_photo:
			turnToChangeHeadImg();
			break;
		case R.id.nwiv_head_photo:
			if (!StringUtil.isNullOrEmpty(photoUrl)) {
				Intent big_head_intent = new Intent(softApplication, LookBigImage.class);
				bundle.clear();
				bundle.putString("key", photoUrl);
				big_head_intent.putExtra("bundle", bundle);
				startActivity(big_head_intent);
			}
			break;
		case R.id.rl_nickname:
			bundle.clear();
			bundle.putString("content", tv_nickname.getText().toString().trim());
			Intent intent = new Intent(softApplication, NickNameActivity.class);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, NICKNAME_CODE);
			break;
		case R.id.rl_sex:
			setSex();
			break;
		case R.id.rl_personality_sign:
			bundle.clear();
			Intent intent_personality_sign = new Intent(softApplication, PersonalitySignActivity.class);
			bundle.putString("sign", tv_personality_sign.getText().toString().trim());
			intent_personality_sign.putExtra("bundle", bundle);
			startActivityForResult(intent_personality_sign, PERSONALITY_SIGN_CODE);
			break;
		case R.id.rl_hobby:
			Intent intent_hobby = new Intent(softApplication, HobbyActivity.class);
			startActivityForResult(intent_hobby, HOBBY_CODE);
			break;
		case R.id.rl_area:
			setArea();
			break;
		case R.id.rl_year_limit:
			setYearLimit();
			break;
		case R.id.rl_authentication_info:
			Intent intent_authentication_info = new Intent(softApplication, AuthenticationInfoActivity.class);
			startActivityForResult(intent_authentication_info, AUTHENTICATIONINFO_CODE);
			break;
		case R.id.btn_delete:
			// Reads the last bean's id before removing that bean, so both lists drop the same car.
			// The list must be non-empty, which holds while the button is visible.
			listCartypeIds.remove(carDetailBeans.get(carDetailBeans.size() - 1).cartypeId);
			carDetailBeans.remove(carDetailBeans.size() - 1);
			setListViewHeightBasedOnChildren(listview);
			userBuyCarAdapter.setCarDetailBeans(carDetailBeans);
			userBuyCarAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(listview);
			// Hides the delete button once the last car is gone, so it is not tapped on an empty
			// list.
			if (StringUtil.isNullOrEmpty(carDetailBeans)) {
				btn_delete.setVisibility(View.GONE);
				tv_line.setVisibility(View.GONE);
			} else {
				btn_delete.setVisibility(View.VISIBLE);
				tv_line.setVisibility(View.VISIBLE);
			}
			break;
		// Opens the car picker. The chosen car returns under USER_BUY_CAR_CODE.
		case R.id.btn_add:
			bundle.clear();
			bundle.putString("type", "100");
			bundle.putString("state", "1");
			bundle.putBoolean("flag_testdrive", true);
			startActivityResult(CarTypeActivity.class, bundle, USER_BUY_CAR_CODE);
			break;
		case R.id.title_right:
			addPersonInfo();
			break;
		// Ids from a dialog layout. The list dialog built in turnToChangeHeadImg routes its
		// choices through its own item listener instead.
		case R.id.dialog_button01:
			customDialog.dismiss();
			break;
		case R.id.dialog_text01:
			customDialog.dismiss();
			turnToTakePhoto();
			break;
		case R.id.dialog_text02:
			customDialog.dismiss();
			turnToChoosePhoto();
			break;
		case R.id.tv_cancel_area:
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_confirm_area:
			// Reads both wheel positions. A missing city array or an out-of-range city index gives
			// an empty city name: with 3 cities and cCurrent 5 the area becomes the province name
			// plus a trailing space.
			int pCurrent = province.getCurrentItem();
			int cCurrent = city.getCurrentItem();
			String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
			tv_area.setText(mProvinceDatas[pCurrent] + " " + (cities != null && cCurrent < cities.length ? cities[cCurrent] : ""));
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_less_than_one_year:
			driveAge = "0";
			tv_year_limit.setText("小于1年");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_one_year:
			driveAge = "1";
			tv_year_limit.setText("1年");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_two_year:
			driveAge = "2";
			tv_year_limit.setText("2年");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_three_year:
			driveAge = "3";
			tv_year_limit.setText("3年");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_five_ten_year:
			driveAge = "5";
			tv_year_limit.setText("5年-10年");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_ten_year:
			driveAge = "10";
			tv_year_limit.setText("10年以上");
			popupWindow_year_limit.dismiss();
			break;
		case R.id.tv_year_limit_cancel:
			popupWindow_year_limit.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the bundle under the bundle extra, the same key the child activities here are given.
	 */
	private void startActivityResult(Class<?> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 更换头像
	 */
	private void turnToChangeHeadImg() {
		// Positions 0 and 1 open the camera or gallery. Position 2, the cancel entry, only
		// dismisses the dialog.
		List<String> lists = new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");
		customDialog = DialogUtil.createListDialog(this, lists);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customDialog.dismiss();
				switch (position) {
				case 0:
					turnToTakePhoto();
					break;
				case 1:
					turnToChoosePhoto();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 到照相的窗口
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// A millisecond timestamp plus .png names the file. Both it and photoFilePath are kept for
		// onActivityResult and the upload.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// Creates the photo directory and an empty target file so the camera has a file uri to
		// write into through EXTRA_OUTPUT.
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
		uri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// photoUrl points at the new file as soon as the camera starts, before any result comes
		// back.
		photoUrl = uri.toString();
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 到选择的窗口
	 */
	private void turnToChoosePhoto() {
		// Asks any image picker for an image. The result uri arrives in onActivityResult under
		// IMAGE_CODE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 照片的类型
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. A cancelled child leaves every field and view
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 点击了照相
			case CAPTURE_CODE:
				try {
					// Keeps the previous bitmap so it can be recycled only after the view shows
					// the new one.
					Bitmap old_bitmap = head_bitmap;
					head_bitmap = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
					if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
						// Center-crops the bitmap to a square on its shorter side; e.g. a 1200x800
						// image keeps x 200..1000, giving an 800x800 bitmap. The previous bitmap
						// is recycled once the new one is shown.
						head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight())
								/ 2, 0, head_bitmap.getHeight(), head_bitmap.getHeight());
					} else {
						// Portrait or square images crop vertically: 800x1200 keeps y 200..1000,
						// and a square gets offset 0 and keeps the whole image.
						head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth())
								/ 2, head_bitmap.getWidth(), head_bitmap.getWidth());
					}
					nwiv_head_photo.setImageBitmap(head_bitmap);
					if (old_bitmap != null) {
						old_bitmap.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			// 点击了相册中的图片
			case IMAGE_CODE:
				// Queries the picked content uri for its _data column to get a filesystem path for
				// compression and upload.
				uri = data.getData();
				if (uri != null) {
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							photoFilePath = cursor.getString(cursor.getColumnIndex("_data"));
							// Takes the last path segment as the upload name: a path ending in
							// /a.jpg gives a.jpg. A path with no slash gets a timestamp name.
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1,
										photoFilePath.length());
							} else {
								photoName = System.currentTimeMillis() + ".png";
							}
							cursor.close();
							// Unlike the camera branch, the old bitmap is recycled before the new
							// one is decoded.
							if (head_bitmap != null) {
								head_bitmap.recycle();
							}
							head_bitmap = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
							if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
								head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap
										.getHeight()) / 2, 0, head_bitmap.getHeight(), head_bitmap.getHeight());
							} else {
								head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap
										.getWidth()) / 2, head_bitmap.getWidth(), head_bitmap.getWidth());
							}
							nwiv_head_photo.setImageBitmap(head_bitmap);
							photoUrl = uri.toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			case NICKNAME_CODE:
				// Each child activity returns its text under its own extra key, and the text goes
				// straight into the view that submit reads.
				tv_nickname.setText(data.getStringExtra("nickname"));
				break;
			case PERSONALITY_SIGN_CODE:
				tv_personality_sign.setText(data.getStringExtra("personalitySign"));
				break;
			case HOBBY_CODE:
				tv_hobby.setText(data.getStringExtra("hobby"));
				break;
			case USER_BUY_CAR_CODE:
				CarDetailBean carDetailBean = (CarDetailBean) data.getSerializableExtra("carDetailBean");
				// A car type already in the list is ignored.
				if (!listCartypeIds.contains(carDetailBean.cartypeId)) {
					listCartypeIds.add(carDetailBean.cartypeId);
					// The id is added first and the count checked afterwards. With 5 cars, a sixth
					// id makes the size 6, so the id is removed, a toast shows and the bean list
					// stays at 5.
					if (listCartypeIds.size() > 5) {
						listCartypeIds.remove(carDetailBean.cartypeId);
						showToast("最多只能选择5辆车！");
						return;
					}
					// The bean is appended only after the limit check, which keeps both lists the
					// same length.
					carDetailBeans.add(carDetailBean);
					userBuyCarAdapter.setCarDetailBeans(carDetailBeans);
					listview.setAdapter(userBuyCarAdapter);
					listview.setDivider(new ColorDrawable(Color.parseColor("#D3D4D4")));
					listview.setDividerHeight(2);
					setListViewHeightBasedOnChildren(listview);
					userBuyCarAdapter.notifyDataSetChanged();
					if (!StringUtil.isNullOrEmpty(carDetailBeans)) {
						btn_delete.setVisibility(View.VISIBLE);
						tv_line.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a full-screen popup each time it is opened and centres it. The inner layout is set to
	 * half the screen width.
	 */
	private void setSex() {
		View view = View.inflate(softApplication, R.layout.popupwindow_sex, null);
		popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		view.findViewById(R.id.ll_linearLayout).getLayoutParams().width = DensityUtil.getWidth(softApplication) / 2;
		TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		TextView tv_female = (TextView) view.findViewById(R.id.tv_female);
		tv_man.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Sets the label that submit later converts back to code 0. The female choice
				// below maps to 1.
				sex = "男";
				tv_sex.setText(sex);
				popupWindow.dismiss();
			}
		});
		tv_female.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sex = "女";
				tv_sex.setText(sex);
				popupWindow.dismiss();
			}
		});
	}

	private WheelView province;
	private WheelView city;
	private PopupWindow popupWindow_area;

	/**
	 * Builds the area popup and wires both wheels to onChanged, but does not show it. The handler
	 * shows it after the data thread finishes.
	 */
	private void setArea() {
		View view = View.inflate(softApplication, R.layout.popupwindow_area, null);
		popupWindow_area = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow_area.setBackgroundDrawable(dw);
		popupWindow_area.setOutsideTouchable(false);
		popupWindow_area.setTouchable(true);
		popupWindow_area.setFocusable(true);
		// Called before the popup appears. The cancel and confirm branches call dismissWindowAlpha
		// when it closes.
		showWindowAlpha();
		province = (WheelView) view.findViewById(R.id.id_province);
		city = (WheelView) view.findViewById(R.id.id_city);
		province.addChangingListener(this);
		city.addChangingListener(this);
		view.findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_area).setOnClickListener(this);
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		loadProvienceAndCityData();
	}

	private PopupWindow popupWindow_year_limit;

	private void setYearLimit() {
		View view = View.inflate(softApplication, R.layout.popupwindow_year_limit, null);
		popupWindow_year_limit = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.MATCH_PARENT);
		popupWindow_year_limit.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_year_limit.setOutsideTouchable(false);
		popupWindow_year_limit.setTouchable(true);
		popupWindow_year_limit.setFocusable(true);
		popupWindow_year_limit.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_year_limit.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.tv_no_license).setOnClickListener(this);
		view.findViewById(R.id.tv_less_than_one_year).setOnClickListener(this);
		view.findViewById(R.id.tv_one_year).setOnClickListener(this);
		view.findViewById(R.id.tv_two_year).setOnClickListener(this);
		view.findViewById(R.id.tv_three_year).setOnClickListener(this);
		view.findViewById(R.id.tv_five_ten_year).setOnClickListener(this);
		view.findViewById(R.id.tv_ten_year).setOnClickListener(this);
		view.findViewById(R.id.tv_year_limit_cancel).setOnClickListener(this);
	}

	/**
	 * Only a province change reloads the city wheel. A change on the city wheel needs no action.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == province) {
			updateCities();
		}
	}

	/**
	 * 地址数据库管理器
	 */
	private AddressCityDBManager cityDBManager;

	/**
	 * 初始化数据库
	 */
	private SQLiteDatabase initAddressCityDBManager() {
		// Creates the manager once and reuses it. A database is opened on every call, and the
		// loader thread closes it.
		if (cityDBManager == null) {
			cityDBManager = new AddressCityDBManager(this);
		}
		return cityDBManager.openDatabase();
	}

	private String[] mProvinceDatas;
	/**
	 * Province name to its city names. Keyed by name, so two provinces with the same name would
	 * share one entry.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	private void loadProvienceAndCityData() {
		// The database is opened on the calling thread, then queried and closed on the worker
		// thread.
		final SQLiteDatabase db = initAddressCityDBManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Level 1 rows are provinces. For each one, the level 2 rows whose cid equals
					// that province's id are its cities.
					cursor_province = db.query("city", new String[] { "id", "name", "level", "cid" }, "level=?",
							new String[] { "1" }, null, null, null);
					mProvinceDatas = new String[cursor_province.getCount()];
					int i = 0;
					while (cursor_province.moveToNext()) {
						String str_province = cursor_province.getString(cursor_province.getColumnIndex("name"));
						String choose_pro_id = cursor_province.getString(cursor_province.getColumnIndex("id"));
						mProvinceDatas[i] = str_province;
						cursor_city = db.query("city", new String[] { "id", "name", "level", "cid" }, "cid=? and level=?",
								new String[] { choose_pro_id, "2" }, null, null, null);
						// A fresh array is made for each province, so every map entry keeps its
						// own city list.
						mCityDatas = new String[cursor_city.getCount()];
						int j = 0;
						while (cursor_city.moveToNext()) {
							String str_city = cursor_city.getString(cursor_city.getColumnIndex("name"));
							mCityDatas[j] = str_city;
							j++;
						}
						cursor_city.close();
						cursor_city = null;
						mCitisDatasMap.put(str_province, mCityDatas);
						i++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				} finally {
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				}
				// The message is sent even after a failure, so the handler always runs and falls
				// back to a blank entry if nothing loaded.
				Message msg = new Message();
				msg.what = PROVINCE_AND_CITY_CODE;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Cursor cursor_province;
	private Cursor cursor_city;
	// 结果展示（城市名）
	private String[] mCityDatas;

	/**
	 * Refills the city wheel from the selected province and resets it to the first city. A
	 * province with no entry gets a single blank row.
	 */
	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
		if (cities == null) {
			cities = new String[] { "" };
		}
		city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		city.setCurrentItem(0);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage updates the wheels and popup
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROVINCE_AND_CITY_CODE:
				// An empty province list is replaced by one blank entry, so updateCities has an
				// item to index.
				if (mProvinceDatas == null || mProvinceDatas.length == 0) {
					mProvinceDatas = new String[] { "" };
				}
				province.setViewAdapter(new ArrayWheelAdapter<String>(EditPersonInfoActivity.this, mProvinceDatas));
				updateCities();
				// The area popup only appears once both wheels have adapters.
				popupWindow_area.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case PERFECT_INFORMATION:
				if (msg.obj == null || "".equals(msg.obj)) {
					showToast("头像上传失败，请重新上传头像");
					return;
				}
					break;
			default:
				break;
			}
		}
	};

	/**
	 * 完善用户信息接口
	 */
	private void addPersonInfo() {
		// Runs three checks in order: network, then login, which opens LoginActivity, then at
		// least one listed car. The request is built only after all three pass.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (!softApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (listview.getCount() == 0) {
					showToast("至少需要选择1辆车！");
				} else {
					// The user id comes from the application's logged-in user, not from the
					// UserInfo passed in.
					String userId = softApplication.getUserInfo().userId;
					String name = tv_nickname.getText().toString().trim();
					String sex = tv_sex.getText().toString().trim();
					String city = tv_area.getText().toString().trim();
					String sign = tv_personality_sign.getText().toString().trim();
					String hobby = tv_hobby.getText().toString().trim();
					String lat = SharedPrefHelper.getInstance().getLatitude();//用户当前的纬度
					String lon = SharedPrefHelper.getInstance().getLongitude();//用户当前的经度
					// rebuild the id list from the current selection on every submit
					cartypeIds = null;
					// Joins the ids with commas: ids 12 and 30 become 12,30.
					for (int i = 0; i < listCartypeIds.size(); i++) {
						if (StringUtil.isNullOrEmpty(cartypeIds)) {
							cartypeIds = listCartypeIds.get(i);
						} else {
							cartypeIds += "," + listCartypeIds.get(i);
						}
					}
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userId", userId);
					hashMap.put("name", name);
					// Converts the displayed label back to the server code. Any other text is sent
					// unchanged.
					if (("男").equals(sex)) {
						sex = "0";
					} else if (("女").equals(sex)) {
						sex = "1";
					}
					hashMap.put("sex", sex);
					hashMap.put("city", city);
					hashMap.put("sign", sign);
					hashMap.put("hobby", hobby);
					hashMap.put("driveAge", driveAge);
					hashMap.put("cartypeIds", cartypeIds);
					hashMap.put("lat", lat);
					hashMap.put("lon", lon);
					Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
							ServerInterfaceDefinition.OPT_MODIFY_USERINFO);
					showProgressDialog();
					// With a new photo, the bitmap is JPEG-encoded in memory and sent as the photo
					// form file along with the same request. Without one, only the fields are
					// sent.
					if (head_bitmap != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						LogUtil.log(tag, Log.INFO, "head_bitmap的大小" + baos.size() / 1024 + "kb");
						InputStream is = new ByteArrayInputStream(baos.toByteArray());
						FormFile formFile = new FormFile("photo", is, photoName);
						UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,
								new UpLoadImageHelper.OnUploadImageCompleteListener<SubBaseResponse>() {

									@Override
									public void onUploadImageSuccess(SubBaseResponse response) {
										dismissProgressDialog();
										if (response != null) {
											// Code 0 means success: the message is shown and the
											// screen closes. Any other code shows the server
											// message, and a null response is only logged.
											if (0 == response.code) {
												showToast(response.msg);
												LogUtil.log(tag, Log.INFO, "修改成功");
												finish();
											} else {
												showToast(response.msg);
												LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
														+ response.code);
												LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
														+ response.msg);
											}
										} else {
											LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
										}
									}

									@Override
									public void onUploadImageFailed() {
										dismissProgressDialog();
										showToast("用户信息修改失败，请稍后再试！");
									}

								});
					} else {
						// Handles the result the same way as the upload path, except that a failed
						// request has no toast of its own.
						getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
							@Override
							public void onComplete(SubBaseResponse result, String resultString) {
								dismissProgressDialog();
								if (result != null) {
									if (0 == result.code) {
										showToast(result.msg);
										LogUtil.log(tag, Log.INFO, "修改成功");
										finish();
									} else {
										showToast(result.msg);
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
		}
	}

}
