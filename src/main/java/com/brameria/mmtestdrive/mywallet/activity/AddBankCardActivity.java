/*
 * Shows the add-bank-card screen: it inflates its layout, reveals the left title area with a back
 * label, sets the title text, and closes itself when that back label is tapped. It loads no data
 * and keeps no state.
 */
package com.brameria.mmtestdrive.mywallet.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;

/**
 * 添加银行卡界面
 * 
 */
public class AddBankCardActivity extends BaseActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_add_bank_card);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加银行卡");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// The back label registered in initView closes the screen; any other id does nothing.
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
