/*
 * Screen that shows a title bar with a back button and loads a bundled HTML page from the app
 * assets into a WebView. setContentLayout sets the layout, and initView then binds the annotated
 * views and fills them. Taps on the title bar's left area reach onClickEvent, which closes the
 * screen.
 */
package com.brameria.mmtestdrive.tasks.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HowGetPointsActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_how_get_points);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields by id from the content view set in setContentLayout. They
		// stay null until this runs, so it must come before the lines below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		// Passes the activity as the listener; the title_left case in onClickEvent finishes the
		// screen.
		title_left.setOnClickListener(this);
		tv_title.setText("如何获取积分");
		webview.loadUrl("file:///android_asset/getpoints.html");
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
