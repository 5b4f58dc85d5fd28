/*
 * Hosts two fragment pages in a ViewPager, with two buttons above them and a line image under the
 * buttons that slides to the selected page. setContentLayout finds the views. initView then fills
 * the fragment list, measures the line and wires up the pager. The page-change listener animates
 * the line using offset, bmpW and currIndex. Tapping a button only changes the pager's page, and
 * the listener then moves the line.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.adapter.MyPagerAdapter;
import com.brameria.mmtestdrive.activities.fragment.FragmentMybaoming;
import com.brameria.mmtestdrive.activities.fragment.FragmentMyfabu;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyActiveActivity extends BaseActivity {
	private Button bt_installed_app;
	private Button bt_update_app;
	private ImageView line_below_button;
	private int offset = 0;
	private int bmpW;
	private int currIndex = 0;
	private int screenW;
	private RelativeLayout title_left;
	
	private TextView tv_title;

	private ViewPager viewPager;
	List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void setContentLayout() {
		setCanRightSwipe(false);
		setContentView(R.layout.activity_myactive);
		// These lookups work only after the setContentView above, since they search the inflated
		// layout.
		line_below_button = (ImageView) findViewById(R.id.line_below_button);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		bt_installed_app = (Button) findViewById(R.id.bt_installed_app);
		bt_update_app = (Button) findViewById(R.id.bt_update_app);
		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的活动");
	}

	private void addFragmentForViewPager() {
		// List order sets page order: index 0 is FragmentMyfabu (first button) and index 1 is
		// FragmentMybaoming (second button).
		fragmentList.add(new FragmentMyfabu());
		fragmentList.add(new FragmentMybaoming());
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		addFragmentForViewPager();
		// Must run before the listener is created below, because the listener's step width is
		// computed from offset and bmpW when it is constructed.
		InitImageView();
		MyPagerAdapter myAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		bt_installed_app.setOnClickListener(this);
		bt_update_app.setOnClickListener(this);
		title_left.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.bt_installed_app:
			viewPager.setCurrentItem(0);
			break;
		case R.id.bt_update_app:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据
	 */
	private void InitImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_radiobutton).getWidth();
		screenW = getScreenWidth();
		// Centres the line inside one half of the screen. With screenW 720 and bmpW 120, offset is
		// (360 - 120) / 2 = 120.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		line_below_button.setImageMatrix(matrix);
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the two line positions, equal to half the screen width. With offset 120
		 * and bmpW 120 this is 360.
		 */
		int one = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			Log.e("info", "arg0 is:" + arg0 + "  currIndex is:" + currIndex);
			// Slides from the previous page's slot to the new one. currIndex is updated right
			// after so the next switch starts from here, and setFillAfter keeps the line at the
			// end point.
			animation = new TranslateAnimation(one * currIndex, one * arg0, 0,
					0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			line_below_button.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
