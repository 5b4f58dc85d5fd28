/*
 * Lets the user edit a hobby text. initView fills the field from softApplication's user info when
 * there is one. The left title button closes without a result, and the right one returns the
 * trimmed text under "hobby" with RESULT_OK.
 */
package com.brameria.mmtestdrive.personinfomation.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;

/**
 * 兴趣爱好：编辑后以 "hobby" 返回给资料编辑页
 */
public class HobbyActivity extends BaseActivity {

	private EditText et_hobby;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_hobby);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_right_content)).setText("完成");
		((TextView) findViewById(R.id.tv_title)).setText("兴趣爱好");
		et_hobby = (EditText) findViewById(R.id.et_hobby);
		// Without user info the field starts empty; the null check avoids reading from a missing
		// user.
		if (softApplication.getUserInfo() != null) {
			et_hobby.setText(softApplication.getUserInfo().hobby);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Leaving without setResult gives the caller RESULT_CANCELED and no "hobby" extra.
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent();
			// The text is trimmed, so input made only of spaces comes back as an empty string.
			intent.putExtra("hobby", et_hobby.getText().toString().trim());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
