/*
 * Lets the signed-in user view and submit a photo of their driving licence for review. When the
 * screen opens, getDrivingLicense asks the server for the user's validation record, shows any
 * stored photo and sets ishadPhoto from its state. A new photo is taken or picked through the
 * dialog from turnToPhoto; it arrives in onActivityResult, is compressed, cropped to a centred
 * square and kept in driving_license_bitmap, and isChangePhoto is set. Submitting uploads that
 * bitmap as a JPEG, closes the related screens through finishActivity and shows the server message
 * through handler.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.personinfomation.bean.UserValidateBean;
import com.brameria.mmtestdrive.personinfomation.parser.UserValidateParser;
import com.brameria.mmtestdrive.personinfomation.response.UserValidateResponse;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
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
import java.util.HashMap;

/**
 * 驾照认证页面
 */
public class DrivingLicenseActivity extends BaseActivity {
	/**
	 * Log tag passed to every LogUtil.log call in this class.
	 */
	private static String tag = "DrivingLicenseActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.rl_relativelayout)
	private RelativeLayout rl_relativelayout;
	@ViewInject(R.id.tv_no_license)
	private TextView tv_no_license;

	private CustomDialog customDialog;
	//请求识别码
	protected static final int CAPTURE_CODE = 1;
	//从相册选择图片的识别码
	private static final int IMAGE_CODE = 2;
	//Handler显示提示信息的消息码
	private static final int DRIVING_LICENSE_CODE = 1001;

	/**
	 * Holds either the camera's output file URI or the gallery item URI that was picked; imageUrl
	 * is taken from it.
	 */
	private Uri uri;
	/**
	 * Path that ImageUtil.compressImage reads. It is set before the camera starts or from the
	 * gallery query.
	 */
	private String photoFilePath = null;
	/**
	 * File name used by compressImage and sent as the upload's file name.
	 */
	private String photoName = null;
	/**
	 * The compressed, square photo. Submitting requires it to be non-null with a non-zero byte
	 * count, and the old bitmap is recycled before a new one replaces it.
	 */
	private Bitmap driving_license_bitmap = null;
	/**
	 * True when the server reports state "0", "1" or "2". Together with isChangePhoto it lets
	 * submit skip the upload.
	 */
	private boolean ishadPhoto = false;
	/**
	 * Becomes true only when a camera or gallery result comes back with RESULT_OK.
	 */
	private boolean isChangePhoto = false;
	private UserValidateBean userValidateBean;
	//记录是从哪个页面进来，App还是预约试驾，根据记录作判断
	private String enter_auth;
	//图片的url
	private String imageUrl;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_driving_license);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getExtras();
		// Requires the starting Intent to carry extras, because getExtras returns null otherwise.
		// The value is compared with "1100" and "1101" in finishActivity.
		enter_auth = bundle.getString("ENTER_AUTH");
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields, so it must run before any of them is used below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("提交");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("驾照认证");

		tv_edit.setOnClickListener(this);
		rl_relativelayout.setOnClickListener(this);
		tv_no_license.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getDrivingLicense();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClickEvent(View v) {
		Intent intent;
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_relativelayout:
			//imageUrl不为空，跳转到大图界面
			if (!StringUtil.isNullOrEmpty(imageUrl)) {
				intent = new Intent(softApplication, LookBigImage.class);
				bundle.clear();
				bundle.putString("key", imageUrl);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}else {
				turnToPhoto();
			}
			break;
		case R.id.tv_edit:
			turnToPhoto();
			break;
		case R.id.tv_no_license://暂无驾车证按钮
			finishActivity();
			break;
		case R.id.title_right:
			//如果图片已经提交s审核，并未改动图片。直接跳转到爱车认证页面
			if (ishadPhoto && !isChangePhoto) {
				finishActivity();
			} else if (driving_license_bitmap == null ||driving_license_bitmap.getByteCount() == 0){
				showToast("请上传驾驶证");
			} else {//提交驾驶证到后台
				uploadDrivingLicense();
			}
			break;
		/********* CustomDialog的点击事件 ***********/
		case R.id.dialog_button01://取消
			customDialog.dismiss();
			break;
		case R.id.dialog_text01://拍照
			customDialog.dismiss();
			turnToTakePhoto();
			break;
		case R.id.dialog_text02://从相册选择
			customDialog.dismiss();
			turnToChoosePhoto();
			break;
		default:
			break;
		}
	}

	// 选择获取图片的方式
	private void turnToPhoto() {
		// A new dialog is built on every call and replaces customDialog. With outside touches
		// disabled, the user has to press one of the three buttons.
		customDialog = new CustomDialog(this, R.layout.dialog_take_photo,
				R.style.TakePhotoDialogTheme);
		TextView dialog_title = (TextView) customDialog
				.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextColor(Color.BLUE);
		dialog_title.setTextSize(18);

		TextView dialog_text01 = (TextView) customDialog
				.findViewById(R.id.dialog_text01);
		dialog_text01.setText("拍照");
		dialog_text01.setTextSize(16);
		dialog_text01.setOnClickListener(this);

		TextView dialog_text02 = (TextView) customDialog
				.findViewById(R.id.dialog_text02);
		dialog_text02.setText("从相册选择");
		dialog_text02.setTextSize(16);
		dialog_text02.setOnClickListener(this);

		TextView dialog_button01 = (TextView) customDialog
				.findViewById(R.id.dialog_button01);
		dialog_button01.setText("取消");
		dialog_button01.setTextSize(16);
		dialog_button01.setOnClickListener(this);

		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	// 跳转到相机获取图片
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Name is the current millisecond count followed by ".png", for example
		// "1712345678901.png".
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The directory and an empty file are created first so the camera app can write to the
		// EXTRA_OUTPUT URI. An IOException is only printed.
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
		// imageUrl is set here, before the camera returns and whatever its result.
		imageUrl = uri.toString();
		startActivityForResult(intent, CAPTURE_CODE);// 1代表请求码
	}

	// 跳转到相册获取图片
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	/**
	 * onActivityResult回掉函数，先判断requestCode识别码,在判断resultCode
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the photo, the flags and imageUrl as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE:
				// data is not read in this branch. The image is loaded from photoFilePath, which
				// turnToTakePhoto set.
				isChangePhoto = true;
				tv_edit.setVisibility(View.VISIBLE);
				try {
					if (driving_license_bitmap != null) {
						// Frees the previous bitmap's pixels before the reference is overwritten.
						driving_license_bitmap.recycle();
					}
					//获得压缩图片
					driving_license_bitmap = ImageUtil.compressImage(
							softApplication, photoFilePath, photoName);
					//把长方形图片裁剪成正方形显示
					if (driving_license_bitmap.getWidth() > driving_license_bitmap.getHeight()) {
						// Landscape input: for 800x600, x = (800-600)/2 = 100, so the crop is
						// 600x600 starting at (100,0).
						driving_license_bitmap = Bitmap.createBitmap(driving_license_bitmap, 
								(driving_license_bitmap.getWidth()- driving_license_bitmap.getHeight()) / 2, 0, 
								driving_license_bitmap.getHeight(),driving_license_bitmap.getHeight());
					} else {
						// Portrait or square input: for 600x800, y = 100 and the crop is 600x600
						// at (0,100). A square image gets offset 0.
						driving_license_bitmap = Bitmap.createBitmap(driving_license_bitmap, 0, 
								(driving_license_bitmap.getHeight()- driving_license_bitmap.getWidth()) / 2, 
								driving_license_bitmap.getWidth(),driving_license_bitmap.getWidth());
					}
					nwiv_image.setImageBitmap(driving_license_bitmap);//设置Bitmap
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE:
				isChangePhoto = true;
				tv_edit.setVisibility(View.VISIBLE);
				// The picked content URI is resolved to a file path through the DATA column of the
				// query.
				uri = data.getData();
				Cursor cursor = null;
				if (uri != null) {
					try {
						cursor = getContentResolver().query(uri, null, null,
								null, null);
						if (cursor != null && cursor.moveToFirst()) {
							photoFilePath = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							// Example: "/sdcard/DCIM/a.jpg" gives "a.jpg". A path without "/" gets
							// a millisecond-based name instead.
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(photoFilePath
										.lastIndexOf("/") + 1, photoFilePath
										.length());
							} else {
								photoName = String.valueOf(System
										.currentTimeMillis() + ".png");
							}
							cursor.close();
							if (driving_license_bitmap != null) {
								driving_license_bitmap.recycle();
							}
							//获得压缩图片
							driving_license_bitmap = ImageUtil.compressImage(
									softApplication, photoFilePath, photoName);
							//把长方形图片裁剪成正方形显示
							if (driving_license_bitmap.getWidth() > driving_license_bitmap.getHeight()) {
								driving_license_bitmap = Bitmap.createBitmap(driving_license_bitmap, 
										(driving_license_bitmap.getWidth()- driving_license_bitmap.getHeight()) / 2, 0, 
										driving_license_bitmap.getHeight(),driving_license_bitmap.getHeight());
							} else {
								driving_license_bitmap = Bitmap.createBitmap(driving_license_bitmap, 0, 
										(driving_license_bitmap.getHeight()- driving_license_bitmap.getWidth()) / 2, 
										driving_license_bitmap.getWidth(),driving_license_bitmap.getWidth());
							}
							nwiv_image.setImageBitmap(driving_license_bitmap);//设置Bitmap
							// imageUrl changes only after decoding and display succeed. Any
							// exception is printed and the previous image stays.
							imageUrl = uri.toString();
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
			}
		}
	}
	
	/**
	 * 上传驾照
	 */
	private void uploadDrivingLicense() {
		// With no network, only a toast is shown and nothing is sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			// Same userId and type pair that getDrivingLicense sends for the lookup.
			maps.put("type", "1");
			Request request = RequestMaker.getInstance().getRequest(maps,
					new SubBaseParser(),
					ServerInterfaceDefinition.OPT_ADD_PERSONCAR_AND_LICENSE);
			// 先将Bitmap转换成Stream，再将Stream转换为InputStream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 把bitmap100%高质量压缩 到 output对象里
			driving_license_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			//获得图片的大小并且显示，本行代码无实际作用
			LogUtil.log(tag,Log.INFO,"驾驶证的大小"+baos.size()/1024+"kb");
			// 转换为inputstream到formFile
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			// Part name "firstPhoto" matches the name of the photo URL field read back in
			// getDrivingLicense.
			FormFile formFile = new FormFile("firstPhoto", is, photoName);
			// The dialog is dismissed in both upload callbacks.
			showProgressDialog("正在上传驾驶证件，请稍等...");
			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(
					request, formFile,
					new UpLoadImageHelper.OnUploadImageCompleteListener<SubBaseResponse>() {
						@Override
						public void onUploadImageSuccess(SubBaseResponse item) {
							dismissProgressDialog();
							if (item != null) {
								if (item.code == 0) {
									LogUtil.log(tag,Log.INFO,"照片上传成功");
								} else {
									LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_code)+ item.code);
									LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_msg)+ item.msg);
								}
								// Any non-null response, including a non-zero code, closes the
								// screens and shows item.msg.
								finishActivity();
								Message message = new Message();
								message.what = DRIVING_LICENSE_CODE;
								message.obj = item.msg;
								handler.sendMessage(message);
							} else {
								// A null response is only logged, and the screen stays open.
								LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_error));
							}
						}
						@Override
						public void onUploadImageFailed() {
							dismissProgressDialog();
							Message message = new Message();
							message.what = DRIVING_LICENSE_CODE;
							message.obj = "上传失败，请稍后再试！";
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Built with the no-argument Handler constructor on the thread that creates the activity, so
	 * handleMessage shows the toast on that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DRIVING_LICENSE_CODE:
				showToast((String) msg.obj);
				break;
			default:
				break;

			}
		}
	};
	/**
	 * 获取用户是否上传驾驶证
	 */
	private void getDrivingLicense() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId", userId);
			maps.put("type", "1");
			Request request = RequestMaker.getInstance().getRequest(maps,
					new UserValidateParser(),ServerInterfaceDefinition.OPT_GET_USER_VALIDATE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserValidateResponse>() {
				@Override
				public void onComplete(UserValidateResponse result,
						String resultString) {
					dismissProgressDialog();
					// A null result or a non-zero code is only logged and leaves the image empty.
					if (result != null) {
						if (result.code == 0) {
							userValidateBean = result.userValidateBean;
							// States "0", "1" and "2" all show firstPhoto and set ishadPhoto. Any
							// other value, including null, is treated as not uploaded.
							if ("0".equals(userValidateBean.state)) {//0：认证中
								ishadPhoto = true;
								showToast("证件正在审核中，请耐心等待...");
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image
										.loadBitmap(userValidateBean.firstPhoto,R.color.gray, true);
							} else if ("1".equals(userValidateBean.state)) {//1：通过
								ishadPhoto = true;
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image
										.loadBitmap(userValidateBean.firstPhoto,R.color.gray, true);
							} else if ("2".equals(userValidateBean.state)) {//2：未通过
								showToast(userValidateBean.reason);
								ishadPhoto = true;
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image
										.loadBitmap(userValidateBean.firstPhoto,R.color.gray);
							}else{//3：未上传
								// tv_edit stays hidden until a photo comes back in
								// onActivityResult.
								ishadPhoto = false;
								tv_edit.setVisibility(View.GONE);
								nwiv_image.loadBitmap("",R.color.gray);
							}
						} else {
							LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_code)+ result.code);
							LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_msg)+ result.msg);
						}
					} else {
						LogUtil.log(tag,Log.INFO,getResources().getString(R.string.network_request_error));
					}

				}

			});
		}

	}

	/**
	 * 关闭上一个界面(暂无驾车证的页面)和当前页面，实现效果：爱车认证（填写爱车信息页面），点击返回按钮，再重新进入填写爱车信息页面效果
	 */
	private void finishActivity(){
		// For enter_auth "1100" or "1101", this finishes the last three activities in
		// unDestroyActivityList and removes their entries; any other value does nothing. It needs
		// at least three entries. For example, with size 5 it finishes indices 4, 3 and 2, then
		// removes index 4, then 3, then 2.
		int size = SoftApplication.unDestroyActivityList.size();
		if("1100".equals(enter_auth)){//是其他界面进入
			SoftApplication.unDestroyActivityList.get(size-1).finish();//关闭暂无驾照页面
			SoftApplication.unDestroyActivityList.get(size-2).finish();//关闭驾照界面
			SoftApplication.unDestroyActivityList.get(size-3).finish();//关闭爱车认证界面
			//从队列中删除相应的个数
			SoftApplication.unDestroyActivityList.remove(size-1);
			SoftApplication.unDestroyActivityList.remove(size-2);
			SoftApplication.unDestroyActivityList.remove(size-3);
		}else if("1101".equals(enter_auth)){//是从App进入
			SoftApplication.unDestroyActivityList.get(size-1).finish();//关闭暂无驾照页面
			SoftApplication.unDestroyActivityList.get(size-2).finish();//关闭驾照界面
			SoftApplication.unDestroyActivityList.get(size-3).finish();//关闭爱车认证界面
			//从队列中删除相应的个数
			SoftApplication.unDestroyActivityList.remove(size-1);
			SoftApplication.unDestroyActivityList.remove(size-2);
			SoftApplication.unDestroyActivityList.remove(size-3);
		}
	}
	
}
