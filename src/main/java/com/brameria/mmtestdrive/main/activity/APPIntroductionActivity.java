/*
 * Shows the bundled app introduction page in a WebView under a title bar whose left button closes
 * the screen. The layout is set first, then initView binds the annotated fields and loads the
 * local asset, and onClickEvent handles the back button.
 */
package com.brameria.mmtestdrive.main.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * app介绍
 * 
 */
public class APPIntroductionActivity extends BaseActivity
{

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_app_introduction);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{
		// Binds the annotated fields from the layout already set in setContentLayout; webview
		// stays null until this runs, so it must come before loadUrl.
		ViewUtils.inject(this);
		title_left = (RelativeLayout)findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("APP介绍");
		webview.loadUrl("file:///android_asset/appintruduction.html");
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
			APPIntroductionActivity.this.finish();
			break;

		}
	}
}
