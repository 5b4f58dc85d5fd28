/*
 * Gallery grid adapter that shows the images of one directory and toggles their selection on tap.
 * Selected full paths live in the static mSelectedImage list, which is shared with
 * ActivityExpPicAdapter and can be swapped by setSelectImages. Each tap updates the tick icon, a
 * dark overlay and the count text on the supplied TextView. A toast appears once
 * ChoosePicActivity.most_pic images are already chosen.
 */
package com.brameria.mmtestdrive.choosepic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.adapter.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends BaseAdapter<String> {
	/**
	 * Static and shared by every instance: setSelectImages replaces the list itself, so later adds
	 * and removes change the caller's list.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	TextView choosePicCount;
	private String mDirPath;
	Context context;

	@Override
	public int getCount() {
		return super.getCount();
	}

	public MyAdapter(TextView choicePicCount, String dirPath, Activity context) {
		super(context);
		this.context = context;
		this.choosePicCount = choicePicCount;
		this.mDirPath = dirPath;
	}

	public void setSelectImages(List<String> selectImages) {
		MyAdapter.mSelectedImage = selectImages;
	}

	public List<String> getSelectImages() {
		return mSelectedImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}

		final ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.id_item_image);
		final ImageView mSelect = (ImageView) ViewHolder.get(convertView, R.id.id_item_select);
		String item = (String) getItem(position);
		final String s;
		// Relative names are joined to mDirPath, so "a.jpg" in "/sdcard/DCIM" becomes
		// "/sdcard/DCIM/a.jpg". The full path is what gets stored in the selection and compared
		// against it.
		if (!item.startsWith("/")) {
			s = mDirPath + "/" + item;
		} else {
			s = item;
		}
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(s, imageView);
		// The overlay is cleared first because a recycled view may still carry the tint of a
		// previously selected image.
		imageView.setColorFilter(null);
		// 根据是否已选中显示选择状态
		if (mSelectedImage.contains(s)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.drawable.picture_unselected);
		}
		 
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(s)) {
					mSelectedImage.remove(s);
					mSelect.setImageResource(R.drawable.picture_unselected);
					imageView.setColorFilter(null);
				} else {
					// The cap is checked only when adding; removing a selection always succeeds.
					if (mSelectedImage.size() >= ChoosePicActivity.most_pic) {
						Toast.makeText(context, "最多只能选择" + ChoosePicActivity.most_pic + "张图片", Toast.LENGTH_SHORT).show();
					} else {
						mSelectedImage.add(s);
						mSelect.setImageResource(R.drawable.pictures_selected);
						imageView.setColorFilter(Color.parseColor("#77000000"));
					}

				}
				// The label drops the count at zero, so it reads "完成" or, for example, "完成(3)"
				// with three selected.
				if (mSelectedImage.size() == 0) {
					choosePicCount.setText("完成");
				} else {
					choosePicCount.setText("完成(" + mSelectedImage.size() + ")");
				}
			}
		});
		return convertView;
	}
}
