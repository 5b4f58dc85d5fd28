/*
 * Builds one share payload that carries the caller's invite code and gives it to a Share object;
 * the three platform rows then call that object's Weibo, WeChat and QQ methods.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.share.Share;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 
* 邀请好友
*/
public class RequestFriendsActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_sinaweibo)
	private RelativeLayout rl_sinaweibo;
	@ViewInject(R.id.rl_wechat)
	private RelativeLayout rl_wechat;
	@ViewInject(R.id.rl_qq)
	private RelativeLayout rl_qq;
	private ShareInfoBean shareInfoBean;
	private Share share;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_request_friends);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// If the extra is missing, getStringExtra returns null and the concatenation below puts
		// the text "null" into the message.
		String myrequestcode = getIntent().getStringExtra("myrequestcode");
		
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean.setTitleUrl("http://app-download.example/install.html");
		shareInfoBean.setText("我的邀请码:"+myrequestcode+"\n快来美美买车，各种奖品等你来拿！");
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean.setSiteUrl("http://app-download.example/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		// Created once, before the views exist, so every click shares the same payload.
		share = new Share(RequestFriendsActivity.this,shareInfoBean);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields from the layout; it must run before the listener calls
		// below, or those fields are still null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("邀请好友");
		rl_sinaweibo.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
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
		case R.id.rl_sinaweibo:
			share.shareSinaWeibo();
			break;
		case R.id.rl_wechat:
			share.shareWechat();
			break;
		case R.id.rl_qq:
			share.shareQQ();
			break;
		default:
			break;
		}
	}

}
