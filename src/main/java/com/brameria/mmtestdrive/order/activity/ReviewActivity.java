/*
 * Lets the user score a finished test drive on eight star scales, write a text review, attach
 * photos and send it all as one multipart upload. The order bean arrives in the launching intent's
 * "bundle" extra and supplies the car and order ids for the request. Photos come from the camera
 * or the gallery through onActivityResult. Each is cropped to a centred square and inserted into
 * addImageBeans ahead of an "add photo" placeholder, and the grid adapter's click callbacks
 * preview, add or delete entries. doSubmit reads the scores back from the labels that
 * onRatingChanged fills, checks them and the text, then hands the form fields and the JPEG-encoded
 * images to UpLoadImageHelper.
 */
package com.brameria.mmtestdrive.order.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.framework.uploadimage.FormFile;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper;
import com.brameria.mmtestdrive.framework.uploadimage.UpLoadImageHelper.OnUploadImageArrayCompleteListener;
import com.brameria.mmtestdrive.order.adapter.AddImageAdapter;
import com.brameria.mmtestdrive.order.adapter.AddImageAdapter.SetImageClickListern;
import com.brameria.mmtestdrive.order.bean.AddImageBean;
import com.brameria.mmtestdrive.order.bean.UserOrderBean;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.util.ImageUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is the listener for all eight rating bars, so one callback copies each bar's value
 * into its matching score label.
 */
public class ReviewActivity extends BaseActivity implements
		OnRatingBarChangeListener {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;

	/**
	 * Each scoreNN label shows the value of rating_barsNN; doSubmit sends these label texts, not
	 * the bars' own values.
	 */
	@ViewInject(R.id.score01)
	private TextView score01;
	@ViewInject(R.id.score02)
	private TextView score02;
	@ViewInject(R.id.score03)
	private TextView score03;
	@ViewInject(R.id.score04)
	private TextView score04;
	@ViewInject(R.id.score05)
	private TextView score05;
	@ViewInject(R.id.score06)
	private TextView score06;
	@ViewInject(R.id.score07)
	private TextView score07;
	@ViewInject(R.id.score08)
	private TextView score08;
	@ViewInject(R.id.rating_bars01)
	private RatingBar rating_bars01;
	@ViewInject(R.id.rating_bars02)
	private RatingBar rating_bars02;
	@ViewInject(R.id.rating_bars03)
	private RatingBar rating_bars03;
	@ViewInject(R.id.rating_bars04)
	private RatingBar rating_bars04;
	@ViewInject(R.id.rating_bars05)
	private RatingBar rating_bars05;
	@ViewInject(R.id.rating_bars06)
	private RatingBar rating_bars06;
	@ViewInject(R.id.rating_bars07)
	private RatingBar rating_bars07;
	@ViewInject(R.id.rating_bars08)
	private RatingBar rating_bars08;

	@ViewInject(R.id.et_review)
	private EditText et_review;
	@ViewInject(R.id.gv_image)
	private GridView gv_image;

	/**
	 * The adapter renders addImageBeans in gv_image and reports tap, long-press and delete
	 * positions as indexes into that same list.
	 */
	private AddImageAdapter addImageAdapter;
	/**
	 * initView puts the add-photo placeholder at the end, and every photo is inserted at size() -
	 * 1, so photos stay ahead of the placeholder.
	 */
	private List<AddImageBean> addImageBeans;

	private static final String tag = "ReviewActivity";
	/**
	 * The request codes tell the gallery and camera results apart in onActivityResult.
	 */
	private static final int IMAGE_CODE = 2;
	protected static final int CAPTURE_CODE = 1;
	private CustomDialog customDialog;
	/**
	 * Holds the target file of the current camera capture, or the path read for a gallery pick; it
	 * is saved in the instance state so the captured file can still be found after the activity is
	 * recreated.
	 */
	private String photoFilePath = null;
	private String photoName = null;
	/**
	 * Holds the most recently decoded and cropped image before it is wrapped in an AddImageBean.
	 */
	private Bitmap bitmap = null;

	private UserOrderBean userOrderBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_review);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Binds the @ViewInject fields by looking up their ids in the current content view, so the
		// layout must already be set when this runs.
		ViewUtils.inject(this);
		// Requires the extras to hold a Bundle under "bundle" with the order under "key"; if
		// either is missing this line or a later use of userOrderBean throws.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		userOrderBean = (UserOrderBean) bundle.getSerializable("key");
		addImageAdapter = new AddImageAdapter(this);
		addImageBeans = new LinkedList<AddImageBean>();
		setCanRightSwipe(false);
	}

	@Override
	public void initView() {
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("评分");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("提交");

		rating_bars01.setOnRatingBarChangeListener(this);
		rating_bars02.setOnRatingBarChangeListener(this);
		rating_bars03.setOnRatingBarChangeListener(this);
		rating_bars04.setOnRatingBarChangeListener(this);
		rating_bars05.setOnRatingBarChangeListener(this);
		rating_bars06.setOnRatingBarChangeListener(this);
		rating_bars07.setOnRatingBarChangeListener(this);
		rating_bars08.setOnRatingBarChangeListener(this);

		// 底部图片设置
		AddImageBean addImageBean = new AddImageBean();
		// The placeholder's bitmap is the add_photo drawable; the placeholder has no uri, which is
		// why its position is never previewed.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.add_photo);
		Bitmap bitmap = drawable.getBitmap();
		addImageBean.setBitmap(bitmap);
		addImageBeans.add(addImageBean);
		addImageAdapter.setAddImageBeans(addImageBeans);
		gv_image.setAdapter(addImageAdapter);

		// 数据刷新
		addImageAdapter.notifyDataSetChanged();

		// Positions from the adapter index addImageBeans directly, so the last position is always
		// the placeholder.
		addImageAdapter.setListern(new SetImageClickListern() {

			@Override
			public void setImageClickListern(int position) {
				// Any long-press selection is cleared before a normal tap is handled.
				addImageAdapter.setPos(-1);
				addImageAdapter.notifyDataSetChanged();
				// With two photos plus the placeholder (size 3), taps on positions 0 and 1 open
				// the full-size preview and a tap on position 2 opens the photo source dialog.
				if (position != addImageBeans.size() - 1) {
					Intent intent = new Intent(softApplication,
							LookBigImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", addImageBeans.get(position).uri
							.toString());
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} else {
					turnToChangeImg();
				}
			}

			@Override
			public void setImageLongClickListern(int position) {
				// A long press on the placeholder clears the selection instead of marking the
				// placeholder, so it cannot be selected for deletion this way.
				if (position != addImageBeans.size() - 1) {
					addImageAdapter.setPos(position);
				} else {
					addImageAdapter.setPos(-1);
				}
				addImageAdapter.notifyDataSetChanged();
			}

			@Override
			public void setDelImageClickListern(int position) {
				// Removing an entry shifts later ones down by one, so the placeholder stays last;
				// the selection is reset because its index would no longer match.
				addImageBeans.remove(position);
				addImageAdapter.setPos(-1);
				addImageAdapter.setAddImageBeans(addImageBeans);
				addImageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Taking a photo hands control to the camera app, and this activity may be destroyed
		// meanwhile; without the saved path, onActivityResult could not find the captured file.
		outState.putString("photoFilePath", photoFilePath);
		outState.putString("photoName", photoName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoFilePath = savedInstanceState.getString("photoFilePath");
		photoName = savedInstanceState.getString("photoName");
	}

	@Override
	public void onClickEvent(View v) {
		// The dialog ids belong to the views that turnToChangeImg wires to this listener;
		// customDialog is only assigned there, so these cases rely on that dialog having been
		// shown.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			doSubmit();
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

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// String.valueOf of a float always has a decimal point: three stars gives "3.0" and zero
		// gives "0.0", which is the form doSubmit treats as unrated.
		switch (ratingBar.getId()) {
		case R.id.rating_bars01:
			score01.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars02:
			score02.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars03:
			score03.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars04:
			score04.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars05:
			score05.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars06:
			score06.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars07:
			score07.setText(String.valueOf(rating));
			break;
		case R.id.rating_bars08:
			score08.setText(String.valueOf(rating));
			break;
		default:
			break;
		}
	}

	// 打开选择获取照片方式的对话框
	private void turnToChangeImg() {
		// A new dialog is built on each call and kept in customDialog so onClickEvent can dismiss
		// it.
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

		// Taps outside the dialog do not close it.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is the current time in milliseconds plus ".png", so each capture gets its own
		// file.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The directory and an empty file are created first so the camera gets a Uri to an
		// existing location; creation failures are only printed.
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
		// With EXTRA_OUTPUT the camera writes the full image to this file and does not return it
		// in data, so the CAPTURE_CODE branch reads photoFilePath rather than the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the image list stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE:// 拍照
				try {
					// Decodes the captured file through ImageUtil.compressImage; if it throws
					// FileNotFoundException, the catch below prints the error and nothing is
					// added.
					bitmap = ImageUtil.compressImage(softApplication,
							photoFilePath, photoName);
					// Centre crop to a square: 800x600 starts at x = (800 - 600) / 2 = 100 and
					// keeps 600x600; 600x800 starts at y = 100. Equal sides take the else branch
					// with offset 0.
					if (bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = Bitmap.createBitmap(bitmap,
								(bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
								bitmap.getHeight(), bitmap.getHeight());
					} else {
						bitmap = Bitmap.createBitmap(bitmap, 0,
								(bitmap.getHeight() - bitmap.getWidth()) / 2,
								bitmap.getWidth(), bitmap.getWidth());
					}
					// Makes sure the file exists before its Uri is stored for the full-size
					// preview.
					File photoFile = new File(photoFilePath);
					if (!photoFile.exists()) {
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Uri imgUri = Uri.fromFile(photoFile);

					AddImageBean addImageBean = new AddImageBean();
					addImageBean.setBitmap(bitmap);
					addImageBean.setUri(imgUri);
					// Inserting at size() - 1 keeps the placeholder last; with only the
					// placeholder (size 1) the new photo goes to index 0.
					addImageBeans.add(addImageBeans.size() - 1, addImageBean);
					addImageAdapter.setAddImageBeans(addImageBeans);
					addImageAdapter.notifyDataSetChanged();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE:// 从图库选取
				// The gallery returns a content Uri; its DATA column is queried to get the file
				// path that compressImage needs.
				Uri uri = data.getData();
				if (uri != null) {
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(uri, null, null,
								null, null);
						if (cursor != null && cursor.moveToFirst()) {
							photoFilePath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							// The name is the last path segment, so "dir/img.jpg" gives "img.jpg";
							// a path without "/" gets a timestamp name instead.
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(
										photoFilePath.lastIndexOf("/") + 1,
										photoFilePath.length());
							} else {
								photoName = System.currentTimeMillis() + ".png";
							}
							// The cursor is closed as soon as the path is read; the finally block
							// also closes it when an exception skips this line.
							cursor.close();
							bitmap = ImageUtil.compressImage(softApplication,
									photoFilePath, photoName);
							if (bitmap.getWidth() > bitmap.getHeight()) {
								bitmap = Bitmap
										.createBitmap(
												bitmap,
												(bitmap.getWidth() - bitmap
														.getHeight()) / 2, 0,
												bitmap.getHeight(),
												bitmap.getHeight());
							} else {
								bitmap = Bitmap
										.createBitmap(
												bitmap,
												0,
												(bitmap.getHeight() - bitmap
														.getWidth()) / 2,
												bitmap.getWidth(),
												bitmap.getWidth());
							}

							AddImageBean addImageBean = new AddImageBean();
							addImageBean.setBitmap(bitmap);
							// The gallery's content Uri, not a file Uri, is stored and later
							// passed as a string to the full-size preview.
							addImageBean.setUri(uri);
							addImageBeans
									.add(addImageBeans.size() - 1, addImageBean);
							addImageAdapter.setAddImageBeans(addImageBeans);
							addImageAdapter.notifyDataSetChanged();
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

	private void doSubmit() {
		// Without a network connection nothing is validated or sent; only a toast is shown.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Assumes the application holds a logged-in user; a null user info throws here.
			String userId = softApplication.getUserInfo().userId;
			String safe = score01.getText().toString().trim();
			String comfort = score02.getText().toString().trim();
			String holding = score03.getText().toString().trim();
			String power = score04.getText().toString().trim();
			String surface = score05.getText().toString().trim();
			String configure = score06.getText().toString().trim();
			String builtIn = score07.getText().toString().trim();
			String oilUse = score08.getText().toString().trim();
			String content = et_review.getText().toString().trim();

			// Any score still reading "0.0" blocks submission, so all eight scales must be rated
			// before the text is even checked.
			if ("0.0".equals(safe) || "0.0".equals(comfort)
					|| "0.0".equals(holding) || "0.0".equals(power)
					|| "0.0".equals(surface) || "0.0".equals(configure)
					|| "0.0".equals(builtIn) || "0.0".equals(oilUse)) {
				showToast("请先进行星级评价");
			} else if (StringUtil.isNullOrEmpty(content)) {
				showToast("请您填写感受");
			} else {

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userId", userId);
				hashMap.put("safe", safe);
				hashMap.put("comfort", comfort);
				hashMap.put("holding", holding);
				hashMap.put("power", power);
				hashMap.put("surface", surface);
				hashMap.put("configure", configure);
				hashMap.put("builtIn", builtIn);
				hashMap.put("oilUse", oilUse);
				// Only the first car in the order is reviewed; the order must contain at least one
				// car.
				hashMap.put("carId", userOrderBean.cars.get(0).carId);
				hashMap.put("content", content);
				hashMap.put("cardriveorderId", userOrderBean.cardriveorderId);
				List<FormFile> formFileList = new ArrayList<FormFile>();
				long sysTime = System.currentTimeMillis();
				// The bound size() - 1 skips the placeholder: with size 3 only indexes 0 and 1 are
				// encoded.
				for (int i = 0; i < addImageBeans.size() - 1; i++) {
					// Each photo is re-encoded as JPEG at quality 100 in memory; the upload file
					// name still ends in ".png".
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 此方法保持图片的原始比例
					addImageBeans.get(i).getBitmap()
							.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// 这里我们就得到了bitmap的大小
					LogUtil.log(tag, Log.INFO,
							"bitmap的大小" + baos.size() / 1024 + "kb");
					ByteArrayInputStream isBm = new ByteArrayInputStream(
							baos.toByteArray());
					// Every file is sent under the form field "image"; with sysTime 1000 and i = 0
					// the name is "1000" + "0" + ".png" = "10000.png".
					FormFile formFile = new FormFile("image", isBm, sysTime
							+ "" + i + ".png");
					formFileList.add(formFile);
				}

				Request request = RequestMaker.getInstance().getRequest(
						hashMap, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_ADD_CAR_COMMENT);
				// The helper sends the form fields and files together and reports through one of
				// the two callbacks below.
				UpLoadImageHelper.getInstance(this).upLoadingImageArray(
						request, formFileList,
						new OnUploadImageArrayCompleteListener() {

							@Override
							public void onUploadImageArraySuccess(
									SubBaseResponse response) {
								if (response != null) {
									if (response.code == 0) {// 请求成功
										showToast(response.msg);
										// On success the last two activities in
										// unDestroyActivityList are finished and dropped; index -
										// 1 is removed first so that index - 2 still points at the
										// right entry, e.g. size 5 removes 4 then 3. The list must
										// hold at least two entries.
										int index = SoftApplication.unDestroyActivityList
												.size();
										SoftApplication.unDestroyActivityList
												.get(index - 1).finish();
										SoftApplication.unDestroyActivityList
												.get(index - 2).finish();
										SoftApplication.unDestroyActivityList
												.remove(index - 1);
										SoftApplication.unDestroyActivityList
												.remove(index - 2);
										// The "com.waitingreview" broadcast notifies any
										// registered receiver that a review was submitted.
										Intent intent=new Intent("com.waitingreview");
										sendBroadcast(intent);
										LogUtil.log(tag, Log.INFO, "对试驾后汽车做出评价完成");
									} else {// 请求失败
										// A non-zero code shows the server message and logs the
										// code and message; the form stays as it was so the user
										// can submit again.
										showToast(response.msg);
										LogUtil.log(
												tag,
												Log.INFO,
												getResources()
														.getString(
																R.string.network_request_code)
														+ response.code);
										LogUtil.log(tag,
												Log.INFO,
												getResources()
														.getString(
																R.string.network_request_msg)
														+ response.msg);
									}
								} else {// 请求出错
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(
													R.string.network_request_error));
								}
							}

							@Override
							public void onUploadImageArrayFailed() {
								// On upload failure the inputs are kept so the user can resubmit.
								showToast("评价上传失败，请重新提交");
							}
						});
			}

		}
	}
}
