/*
 * Lets the user supply a work card photo by camera or gallery, crops it to a centred square, shows
 * it, and on submit uploads it as a PNG along with shop details taken from the launching intent's
 * extras. The camera and gallery paths both end in onActivityResult, which decodes the file at
 * photoFilePath into work_card_bitmap. The upload then reads that bitmap, photoName and the extras
 * bundle. The photo must therefore be chosen before submitting; without a bitmap the upload stops
 * with a prompt. After a successful upload the three topmost entries of the application's activity
 * list are finished.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;
import com.brameria.mmtestdrive.personinfomation.parser.FourSShopInfoParser;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 工作证认证
 * 
 */
public class AuthenticationWorkCardActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.nwiv_imageView)
	private NetWorkImageView nwiv_imageView;//工作证照片
	@ViewInject(R.id.tv_look)
	private TextView tv_look;//查看工作证
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;//编辑
	@ViewInject(R.id.rl_relativelayout)
	private RelativeLayout rl_relativelayout;// 工作证照片区域
	
	private static final String tag = "AuthenticationWorkCardActivity";
	private CustomDialog customDialog;
	/**
	 * Holds the camera output file URI or the URI returned by the gallery picker, whichever ran
	 * last.
	 */
	private Uri uri;
	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	/**
	 * Set to the camera file URI before the camera even starts, or to the gallery content URI
	 * after a pick. A tap on the photo area opens the large view only when this is non-empty and a
	 * bitmap exists.
	 */
	private String imageUrl;
	/**
	 * Path of the image file handed to ImageUtil.compressImage2 in onActivityResult.
	 */
	private String photoFilePath = null;
	/**
	 * File name used both for decoding and as the upload file name in the FormFile.
	 */
	private String photoName = null;
	/**
	 * The cropped square image shown in nwiv_imageView and compressed for upload; null until a
	 * photo has been processed.
	 */
	private Bitmap work_card_bitmap = null;
	/**
	 * Launch extras supplying the shop fields for the upload request; they are read only when the
	 * user submits.
	 */
	private Bundle bundle;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_authentication_workcard);
	}
	@Override
	public void dealLogicBeforeInitView() {
		// May be null if the activity was started without extras, in which case
		// addAuthenticationWorkCard cannot read its parameters.
		bundle = getIntent().getExtras();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("提交");
		
		tv_title.setText("上传工作证件");
		
		tv_look.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		rl_relativelayout.setOnClickListener(this);
		
		// Hidden until a photo has been loaded; onActivityResult shows it once the image is
		// displayed.
		tv_edit.setVisibility(View.GONE);
	}
	@Override
	public void dealLogicAfterInitView() {
		
		

	}
	@Override
	public void onClickEvent(View view) {
		// This local bundle shadows the field of the same name and only carries the image key to
		// LookBigImage; the shop data stays in the field.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_relativelayout://点击工作证照片
			//已有照片时查看大图，否则选择照片
			if(!StringUtil.isNullOrEmpty(imageUrl) && work_card_bitmap != null){
				// LookBigImage receives a nested Bundle under "bundle" whose "key" is imageUrl,
				// which is either a file URI or a content URI.
				Intent intent = new Intent(softApplication,LookBigImage.class);
				bundle.clear();
				bundle.putString("key", imageUrl);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}else{
				turnToPhoto();
			}
			break;
		case R.id.tv_edit://点击编辑
			turnToPhoto();
			break;
		case R.id.title_right://点击提交
			addAuthenticationWorkCard();
			break;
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

		default:
			break;
		}
	}
	
	private void turnToPhoto() {
		// A new dialog is built each time; its three text views use this activity as their
		// listener, so the choice comes back through onClickEvent under the dialog_* ids.
		customDialog = new CustomDialog(this, R.layout.dialog_take_photo,R.style.TakePhotoDialogTheme);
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
		
		// Touching outside cannot dismiss it, so the dialog closes only through one of its three
		// buttons.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}
	/**
	 * 启动摄像头拍照，并保存到照片文件夹
	 */
	private void turnToTakePhoto() {
		// 激活系统的相机程序 ，拍短片为：MediaStore.ACTION_VIDEO_CAPTURE
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		// For example, if currentTimeMillis returns 1000, photoName becomes "1000.png" and the
		// path becomes Constants.FILE_PATH_PHOTO + "/1000.png".
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
        File dir= new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();//创建该文件夹的目录
        }
        File photoFile = new File(photoFilePath);
        // An empty file is created ahead of time; if creation throws, the error is only printed
        // and the camera is still given this path.
        if (!photoFile.exists()) {//文件不存在
            try {
            	photoFile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		// Passing EXTRA_OUTPUT makes the camera write the full image to this file, so the
		// CAPTURE_CODE branch reads photoFilePath and ignores the result Intent.
		uri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        imageUrl = uri.toString();
		startActivityForResult(intent, CAPTURE_CODE);
	}
	/**
	 * Copies a content URI's bytes into a new timestamp-named PNG file in the photo folder and
	 * returns its path. It is used when the media store row has no file path.
	 */
	private String copyToPhotoFile(Uri source) throws IOException {
		File dir = new File(Constants.FILE_PATH_PHOTO);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".png");
		// A null stream from the resolver is turned into FileNotFoundException, so callers see it
		// as a failure rather than as an empty file.
		InputStream in = getContentResolver().openInputStream(source);
		if (in == null) {
			throw new FileNotFoundException(source.toString());
		}
		try {
			// The nested finally blocks close the output stream and then the input stream, even
			// when a read or write throws.
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file.getPath();
	}
	/**
	 * Opens a picker for any image type; the chosen item's URI comes back in onActivityResult
	 * under IMAGE_CODE.
	 */
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through untouched, so the previous bitmap and paths
		// stay as they were.
		if (resultCode == RESULT_OK) {
			Cursor cursor = null;// 要用try finally
			switch (requestCode) {
			case CAPTURE_CODE:

				try {
					// The old bitmap is detached from the view before it is recycled, so the view
					// never draws a recycled bitmap.
					if (work_card_bitmap != null) {
						work_card_bitmap.recycle();
						work_card_bitmap = null;
						nwiv_imageView.setImageBitmap(null);
					}
					// compressImage2 can throw FileNotFoundException, which is only printed,
					// leaving the view empty if an old bitmap had been cleared.
					work_card_bitmap = ImageUtil.compressImage2(softApplication,photoFilePath,photoName);
					// Crops a centred square whose side is the shorter edge. For 4000x3000 the x
					// offset is (4000-3000)/2 = 500 and the crop is 3000x3000; for 3000x4000 the y
					// offset is 500 instead.
					if(work_card_bitmap.getWidth() > work_card_bitmap.getHeight()){//以方形裁剪图片
						work_card_bitmap = Bitmap.createBitmap(work_card_bitmap, (work_card_bitmap.getWidth() - work_card_bitmap.getHeight())/2, 0, work_card_bitmap.getHeight(), work_card_bitmap.getHeight());
					}else{
						work_card_bitmap = Bitmap.createBitmap(work_card_bitmap, 0, (work_card_bitmap.getHeight() - work_card_bitmap.getWidth())/2, work_card_bitmap.getWidth(), work_card_bitmap.getWidth());
					}
					nwiv_imageView.setImageBitmap(work_card_bitmap);
					tv_edit.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				break;
			case IMAGE_CODE:

				// In this branch data must be non-null, because getData is called on it directly.
				uri = data.getData();
				if (uri != null) {
					try {
						cursor = AuthenticationWorkCardActivity.this.getContentResolver().query(uri, null, null, null, null);// 调用系统方法获取cursor
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								// The file path comes from the DATA column, or from a local copy when
								// that column is empty, because compressImage2 takes a path, not a
								// content URI.
								photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
								if (photoFilePath == null) {
									photoFilePath = copyToPhotoFile(uri);
								}
								// Takes the text after the last slash as the name, for example
								// "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no slash gets a
								// timestamp name instead.
								String tempStr = photoFilePath;
								if(tempStr.contains("/")){//获取图片名称
									photoName = tempStr.substring(tempStr.lastIndexOf("/") + 1, tempStr.length());
								}else{
									photoName = String.valueOf(System.currentTimeMillis() + ".png");
								}
								// The cursor is closed as soon as the path is known, before the
								// slower decoding; the closes below also cover the paths where no
								// row was found or an exception was thrown.
								if (cursor != null) {
									cursor.close();
								}
								if (work_card_bitmap != null) {
									work_card_bitmap.recycle();
									work_card_bitmap = null;
									nwiv_imageView.setImageBitmap(null);
								}
								work_card_bitmap = ImageUtil.compressImage2(softApplication,photoFilePath,photoName);
								if(work_card_bitmap.getWidth() > work_card_bitmap.getHeight()){//以方形裁剪图片
									work_card_bitmap = Bitmap.createBitmap(work_card_bitmap, (work_card_bitmap.getWidth() - work_card_bitmap.getHeight())/2, 0, work_card_bitmap.getHeight(), work_card_bitmap.getHeight());
								}else{
									work_card_bitmap = Bitmap.createBitmap(work_card_bitmap, 0, (work_card_bitmap.getHeight() - work_card_bitmap.getWidth())/2, work_card_bitmap.getWidth(), work_card_bitmap.getWidth());
								}
								nwiv_imageView.setImageBitmap(work_card_bitmap);
								// Here imageUrl holds the content URI rather than the file path,
								// so the large view is opened with that URI.
								imageUrl = uri.toString();
								tv_edit.setVisibility(View.VISIBLE);
							}
						}
						// Any exception in this block, including a failed copy or decode, is only
						// printed, and the screen keeps whatever state had been reached.
						if (cursor != null) {
							cursor.close();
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
			default:
				break;
			}
		}
	}
	
	/**
	 * 添加工作证件
	 */
	private void addAuthenticationWorkCard() {
		// Without a network device the method returns before reading any parameters.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		// Every shop field is read from the launch extras; a key that is missing simply puts a
		// null value into the map.
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("shopName",bundle.getString("shopName"));//汽车4S店名称
		params.put("address", bundle.getString("address"));//汽车4S店地址
		params.put("workphone", bundle.getString("workphone"));//汽车4S店电话号码phone
		params.put("brief",bundle.getString("brief"));
		params.put("cartIds", bundle.getString("cartIds"));
		params.put("code", bundle.getString("code"));
		params.put("lat", bundle.getString("latitude"));
		params.put("lon", bundle.getString("longitude"));
		// The cityId comes from the extras' "city" value if it is non-empty, and otherwise from
		// SoftApplication.getCity(). If both are empty, the user is asked to pick a city and no
		// request is made.
		if(StringUtil.isNullOrEmpty(bundle.getString("city"))){
			String city = SoftApplication.getCity();
			if(StringUtil.isNotNull(city)){
				params.put("cityId", city);
			}else{
				showToast("请到首页选择城市！");
				return;
			}
		}else{
			params.put("cityId", bundle.getString("city"));
		}

		// The request is built before the bitmap check, so with no photo it is made but never
		// sent.
		Request request = RequestMaker.getInstance().getRequest(params,new FourSShopInfoParser(),ServerInterfaceDefinition.OPT_ADD_FOUR_S_AUTH);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (work_card_bitmap != null) {
			// PNG is lossless, so the quality value of 100 has no effect; the whole bitmap is
			// encoded into memory.
			work_card_bitmap.compress(Bitmap.CompressFormat.PNG, 100,baos);
			// Integer division rounds down, for example 2,560,000 bytes logs as 2500 kb.
			LogUtil.log(tag, Log.INFO, "工作证的大小" + baos.size() / 1024 + "kb");
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			// The image goes under the form field "firstPhoto" with photoName as its file name, so
			// a photo must have been chosen for that name to be set.
			FormFile formFile = new FormFile("firstPhoto", imgStream, photoName);
			showProgressDialog();
			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,new UpLoadImageHelper.OnUploadImageCompleteListener<UserInfoResponse>() {
				@Override
				public void onUploadImageSuccess(UserInfoResponse response) {
					dismissProgressDialog();
					if (null != response) {
						// A code of 0 means success; any other code shows the server message and
						// leaves the screen open.
						if (response.code == 0) {
							showToast(response.msg);
							SoftApplication.setImages(response.userInfo.images);
							// The list must hold at least three activities. Removing at size-1,
							// then size-2, then size-3 always takes the current last element, so
							// each index is still valid; for size 5 it finishes and removes
							// indices 4, 3 and 2.
							int size = SoftApplication.unDestroyActivityList.size();
							SoftApplication.unDestroyActivityList.get(size-1).finish();
							SoftApplication.unDestroyActivityList.get(size-2).finish();
							SoftApplication.unDestroyActivityList.get(size-3).finish();
							SoftApplication.unDestroyActivityList.remove(size-1);
							SoftApplication.unDestroyActivityList.remove(size-2);
							SoftApplication.unDestroyActivityList.remove(size-3);
							LogUtil.log(tag, Log.INFO, "工作证认证成功成功");
						} else {
							showToast(response.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + response.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + response.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}

				@Override
				public void onUploadImageFailed() {
					// The progress dialog is dismissed on both success and failure, so neither
					// path leaves it showing.
					dismissProgressDialog();
					showToast("照片上传失败");
					LogUtil.log(tag, Log.INFO, "照片上传失败");
				}
			});
		} else {
			// Nothing is sent until a photo has been processed in onActivityResult.
			showToast("请选择相片!");
		}
	}
}
