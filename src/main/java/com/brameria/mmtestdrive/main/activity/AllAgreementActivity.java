/*
 * Shows one of three bundled agreement pages, chosen by a type code that the launching intent
 * passes in. dealLogicBeforeInitView reads the code and title from the extras, and initView maps
 * the code to a heading and a local HTML asset.
 */
package com.brameria.mmtestdrive.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 各种协议
 * 
 */
public class AllAgreementActivity extends BaseActivity
{

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;
	private String type;
	private String title;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_test_driver_agreement);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// The starting intent must carry a Bundle under the key "bundle"; without it
		// getBundleExtra yields null and the next line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		type = bundle.getString("type");
		title = bundle.getString("title");
	}

	@Override
	public void initView()
	{
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		// Codes 1000, 1001 and 1002 pick the page; any other or missing type leaves the heading
		// and the WebView empty, since the constant-first equals tolerates a null type.
		if ("1000".equals(type))
		{
			tv_title.setText("试驾协议");
			webview.loadUrl("file:///android_asset/testdriveagreement.html");
		}
		if ("1001".equals(type))
		{
			tv_title.setText("支付协议");
			webview.loadUrl("file:///android_asset/payagreement.html");
		}
		if ("1002".equals(type))
		{
			tv_title.setText("拉手试驾协议");
			webview.loadUrl("file:///android_asset/grouptestdrive.html");
		}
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
			AllAgreementActivity.this.finish();
			break;

		}
	}
}
