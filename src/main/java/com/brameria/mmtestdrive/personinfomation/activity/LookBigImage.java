/*
 * Shows one image full screen from the "key" string in the intent's "bundle" extra, and closes on
 * any click on the image or its container.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.view.View;
import android.widget.ImageView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 全屏查看一张图片："bundle" 里 key 为网址、content/file uri 或本地路径；点一下关闭
 */
public class LookBigImage extends BaseActivity {

	private String key;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_look_bigimage);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The intent must carry a "bundle" extra, because the call on it has no null check; a
		// missing key only leaves the image unloaded.
		key = getIntent().getBundleExtra("bundle").getString("key");
	}

	@Override
	public void initView() {
		ImageView pv_photo = (ImageView) findViewById(R.id.pv_photo);
		// A key starting with "/" loads as a local file, e.g. "/sdcard/a.jpg". Any other non-empty
		// key goes to Picasso as a URL or URI string, and null or empty loads nothing.
		if (key != null && key.startsWith("/")) {
			Picasso.with(this).load(new File(key)).placeholder(R.drawable.default_empty).into(pv_photo);
		} else if (key != null && key.length() > 0) {
			Picasso.with(this).load(key).placeholder(R.drawable.default_empty).into(pv_photo);
		}
		pv_photo.setOnClickListener(this);
		findViewById(R.id.fl_container).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
		// Every view registered here closes the screen, so the view id is not checked.
		finish();
	}
}
