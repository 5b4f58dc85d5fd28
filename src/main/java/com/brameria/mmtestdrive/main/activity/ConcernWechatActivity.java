/*
 * Static page for following the WeChat account: the layout holds the content, and the code only
 * shows the title bar's back button, which finishes the activity, and sets the heading. Unlike the
 * sibling pages, no WebView is bound or loaded.
 */
package com.brameria.mmtestdrive.main.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关注微信号
 * 
 */
public class ConcernWechatActivity extends BaseActivity
{

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_concern_wechat);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{
		// Fills title_left and tv_title from the layout set in setContentLayout.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("关注微信号");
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
			ConcernWechatActivity.this.finish();
			break;

		}
	}
}
