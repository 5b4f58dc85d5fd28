/*
 * Runs the ID-card step of an identity check. On start it reads an entry marker from the launching
 * intent and asks the server for the user's stored document and its review state, showing the
 * stored photo if there is one. Tapping the image area either opens the current image full size or
 * offers a dialog to take or pick a photo; the result returns through onActivityResult, where it
 * is compressed, cropped to a centred square and shown. The title-right button then either goes
 * straight to DrivingLicenseActivity or uploads the held bitmap first, depending on ishadPhoto,
 * isChangePhoto and person_card_bitmap, which all paths share. Upload outcomes are shown as toasts
 * through a Handler message.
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
 * 上传身份证
 * 
 */
public class PersonCardActivity extends BaseActivity {

	/**
	 * These views are injected by ViewUtils.inject in initView and are null before it runs.
	 */
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.rl_relativelayout)
	private RelativeLayout rl_relativelayout;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;

	/**
	 * Never read here except to pass it on unchanged as the ENTER_AUTH extra to
	 * DrivingLicenseActivity, on both the skip path and the upload path.
	 */
	private String enter_auth;
	/**
	 * Set only from a zero-code validation response and used only inside that callback.
	 */
	private UserValidateBean userValidateBean;
	// 自定义对话框
	private CustomDialog customDialog;
	/**
	 * Filled either by turnToTakePhoto with a timestamp-named file or by the gallery lookup;
	 * compressImage reads both, and photoName also becomes the upload file name.
	 */
	private String photoFilePath = null;
	private String photoName = null;
	// 拍照和选照片 数据
	private Uri uri;
	private Bitmap person_card_bitmap = null;
	/**
	 * Request codes for startActivityForResult; they only need to differ from each other to route
	 * results in onActivityResult.
	 */
	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	/**
	 * ishadPhoto is true once the server reports any of states 0, 1 or 2; isChangePhoto turns true
	 * after any successful capture or pick and is never reset here.
	 */
	private boolean ishadPhoto = false;
	private boolean isChangePhoto = false;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_person_card);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because getExtras returns null when it has none
		// and this line would then throw.
		enter_auth = bundle.getString("ENTER_AUTH");

	}

	@Override
	public void initView() {
		// Must run before any view field is used; every listener set below routes clicks back into
		// onClickEvent.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);// 显示
		title_left.setOnClickListener(this);

		title_right.setVisibility(View.VISIBLE);// 显示
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("下一步");
		tv_title.setText("身份认证");
		
		rl_relativelayout.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
	}
	/**
	 * Runs once after the views exist, so the validation callback can write into nwiv_image and
	 * tv_edit.
	 */
	@Override
	public void dealLogicAfterInitView() {
		// 获取用户证件信息（包含认证状态）
		getPsersonCard();
	}
	/**
	 * Holds either the server photo URL or the local URI of the latest capture or pick. When it is
	 * non-empty, tapping the image opens the viewer instead of the photo dialog.
	 */
	private String imageUrl;
	@SuppressLint("NewApi")
	@Override
	public void onClickEvent(View v) {
		 // One bundle is created per click and is only filled on the image-viewer path.
		 Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_relativelayout:
			if(!StringUtil.isNullOrEmpty(imageUrl)){
				Intent intent = new Intent(softApplication, LookBigImage.class);
				 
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
		case R.id.title_right:
			// Example: the server reports state 1 and the user picks nothing new, so the app moves
			// on without uploading. Once a new photo is taken or picked, the upload path is always
			// used.
			if (ishadPhoto && !isChangePhoto) { // 已上传照片,并且没有从新选择照片，就直接跳转
				Intent intent = new Intent(softApplication, DrivingLicenseActivity.class);
				intent.putExtra("ENTER_AUTH", enter_auth);
				startActivity(intent);
			} else {
				// Guards the case where a capture or pick set isChangePhoto but decoding failed
				// and left the bitmap null.
				if(null==person_card_bitmap||person_card_bitmap.getByteCount()==0){
					showToast("请上传身份证");
				}else{
					uploadPersonCard();
				}
				
			}

			break;
		// The dialog entries get this activity as their listener in turnToPhoto, so their clicks
		// arrive here.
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
		}
	}
	
	/**
	 * 选择拍照还是，相册中选择
	 */
	private void turnToPhoto() {
		// A new dialog is built on each call and replaces the field, so the dismiss calls above
		// act on the one most recently shown.
		customDialog = new CustomDialog(this, R.layout.dialog_take_photo,
				R.style.TakePhotoDialogTheme);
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
	 * 跳转到照相机
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Gives a name of the form <millis>.png, which is unique per capture and is reused as the
		// upload file name.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		// 判断文件路径是否存在，不存在则创建
		File dir = new File(filedir);
		// The photo folder may not exist on first use, and the camera cannot write into a missing
		// directory.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Creates an empty target file before the camera app writes its output to the same path.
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
		// The file URI is set as imageUrl only once the capture has been decoded, so a cancelled
		// capture leaves the previous value in place.
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 跳转到相册中选择照片
	 */
	private void turnToChoosePhoto() {
		// Lets the user pick from any image provider; the chosen URI comes back in data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely, so the bitmap, flags and imageUrl stay
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE: // 拍照
				// The flag is set before decoding, so a failed decode still forces the upload
				// branch, which then asks for a photo.
				isChangePhoto = true;
				tv_edit.setVisibility(View.VISIBLE);
				try {
					
					// The previous bitmap is recycled and cleared before the new one is decoded,
					// so if compressImage throws, person_card_bitmap is null and nothing is uploaded.
					if (null != person_card_bitmap) {
						person_card_bitmap.recycle();
						person_card_bitmap = null;
						nwiv_image.setImageBitmap(null);
					}
					// 压缩图片
					person_card_bitmap = ImageUtil.compressImage(
							softApplication, photoFilePath, photoName);
					
					// Centre crop to a square. Example: 1200x800 gives an x offset of (1200-800)/2
					// = 200 and an 800x800 result; 600x1000 gives a y offset of 200 and a 600x600
					// result.
					if (person_card_bitmap.getWidth() > person_card_bitmap
							.getHeight()) {
						// 宽 大于高，取高为边长进行裁剪
						person_card_bitmap = Bitmap.createBitmap(
								person_card_bitmap, (person_card_bitmap
										.getWidth() - person_card_bitmap
										.getHeight()) / 2, 0,
										person_card_bitmap.getHeight(),
										person_card_bitmap.getHeight());
					} else {
						person_card_bitmap = Bitmap.createBitmap(
								person_card_bitmap, 0, (person_card_bitmap
										.getHeight() - person_card_bitmap
										.getWidth()) / 2, person_card_bitmap
										.getWidth(), person_card_bitmap.getWidth());
					}
					nwiv_image.setImageBitmap(person_card_bitmap);
					imageUrl = uri.toString();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;

			case IMAGE_CODE:// 从相册中选择
				isChangePhoto = true;
				tv_edit.setVisibility(View.VISIBLE);
				// Unlike the capture path, this uri replaces the field even if the decode below
				// fails.
				uri = data.getData();
				if (uri != null) {
					Cursor cursor = null;
					try {
						// 获取照片的路径
						cursor = this.getContentResolver().query(uri, null,
								null, null, null);
						// Only the first row is used; an empty result leaves the previous bitmap
						// and imageUrl as they were.
						if (cursor != null && cursor.moveToFirst()) {
							// Resolves the picked item to a file path through the DATA column,
							// because compressImage works from a path rather than a URI.
							photoFilePath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							// Example: /sdcard/DCIM/a.jpg gives photoName a.jpg; a path with no
							// slash gets a timestamp name instead.
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(
										photoFilePath.lastIndexOf("/") + 1,
										photoFilePath.length());
							} else {
								photoName = System.currentTimeMillis() + ".png";
							}

							cursor.close();

							// Releases the old bitmap before decoding, as on the capture path.
							if (null != person_card_bitmap) {
								person_card_bitmap.recycle();
								person_card_bitmap = null;
								nwiv_image.setImageBitmap(null);
							}
							person_card_bitmap = ImageUtil.compressImage(softApplication,
									photoFilePath, photoName);

							if (person_card_bitmap.getWidth() > person_card_bitmap
									.getHeight()) {
								// 宽 大于高，取高为边长进行裁剪
								person_card_bitmap = Bitmap.createBitmap(
										person_card_bitmap,
										(person_card_bitmap.getWidth() - person_card_bitmap
												.getHeight()) / 2, 0,
												person_card_bitmap.getHeight(),
												person_card_bitmap.getHeight());
							} else {
								person_card_bitmap = Bitmap.createBitmap(
										person_card_bitmap,
										0,
										(person_card_bitmap.getHeight() - person_card_bitmap
												.getWidth()) / 2,
												person_card_bitmap.getWidth(),
												person_card_bitmap.getWidth());
							}
							nwiv_image.setImageBitmap(person_card_bitmap);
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
	 * Created while the activity is being built, so messages are handled on the thread that
	 * constructs the activity, where showToast is called.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PERSON_CAR_CODE:
				showToast((String) msg.obj);
				break;
			}
		}
	};
	/**
	 * 上传身份证照片
	 */
	private void uploadPersonCard() {

		// Without a network the upload is not attempted and the current state is kept.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// The same userId and type pair is sent by getPsersonCard, so the upload and the
			// status query refer to the same record.
			map.put("type", "0");

			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_ADD_PERSONCAR_AND_LICENSE);

			// 字节数组图片的流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 JPEG. The log uses integer division, so 153600 bytes logs as 150 kb.
			person_card_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			LogUtil.log(tag, Log.INFO,
					"身份证的大小" + (baos.size() / 1024) + "kb");
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			// The form field is named firstPhoto, which is the same field that comes back as
			// userValidateBean.firstPhoto.
			FormFile formFile = new FormFile("firstPhoto", imgStream, photoName);
			showProgressDialog("正在上传身份证件，请稍等...");
			UpLoadImageHelper.getInstance(softApplication).<SubBaseResponse> upLoadingImage(request, formFile,
					new UpLoadImageHelper.OnUploadImageCompleteListener<SubBaseResponse>() {
						@Override
						public void onUploadImageSuccess(
								SubBaseResponse response) {
							dismissProgressDialog();
							// A null response only logs and shows no toast.
							if (null != response) {
								if (response.code == 0) {
									LogUtil.log(tag, Log.INFO, "照片上传成功");
									Intent intent = new Intent(softApplication,
											DrivingLicenseActivity.class);
									intent.putExtra("ENTER_AUTH",
											enter_auth);
									startActivity(intent);
								} else {
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(
													R.string.network_request_code)
											+ response.code);
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(
													R.string.network_request_msg)
											+ response.msg);
								}
								// The server message is toasted whatever the code, including after
								// the move to DrivingLicenseActivity.
								Message message = new Message();
								message.what = PERSON_CAR_CODE;
								message.obj = response.msg;
								handler.sendMessage(message);
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_error));
							}

						}

						@Override
						public void onUploadImageFailed() {
							// The progress dialog is closed on failure too, so it never stays on
							// screen.
							dismissProgressDialog();
							Message message = new Message();
							message.what = PERSON_CAR_CODE;
							message.obj = "上传失败，请稍后再试！";
							handler.sendMessage(message);
						}
					});
		}
	}
	/**
	 * Used only as the Handler's what value for upload messages.
	 */
	private static final int PERSON_CAR_CODE = 1000;
	private static final String tag = "PersonCardActivity";

	/**
	 * 获取用户证件信息（包含认证状态）
	 */
	private void getPsersonCard() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("type", "0");

			Request request = RequestMaker.getInstance().getRequest(map, new UserValidateParser(),
					ServerInterfaceDefinition.OPT_GET_USER_VALIDATE);
			// Dismissed in the callback on every outcome, including a null result.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserValidateResponse>() {
				@Override
				public void onComplete(UserValidateResponse result, String resultString) {
					dismissProgressDialog();
					if (null != result) {
						if (result.code == 0) {
							// A zero code with an unknown state still leaves ishadPhoto false, so
							// a new photo must be uploaded.
							userValidateBean = result.userValidateBean;
							// 0:审核中 1:审核通过 2:审核未通过
							if ("0".equals(userValidateBean.state)) {// 0:待审核
								showToast("证件正在审核中，请耐心等待...");
								ishadPhoto = true;
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image.loadBitmap(userValidateBean.firstPhoto, R.color.gray,
										true);
							} else if ("1".equals(userValidateBean.state)) {// 已通过
								ishadPhoto = true;
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image.loadBitmap(userValidateBean.firstPhoto, R.color.gray,
										true);
							} else if ("2".equals(userValidateBean.state)) {// 未通过
								showToast(userValidateBean.reason);
								ishadPhoto = true;
								imageUrl = userValidateBean.firstPhoto;
								nwiv_image.loadBitmap(userValidateBean.firstPhoto, R.color.gray,
										true);
							} else {
								// Hides the edit control so that the only route to a photo is
								// tapping the empty image area.
								ishadPhoto = false;
								tv_edit.setVisibility(View.GONE);
								// An empty URL loads only the gray placeholder.
								nwiv_image.loadBitmap("", R.color.gray);
							}
						} else {
							// A non-zero code only logs; the flags keep their defaults, so the
							// upload path is used.
							LogUtil.log(tag, Log.INFO, getResources().getString(
									R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(
									R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_error));
					}
				}
			});
		}

	}
}
