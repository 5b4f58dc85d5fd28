/*
 * Before the views exist, it queries MediaStore for every image path, newest first, and groups the
 * file names by parent folder; then the folder with the most images opens in the grid. The
 * selection lives in the static MyAdapter.mSelectedImage, shared with each grid adapter, so
 * switching folders keeps it. The done button keeps it and returns RESULT_OK, while the back arrow
 * and the back key both restore the copy taken on entry. The folder label opens a popup listing
 * every folder with a thumbnail, name and count.
 */
package com.brameria.mmtestdrive.choosepic;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 多选图片：按文件夹浏览手机 MediaStore 中的图片，选中的完整路径保存在 MyAdapter.mSelectedImage，
 * 点完成以 RESULT_OK 返回；返回键放弃本次的改动。
 */
public class ChoosePicActivity extends BaseActivity {

	/** 最多可选的张数 */
	public static int most_pic = 9;

	private TextView tv_right_content;
	private GridView id_gridView;
	private TextView id_choose_dir;
	private TextView id_total_count;
	private PopupWindow dirPopupWindow;
	/** 文件夹路径 -> 其中的图片文件名 */
	private Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder paths in first-seen order, i.e. ordered by their newest image; the popup lists them
	 * by index.
	 */
	private List<String> dirPaths = new ArrayList<String>();
	/** 进入时的选择，返回键时恢复 */
	private List<String> oldSelected;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_choose_pic);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// A separate LinkedList, so later edits to the shared list do not reach this copy.
		oldSelected = new LinkedList<String>(MyAdapter.mSelectedImage);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves both collections empty, which later shows the no-images state.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				File file = new File(cursor.getString(0));
				String dir = file.getParent();
				// A bare file name has no parent and is skipped.
				if (dir == null) {
					continue;
				}
				if (!dirs.containsKey(dir)) {
					dirs.put(dir, new ArrayList<String>());
					dirPaths.add(dir);
				}
				// Only file names are stored; the full path is rebuilt as folder + "/" + name when
				// loading.
				dirs.get(dir).add(file.getName());
			}
			cursor.close();
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		// The done label shows the current count, e.g. three images already selected appends (3),
		// and none shows the plain label.
		tv_right_content.setText(MyAdapter.mSelectedImage.isEmpty() ? "完成" : "完成(" + MyAdapter.mSelectedImage.size() + ")");
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		id_choose_dir = (TextView) findViewById(R.id.id_choose_dir);
		id_total_count = (TextView) findViewById(R.id.id_total_count);
		id_choose_dir.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// 先显示图片最多的文件夹
		String most = null;
		for (String dir : dirPaths) {
			// Strictly greater, so on a tie the folder seen first, i.e. the one with the newer
			// image, wins.
			if (most == null || dirs.get(dir).size() > dirs.get(most).size()) {
				most = dir;
			}
		}
		if (most == null) {
			id_choose_dir.setText("没有图片");
			id_total_count.setText("0张");
		} else {
			showDir(most);
		}
	}

	private void showDir(String dir) {
		// A fresh adapter per folder; the selection survives because it lives in the static list,
		// not in the adapter.
		MyAdapter adapter = new MyAdapter(tv_right_content, dir, this);
		adapter.setList(dirs.get(dir));
		id_gridView.setAdapter(adapter);
		// Shows only the last path segment; the count is this folder's images, not the selection.
		id_choose_dir.setText(new File(dir).getName());
		id_total_count.setText(dirs.get(dir).size() + "张");
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			// Goes through onBackPressed so the selection is restored just as with the back key.
			onBackPressed();
			break;
		case R.id.title_right:
			// The result carries no data; the selection stays in MyAdapter.mSelectedImage.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.id_choose_dir:
			showDirPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// clear then addAll keeps the same list object, so any holder of a reference sees the
		// restored contents.
		MyAdapter.mSelectedImage.clear();
		MyAdapter.mSelectedImage.addAll(oldSelected);
		super.onBackPressed();
	}

	/** 文件夹列表，点一项换成该文件夹的图片 */
	private void showDirPopupWindow() {
		View view = View.inflate(this, R.layout.list_dir, null);
		ListView id_list_dir = (ListView) view.findViewById(R.id.id_list_dir);
		id_list_dir.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return dirPaths.size();
			}

			@Override
			public Object getItem(int position) {
				return dirPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(ChoosePicActivity.this, R.layout.list_dir_item, null);
				}
				String dir = dirPaths.get(position);
				// Each folder got at least one name when it was added, so get(0) exists; that
				// first name is the folder's newest image, used as its thumbnail.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(dir + "/" + dirs.get(dir).get(0),
						(ImageView) convertView.findViewById(R.id.id_dir_item_image));
				((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(new File(dir).getName());
				((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(dirs.get(dir).size() + "张");
				return convertView;
			}
		});
		id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dirPopupWindow.dismiss();
				// Loads the chosen folder into the grid with a new adapter.
				showDir(dirPaths.get(position));
			}
		});
		// Popup height is three fifths of the screen, e.g. 1152 px on a 1920 px display; focusable
		// so it takes key and touch input.
		dirPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
		// A background drawable lets the focusable popup close on outside touches and the back
		// key.
		dirPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		View id_bottom_ly = findViewById(R.id.id_bottom_ly);
		// Anchored to the bottom of the window and lifted by the bottom bar's height so the bar
		// stays visible.
		dirPopupWindow.showAtLocation(id_bottom_ly, Gravity.BOTTOM, 0, id_bottom_ly.getHeight());
	}
}
