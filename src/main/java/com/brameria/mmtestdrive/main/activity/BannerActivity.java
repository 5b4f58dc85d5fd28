/*
 * Opens a web page whose address arrives in the launching intent's "bundle" extra, under a fixed
 * heading and a back button that finishes the activity. The URL is read in dealLogicBeforeInitView
 * so that initView can load it after binding the annotated views.
 */
package com.brameria.mmtestdrive.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 广告
 * 
 */
public class BannerActivity extends BaseActivity
{

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;
	private String url;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_banner);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

		Bundle bundle = getIntent().getBundleExtra("bundle");
		url = bundle.getString("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView()
	{
		ViewUtils.inject(this);
		setCanRightSwipe(false);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("空中4S店");
		// JavaScript is enabled for the remote page, and LOAD_CACHE_ELSE_NETWORK serves any cached
		// copy, even a stale one, before going to the network.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.loadUrl(url);
	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left:
			BannerActivity.this.finish();
			break;

		}
	}
}
