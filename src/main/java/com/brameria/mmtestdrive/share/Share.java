/*
 * Shares the content of a ShareInfoBean to one ShareSDK platform and shows the outcome as a toast.
 * Each public share method builds Platform.ShareParams from the bean's fields and a fixed logo
 * image under Constants.FILE_PATH_SHARE. share() then gets the platform, registers this object as
 * its listener and starts sharing. The platform's complete, error and cancel callbacks become code
 * 1, 2 or 3, which is sent through UIHandler, and handleMessage turns that code into a toast.
 */
package com.brameria.mmtestdrive.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 通过 ShareSDK 把一条 ShareInfoBean 分享到某个平台，结果以 Toast 提示
 */
public class Share implements PlatformActionListener, Handler.Callback {

	private Context context;
	private ShareInfoBean shareInfoBean;

	/**
	 * The context is kept for getting platforms and showing toasts, so it must still be valid when
	 * a callback arrives.
	 */
	public Share(Context context, ShareInfoBean shareInfoBean) {
		this.context = context;
		this.shareInfoBean = shareInfoBean;
	}

	/** 新浪微博分享 */
	public void shareSinaWeibo() {
		// Weibo gets only the text and the logo, with no title or link.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		share(SinaWeibo.NAME, sp);
	}

	/** QQ分享 */
	public void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setTitleUrl(shareInfoBean.getTitleUrl());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		share(QQ.NAME, sp);
	}

	/** QQ空间分享 */
	public void shareQQZone() {
		// QZone takes the same fields as QQ plus the site name and site URL.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setTitleUrl(shareInfoBean.getTitleUrl());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		sp.setSite(shareInfoBean.getSite());
		sp.setSiteUrl(shareInfoBean.getSiteUrl());
		share(QZone.NAME, sp);
	}

	/** 微信好友分享 */
	public void shareWechat() {
		share(Wechat.NAME, wechatParams());
	}

	/** 微信朋友圈分享 */
	public void shareWechatMoments() {
		share(WechatMoments.NAME, wechatParams());
	}

	private Platform.ShareParams wechatParams() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		// The bean's shareType string picks the WeChat mode; any other value, including null,
		// leaves the type unset.
		if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {// 文本分享
			sp.setShareType(Platform.SHARE_TEXT);
		} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {// 图片分享
			sp.setShareType(Platform.SHARE_IMAGE);
		} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {// 网页分享
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		// The bean's titleUrl also serves as the link opened from a web-page share.
		sp.setUrl(shareInfoBean.getTitleUrl());
		return sp;
	}

	private void share(String name, Platform.ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(context, name);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		platform.share(sp);
	}

	/** arg1: 1 成功, 2 失败, 3 取消；回调可能不在UI线程，经 UIHandler 转到UI线程提示 */
	private void sendResult(int arg1) {
		Message msg = new Message();
		msg.arg1 = arg1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendResult(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		sendResult(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult(3);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any code other than 1 or 2 shows the cancel text, e.g. 3 from onCancel.
		String text = msg.arg1 == 1 ? "分享成功" : msg.arg1 == 2 ? "分享失败" : "取消分享";
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		// Returning false reports the message to UIHandler as not consumed.
		return false;
	}
}
