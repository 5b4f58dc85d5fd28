/*
 * Shows an editable text box prefilled with the "content" string from the launching bundle. The
 * right title button returns the trimmed text under "ctxt" with RESULT_OK and closes the page. The
 * left button closes it without setting a result.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OthersActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_context)
	private EditText et_context;
	private String content;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_others);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires the "bundle" extra; a missing "content" key gives null.
		content = getIntent().getBundleExtra("bundle").getString("content");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		et_context.setText(content);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("其它需求");

		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("确定");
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

		case R.id.title_right:
			// Surrounding spaces are dropped, so an all-blank entry comes back as an empty string.
			String ctxt = et_context.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("ctxt", ctxt);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
