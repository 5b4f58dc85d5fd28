/*
 * Displays the bundled frequently-asked-questions page in a WebView beneath a title bar whose left
 * button finishes the activity. initView binds the annotated views, sets the heading and loads the
 * local asset, and onClickEvent acts only on that back button.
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
 * 常见问题
 * 
 */
public class CommonProblemActivity extends BaseActivity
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
		setContentView(R.layout.activity_common_problem);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{
		// The annotated fields are filled here from the layout set earlier, so loadUrl below
		// depends on this call running first.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("常见问题");
		webview.loadUrl("file:///android_asset/commonproblem.html");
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
			CommonProblemActivity.this.finish();
			break;

		}
	}
}
