/*
 * Shows the user agreement as a bundled HTML page in a WebView, under a title bar whose left area
 * closes the screen.
 */
package com.brameria.mmtestdrive.login.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserAgreementActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_agreement);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields from the layout; it must run before those fields are used
		// below, or they are still null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("用户协议");
		// 加载本地网页
		webview.loadUrl("file:///android_asset/useragreement.html");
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
		default:
			break;
		}
	}
}
