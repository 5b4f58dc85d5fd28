/*
 * Offers four purchase options and returns the chosen one to the calling screen as a result.
 * Tapping a row sends that row's label text, trimmed, under the "buytype" extra with RESULT_OK and
 * closes the screen. The back button closes it without setting a result.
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

/**
 * 选择购车方式
 */
public class BuyWayActivity extends BaseActivity {
	@ViewInject(R.id.rl_allnew)
	private RelativeLayout rl_allnew;
	@ViewInject(R.id.rl_loannew)
	private RelativeLayout rl_loannew;
	@ViewInject(R.id.rl_reall)
	private RelativeLayout rl_reall;
	@ViewInject(R.id.rl_reloan)
	private RelativeLayout rl_reloan;
	
	@ViewInject(R.id.tv_allnew)
	private TextView tv_allnew;
	@ViewInject(R.id.tv_loannew)
	private TextView tv_loannew;
	@ViewInject(R.id.tv_reall)
	private TextView tv_reall;
	@ViewInject(R.id.tv_reloan)
	private TextView tv_reloan;
	
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_buyway);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		ViewUtils.inject(BuyWayActivity.this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("选择购车方式");
		rl_allnew.setOnClickListener(this);
		rl_loannew.setOnClickListener(this);
		rl_reall.setOnClickListener(this);
		rl_reloan.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Stays null unless one of the four rows was tapped.
		String buytype=null;
		switch (v.getId()) {
		case R.id.rl_allnew:
			// The label shown on screen is the value returned, so changing the layout text changes
			// what the caller receives.
			buytype=tv_allnew.getText().toString().trim();
			break;
		case R.id.rl_loannew:
			buytype=tv_loannew.getText().toString().trim();
			break;
		case R.id.rl_reall:
			buytype=tv_reall.getText().toString().trim();
			break;
		case R.id.rl_reloan:
			buytype=tv_reloan.getText().toString().trim();
			break;
		case R.id.title_left:
			finish();
			// Returns early so the back button finishes without setting a result, which leaves the
			// default canceled result for the caller.
			return;
			
		}
		// 将所选购车方式返回给调用方
		Intent intent = new Intent();
		intent.putExtra("buytype",buytype); 
		setResult(RESULT_OK, intent);
		finish();
	}

}
