/*
 * Full-screen pager for viewing a list of image URLs, opened at a given index. The launching
 * intent must carry a "bundle" extra holding "position" and "bigImages". dealLogicBeforeInitView
 * reads these into fields that initView relies on when it builds one image view per URL, keeping
 * each URL in the view's tag. The pager adapter starts a network load the first time a page is
 * created, and the counter text follows the selected page. A touch-down outside the vertically
 * centred area of the current image closes the screen.
 */
package com.brameria.mmtestdrive.common.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.ZoomViewPage;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图片
 * 
 */
public class LookImagesActivity extends BaseActivity {

	private List<String> bigImages;
	@ViewInject(R.id.zoom_pager)
	private ZoomViewPage zoom_pager;
	@ViewInject(R.id.zoom_number)
	private TextView zoom_number;
	private List<NetWorkImageView> photos;
	private int position;// 当前显示的照片坐标

	@Override
	public void setContentLayout() {
		setCanRightSwipe(false);
		setContentView(R.layout.activity_look_images);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// getBundleExtra returns null when the extra is absent, so the caller must always supply
		// "bundle".
		position = bundle.getInt("position");
		bigImages = bundle.getStringArrayList("bigImages");
		photos = new ArrayList<NetWorkImageView>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		for (String url : bigImages) {
			NetWorkImageView iv = new NetWorkImageView(getBaseContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setBackgroundColor(Color.TRANSPARENT);
			// The tag holds the URL that is not loaded yet; instantiateItem clears it after
			// starting the load, so each image is fetched once even if its page is destroyed and
			// rebuilt.
			iv.setTag(url);
			photos.add(iv);
		}
		// The counter is 1-based: position 0 of five images shows "1/5".
		zoom_number.setText((position + 1) + "/" + bigImages.size());

		zoom_pager.setAdapter(new MyPagerAdapter());
		zoom_pager.setCurrentItem(position);
		zoom_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				zoom_number.setText((position + 1) + "/" + bigImages.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the image views themselves, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetWorkImageView iv = photos.get(position);
			// tag中保存着尚未加载的图片地址，只加载一次
			if (iv.getTag() != null) {
				iv.loadBitmap(iv.getTag().toString(), R.drawable.default_empty);
				iv.setTag(null);
			}
			// The cached view is added directly, so it must not still have a parent; destroyItem
			// removes it before the page can come back.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the list keeps it and its loaded bitmap for reuse.
			container.removeView(photos.get(position));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获取按下点的x和y坐标
			float x = event.getX();
			float y = event.getY();
			// 获得当前正在显示的view
			int currentItem = zoom_pager.getCurrentItem();
			NetWorkImageView netWorkImageView = photos.get(currentItem);
			// 创建当前显示的view的Rect对象，并获取其坐标
			Rect rect = new Rect(0, (DensityUtil.getHeight(this) - netWorkImageView.getHeight()) / 2,
					netWorkImageView.getWidth(), (DensityUtil.getHeight(this) - netWorkImageView.getHeight()) / 2
							+ netWorkImageView.getHeight());
			if (rect.contains((int) x, (int) y)) {// 如果点在图片以内
				return super.onTouchEvent(event);
			} else {
				// A touch-down outside that band closes the viewer, and the event is still passed
				// to the superclass below.
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
	}

}
