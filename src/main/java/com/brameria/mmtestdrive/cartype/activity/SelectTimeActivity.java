/*
 * Lets the user pick a purchase time from five fixed rows and returns the picked row's text to the
 * caller. Every row uses this activity as its click listener. onClickEvent maps the clicked row's
 * id to that row's label, trims the label and sends it back under the extra "time" with RESULT_OK
 * before closing. The title's left button closes the screen without setting a result.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 我的购车页面选择购车时间 */
public class SelectTimeActivity extends BaseActivity {
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_sevenday)
	private RelativeLayout rl_sevenday;
	@ViewInject(R.id.rl_fourteenday)
	private RelativeLayout rl_fourteenday;
	@ViewInject(R.id.rl_onemounth)
	private RelativeLayout rl_onemounth;
	@ViewInject(R.id.rl_mounthed)
	private RelativeLayout rl_mounthed;
	@ViewInject(R.id.rl_nothing)
	private RelativeLayout rl_nothing;
	@ViewInject(R.id.tl_sevenday)
	private TextView tl_sevenday;
	@ViewInject(R.id.tv_fourteenday)
	private TextView tv_fourteenday;
	@ViewInject(R.id.tv_onemounth)
	private TextView tv_onemounth;
	@ViewInject(R.id.tv_mounthed)
	private TextView tv_mounthed;
	@ViewInject(R.id.tv_nothing)
	private TextView tv_nothing;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_selecttime);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择购车时间");

		rl_sevenday.setOnClickListener(this);
		rl_fourteenday.setOnClickListener(this);
		rl_onemounth.setOnClickListener(this);
		rl_mounthed.setOnClickListener(this);
		rl_nothing.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Stays null for any id not matched below, and in that case null is still returned under
		// "time".
		String time = null;
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			// Uses return, not break, so that leaving through the title button skips the setResult
			// below.
			return;
		case R.id.rl_sevenday:
			// The label's own text is the returned value, so rewording the layout changes what the
			// caller receives.
			time = tl_sevenday.getText().toString().trim();
			break;
		case R.id.rl_fourteenday:
			time = tv_fourteenday.getText().toString().trim();
			break;
		case R.id.rl_onemounth:
			time = tv_onemounth.getText().toString().trim();
			break;
		case R.id.rl_mounthed:
			time = tv_mounthed.getText().toString().trim();
			break;
		case R.id.rl_nothing:
			time = tv_nothing.getText().toString().trim();
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("time", time);
		setResult(RESULT_OK, intent);
		finish();
	}
}
