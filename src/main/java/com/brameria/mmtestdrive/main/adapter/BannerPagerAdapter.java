/*
 * Drives an endlessly swipeable ViewPager banner from a list of CarouselInfo. Each page is a new
 * NetWorkImageView, created when the pager asks for it and removed when the page is destroyed, so
 * no page views are kept here.
 */
package com.brameria.mmtestdrive.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.main.bean.CarouselInfo;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 轮播图：页数不限，第 position 页显示第 position % size 张图
 */
public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private List<CarouselInfo> carouselInfoList;

	public BannerPagerAdapter(Context context) {
		this.context = context;
	}

	public List<CarouselInfo> getCarouselInfoList() {
		return carouselInfoList;
	}

	public void setCarouselInfoList(List<CarouselInfo> carouselInfoList) {
		this.carouselInfoList = carouselInfoList;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages makes swiping look endless. An empty or null list gives zero
		// pages, so instantiateItem never takes a modulo by zero.
		return carouselInfoList == null || carouselInfoList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetWorkImageView imageView = new NetWorkImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Page positions wrap around the list: with three images, position 7 shows image 7 % 3 =
		// 1.
		imageView.loadBitmap(carouselInfoList.get(position % carouselInfoList.size()).image, R.drawable.default_empty);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
