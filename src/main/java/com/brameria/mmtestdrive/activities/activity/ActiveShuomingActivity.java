/*
 * Edits an activity's description text and lets the user attach pictures shown in a grid. The
 * grid's list is paths, whose last entry is the ADD_PHOTO marker. Tapping the marker opens a
 * bottom dialog to pick from the gallery or take a photo, tapping another entry opens a full-size
 * view, and a long press marks an entry for deletion. Gallery picks live in the shared static
 * MyAdapter.mSelectedImage and are copied into paths at start and on return from the picker. Done
 * returns only the trimmed text to the caller, in the shuoming extra.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.choosepic.ActivityExpPicAdapter;
import com.brameria.mmtestdrive.choosepic.ChoosePicActivity;
import com.brameria.mmtestdrive.choosepic.MyAdapter;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.util.DialogUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.xgridview.XGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActiveShuomingActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.et_shuomimg)
	private EditText et_shuomimg;
	private ActivityExpPicAdapter activityExpPicAdapter;
	@ViewInject(R.id.gv_image)
	private XGridView gv_image;

	private String content;

	/**
	 * Request code for the camera. CHOOSE_PIC_REQUEST_CODE is used for the gallery picker, and
	 * onActivityResult tells the two apart.
	 */
	protected static final int CAPTURE_CODE = 1;
	private Uri uri; // 图片路径
	/**
	 * Set by turnToTakePhoto before the camera starts and read back when the capture result
	 * arrives.
	 */
	private String photoFilePath = null;// 设置图片临时保存路径
	private String photoName = null;// 图片名称
	private static String tag = "ActiveShuomingActivity";
	public static final int CHOOSE_PIC_REQUEST_CODE = 301;
	/**
	 * Grid data: the selected image paths followed by the ADD_PHOTO marker entry.
	 */
	private List<String> paths;

	/**
	 * Created only when the marker entry is tapped; onClickEvent handles the dialog's three
	 * options.
	 */
	private Dialog dialog;

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_active_shuoming);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires a bundle extra named bundle, otherwise getString is called on null.
		content = this.getIntent().getBundleExtra("bundle").getString("content");
		activityExpPicAdapter = new ActivityExpPicAdapter(this);
		paths = new ArrayList<String>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("活动说明");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("完成");
		
		et_shuomimg.setText(content);
		if (!StringUtil.isNullOrEmpty(MyAdapter.mSelectedImage)) {
			paths.addAll(MyAdapter.mSelectedImage);// 为复用的时候，直接将mSelectedImage所有图片赋值给paths
		}
		paths.add("ADD_PHOTO"); // 添加到末尾
		activityExpPicAdapter.setList(paths);
		gv_image.setAdapter(activityExpPicAdapter);
		activityExpPicAdapter
				.setListern(new ActivityExpPicAdapter.SetImageClickListern() {

					@Override
					public void setImageLongClickListern(int position) {
						// The last entry is the marker, so a long press there clears the selection
						// with -1 instead of marking it. Reattaching the adapter redraws the grid.
						if (position != paths.size() - 1) {
							activityExpPicAdapter.setPos(position);
						} else {
							activityExpPicAdapter.setPos(-1);
						}
						gv_image.setAdapter(activityExpPicAdapter);
						gv_image.invalidate();
					}

					@Override
					public void setImageClickListern(int position) {
						activityExpPicAdapter.setPos(-1);
						gv_image.setAdapter(activityExpPicAdapter);
						gv_image.invalidate();
						// A tap on a picture opens LookBigImage with the URI string from getUri; a
						// tap on the last entry opens the add dialog.
						if (position != paths.size() - 1) {
							// 放大图片
							Intent intent = new Intent(softApplication,
									LookBigImage.class);
							Bundle bundle = new Bundle();
							bundle.putString(
									"key",
									getUri((String) activityExpPicAdapter.getList().get(
											position)));
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						} else {
							dialog = DialogUtil.createBottomDialog(
									ActiveShuomingActivity.this,
									ActiveShuomingActivity.this);
						}
					}

					@Override
					public void setDelImageClickListern(int i) {
						// The image is removed from both the shared selection and paths, so the
						// next gallery return does not bring it back. The item is read before
						// paths.remove shifts the indexes.
						MyAdapter.mSelectedImage.remove(activityExpPicAdapter.getItem(i));// 在mSelectedImage除去这个图片
						paths.remove(i);// 在paths中除去这个图片
						activityExpPicAdapter.setList(paths);
						activityExpPicAdapter.setPos(-1);
						gv_image.setAdapter(activityExpPicAdapter);
						gv_image.invalidate();
					}
				});
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the grid unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE:// 如果从相机进入
				try {
					// A camera shot replaces the whole grid, including earlier gallery picks in
					// paths, with just the new photo and the marker; mSelectedImage itself is not
					// changed.
					paths.clear();// 清空所有数据
					paths.add(photoFilePath);
					paths.add("ADD_PHOTO"); // 添加到末尾
					activityExpPicAdapter.setList(paths);
					gv_image.setAdapter(activityExpPicAdapter);
					LogUtil.log(tag,Log.INFO, "============" + photoFilePath);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CHOOSE_PIC_REQUEST_CODE:// 如果从图库进入
				// The picker edits mSelectedImage directly, so paths is rebuilt from it rather
				// than merged.
				paths.clear();
				paths.addAll(MyAdapter.mSelectedImage);
				paths.add("ADD_PHOTO"); // 添加到末尾
				activityExpPicAdapter.setList(paths);
				gv_image.setAdapter(activityExpPicAdapter);
				gv_image.invalidate();
				LogUtil.log(tag,Log.INFO, "============" + MyAdapter.mSelectedImage);

				break;
			default:
				break;
			}

		}
	}

	private void turnToActivity(Class<?> clzz) {
		Intent intent = new Intent(this, clzz);
		startActivityForResult(intent, CHOOSE_PIC_REQUEST_CODE);
	}

	/**
	 * Names the file from the current millisecond time, creates the photo directory and an empty
	 * file if missing, and passes its file URI to the camera as the output target. photoFilePath
	 * is kept so that onActivityResult can add the shot to the grid.
	 */
	private void turnToTakePhoto() {
		// 调用相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The long and ".png" are concatenated before valueOf, which receives the finished name,
		// e.g. 1234567890123.png.
		photoName = String.valueOf(System.currentTimeMillis() + ".png"); // 给相片命名
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName; // 将其保存在内存卡中
		String filedir = Constants.FILE_PATH_PHOTO;
		File dirFile = new File(filedir); // 建立文件夹对象
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File saveFile = new File(photoFilePath); // 将photoName作为文件名,建立文件对象
		if (!saveFile.exists())

		{
			try {
				saveFile.createNewFile(); // 创建新文件
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		uri = Uri.fromFile(saveFile); // 建立Uri
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.title_right:
			// Returns the trimmed description through setResult. The intent's target class plays
			// no part in delivering the result; only the shuoming extra reaches the caller.
			String shuoming=et_shuomimg.getText().toString().trim();
			Intent intent = new Intent(this, UpdateActiveActivity.class);
			intent.putExtra("shuoming", shuoming);
			setResult(RESULT_OK, intent); //两个参数中一个是返回码，一个是带有结果的intent对象。  
			this.finish();
			break;
		case R.id.textView1:
			// The picker is started for a result so that onActivityResult can rebuild paths from
			// mSelectedImage.
			turnToActivity(ChoosePicActivity.class);
			dialog.dismiss();
			break;
		case R.id.textView2:
			turnToTakePhoto();
			dialog.dismiss();
			break;
		case R.id.textView3:
			dialog.dismiss();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 根据imagePath获得Uri;
	 */
	private String getUri(String imagePath) {
		// Looks the path up in the media store. If a row matches, its _ID is appended to the
		// images URI, e.g. the images content URI plus /42; otherwise it falls back to a file URI.
		// Empty input, or a query that throws before a value is set, returns an empty string.
		String imageUri = "";
		if (!StringUtil.isNullOrEmpty(imagePath)) {
			try {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Cursor cursor = getContentResolver().query(
						mImageUri,
						null,
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { imagePath },
						MediaStore.Images.Media.DATE_MODIFIED);
				if (cursor != null && cursor.moveToFirst()) {
					String id = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media._ID));
					imageUri = mImageUri + "/" + id;
				} else {
					imageUri = Uri.fromFile(new File(imagePath)).toString();
				}
				// The cursor is closed after either branch, but only when the query returned one.
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageUri;
	}
	
}
