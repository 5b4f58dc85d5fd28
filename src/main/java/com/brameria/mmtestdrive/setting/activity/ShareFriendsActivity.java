/*
 * Screen offering five share targets for one fixed app-install page. A ShareInfoBean with title,
 * link, text and site is built once, and a Share helper is wrapped around it before the views are
 * bound. Each row's click calls the matching Share method, and the left title button closes the
 * screen.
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
 * 分享给好友
 * 
 */
public class ShareFriendsActivity extends BaseActivity {

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_wechat)
	private RelativeLayout rl_wechat;// 微信好友
	@ViewInject(R.id.rl_wechatmoments)
	private RelativeLayout rl_wechatmoments;// 微信朋友圈
	@ViewInject(R.id.rl_sinaweibo)
	private RelativeLayout rl_sinaweibo;// 新浪微博
	@ViewInject(R.id.rl_qq)
	private RelativeLayout rl_qq;// QQ好友
	@ViewInject(R.id.rl_qqzone)
	private RelativeLayout rl_qqzone;// QQ空间

	private ShareInfoBean shareInfoBean;
	private Share share;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_share_friends);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// share is assigned only here, and onClickEvent dereferences it on every row tap.
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean.setTitleUrl("http://share.example/app/install.html");
		shareInfoBean.setText("呼朋唤友来美美，比价、试驾、特价车、总有一款适合你！");
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean.setSiteUrl("http://share.example/app/install.html");
		// The type is passed as a plain string and is interpreted by Share.
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		// Share receives the application object, not this activity.
		share = new Share(softApplication, shareInfoBean);

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		tv_title.setText("分享给好友");

		rl_wechat.setOnClickListener(this);
		rl_wechatmoments.setOnClickListener(this);
		rl_sinaweibo.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_qqzone.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Each row maps to exactly one Share call; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_sinaweibo: // 新浪微博
			share.shareSinaWeibo();
			break;
		case R.id.rl_wechat: // 微信好友
			share.shareWechat();
			break;
		case R.id.rl_qq: // QQ好友
			share.shareQQ();
			break;
		case R.id.rl_wechatmoments: // 微信朋友圈
			share.shareWechatMoments();
			break;
		case R.id.rl_qqzone: // QQ空间
			share.shareQQZone();
			break;
		default:
			break;
		}
	}

}
