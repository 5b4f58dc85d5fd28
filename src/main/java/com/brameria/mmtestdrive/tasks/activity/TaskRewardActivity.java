/*
 * Drives a task-reward screen: it loads the user's points, sign-in state, used share channels and
 * two reward lists from the server and fills the views from that reply. Clicks go through
 * onClickEvent to sign-in, a help screen, or one of five share methods that pass ShareSDK share
 * parameters to a platform, with this activity as the listener. The type field joins the two
 * halves: each share click stores a channel code, and a successful share sends that code to the
 * server to add points. After that, getTaskRewardFinish refreshes only the points total. Share
 * results are posted as Messages through UIHandler and turned into toasts in handleMessage.
 */
package com.brameria.mmtestdrive.tasks.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.contant.Constants;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.tasks.adapter.TaskRewardAdapter;
import com.brameria.mmtestdrive.tasks.bean.ActivityTaskRewardListBean;
import com.brameria.mmtestdrive.tasks.bean.TaskRewardListBean;
import com.brameria.mmtestdrive.tasks.parser.TaskRewardParser;
import com.brameria.mmtestdrive.tasks.response.TaskRewardResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Acts as the ShareSDK PlatformActionListener for every share it starts, and as the
 * Handler.Callback that receives the messages those callbacks post through UIHandler.
 */
public class TaskRewardActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {

	/**
	 * Log tag for every LogUtil call in this class.
	 */
	private static final String tag = "TaskRewardActivity";

	private static final int MSG_TOAST =1;
	/**
	 * Message what-codes read by handleMessage. MSG_ACTION_CCALLBACK carries a share result in
	 * arg1 (1 success, 2 error, 3 cancel), and MSG_CANCEL_NOTIFY carries a NotificationManager
	 * plus the notification id to cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Both lists sit inside scrollview, so after each load their heights are set from their rows
	 * and the page scrolls as one piece.
	 */
	@ViewInject(R.id.listview01)
	private ListView listview01;

	@ViewInject(R.id.listview02)
	private ListView listview02;

	// 活动任务奖励
	private TaskRewardAdapter taskRewardAdapter01;
	// 您的任务奖励
	private TaskRewardAdapter taskRewardAdapter02;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	// 我的积分
	@ViewInject(R.id.tv_my_integral)
	private TextView tv_my_integral;

	// 如何获取积分
	@ViewInject(R.id.tv_mmsj_get_points)
	private TextView tv_mmsj_get_points;

	// 签到
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;

	// 活动任务
	@ViewInject(R.id.tv_activity_task)
	private TextView tv_activity_task;

	// 手机通讯录
	@ViewInject(R.id.tv_mobile_communication_record)
	private TextView tv_mobile_communication_record;

	// 任务
	@ViewInject(R.id.tv_task)
	private TextView tv_task;

	// 微信
	@ViewInject(R.id.tv_wechat)
	private TextView tv_wechat;

	// 微信朋友圈
	@ViewInject(R.id.tv_wechatmoments)
	private TextView tv_wechatmoments;

	// QQ空间
	@ViewInject(R.id.tv_qqzone)
	private TextView tv_qqzone;

	// 新浪微博
	@ViewInject(R.id.tv_sinaweibo)
	private TextView tv_sinaweibo;
	
	//QQ
	@ViewInject(R.id.tv_qq)
	private TextView tv_qq;

	/**
	 * Scrolled back to the top once the lists are filled, so the page does not open partway down.
	 */
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	
	/**
	 * Channel code of the last share button clicked: 0 moments, 1 QQ zone, 2 Weibo, 3 WeChat, 4
	 * QQ. These match the shareId cases in getTaskReward, and onComplete reads the field when a
	 * share succeeds.
	 */
	private String type;
	
	/**
	 * Created once, then refilled with the same fixed content on every click before any share
	 * method reads it.
	 */
	private ShareInfoBean shareInfoBean;
	/**
	 * Set by showNotification. The manager is also handed to a delayed message so it can cancel
	 * the notification later.
	 */
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_task_reward);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The adapters must exist here, because initView attaches click listeners to both of them.
		taskRewardAdapter01 = new TaskRewardAdapter(this);
		taskRewardAdapter02 = new TaskRewardAdapter(this);
		shareInfoBean = new ShareInfoBean();
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field from the layout. It must run before any of those views is
		// touched below, or they are still null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("任务");

		tv_sign.setOnClickListener(this);
		tv_mmsj_get_points.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_qqzone.setOnClickListener(this);
		tv_sinaweibo.setOnClickListener(this);
		tv_mobile_communication_record.setOnClickListener(this);
		tv_wechatmoments.setOnClickListener(this);
		tv_qq.setOnClickListener(this);

		// The adapter hands back the clicked row as Serializable, and this listener casts it, so
		// adapter01 may only hold ActivityTaskRewardListBean rows. A true flag means the row
		// qualifies and its id is claimed; otherwise only a toast is shown.
		taskRewardAdapter01
				.setListener(new TaskRewardAdapter.SetTVOnClickListener<Serializable>() {

					@Override
					public void setTVOnClickListener(Serializable obj) {
						ActivityTaskRewardListBean activityTaskRewardListBean = (ActivityTaskRewardListBean) obj;
						if (activityTaskRewardListBean.flag) {
							getCompleteTask(activityTaskRewardListBean.id);
						} else {
							showToast("您还没有达到领取积分要求");
						}
					}
				});

		// Same as the first list, but for TaskRewardListBean rows held by adapter02.
		taskRewardAdapter02
				.setListener(new TaskRewardAdapter.SetTVOnClickListener<Serializable>() {

					@Override
					public void setTVOnClickListener(Serializable obj) {
						TaskRewardListBean taskRewardListBean = (TaskRewardListBean) obj;
						if (taskRewardListBean.flag) {
							getCompleteTask(taskRewardListBean.id);
						} else {
							showToast("您还没有达到领取积分要求");
						}
					}
				});
	}

	@Override
	public void dealLogicAfterInitView() {
		// Loads the whole screen once the views and adapters are ready.
		getTaskReward();
	}

	@Override
	public void onClickEvent(View v) {
		 // The share content is reset on every click, even for buttons that do not share, so the
		 // share methods always read these values.
		 shareInfoBean.setTitle("悦行汽车空中4S店");
		shareInfoBean.setTitleUrl("http://download.example/app/install.html");
		shareInfoBean.setText("快来悦行汽车，各种奖品等你来拿！");
		shareInfoBean.setSite("悦行汽车空中4S店");
		shareInfoBean.setSiteUrl("http://download.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// Each share case stores its channel code before starting the share, because the success
		// callback later reads type.
		case R.id.tv_sinaweibo:
			type="2";
			shareSinaWeibo();
			break;
		case R.id.tv_wechat:
			type="3";
			shareWechat();
			break;
		case R.id.tv_qq:
			type="4";
			shareQQ();
			break;
		case R.id.tv_wechatmoments:
			type="0";
			shareWechatMoments();
			break;
		case R.id.tv_qqzone:
			type="1";
			shareQQZone();
			break;
		case R.id.tv_mmsj_get_points:
			Intent intent = new Intent(softApplication,
					HowGetPointsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_sign:
			// The button text serves as the signed-in flag. Both getTaskReward and getSign write
			// "已签到" into it, so a second sign-in request is skipped without asking the server.
			if ("已签到".equals(tv_sign.getText().toString().trim())) {
				showToast("已签到，请明天再来！");
			} else {
				getSign();
			}
			break;

		}
	}

	/***
	 * 请求服务端获取活动及任务奖励列表
	 */
	private void getTaskReward() {
		// With no network a toast is shown and nothing is requested. The progress dialog is not
		// opened, so nothing is left to dismiss.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new TaskRewardParser(),
				ServerInterfaceDefinition.OPT_GET_TASK_REWARD_LIST);
		// The dialog opens just before the request and is dismissed first in the callback,
		// whatever the outcome.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TaskRewardResponse>() {

			@Override
			public void onComplete(TaskRewardResponse result, String err) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						tv_my_integral.setText(String.valueOf(result.myIntegral));
						// Only the exact value "未签到" keeps the orange style and the server's own
						// text. Any other value, null included, shows the grey signed-in state.
						if ("未签到".equals(result.sign)) {
							tv_sign.setBackgroundResource(R.drawable.shape_btn_orange);
							tv_sign.setText(result.sign);
						} else {
							tv_sign.setBackgroundResource(R.drawable.shape_btn_gray);
							tv_sign.setText("已签到");
						}
						
						if (!StringUtil.isNullOrEmpty(result.shareBeans)) {
							// Every entry of shareBeans greys out its share button. Integer.valueOf throws
							// on a non-numeric shareId, and codes outside 0 to 4 change nothing.
							for (int i = 0; i < result.shareBeans.size(); i++) {
							switch(Integer.valueOf(result.shareBeans.get(i).shareId)){
							case 0://微信朋友圈
								tv_wechatmoments.setText("已分享");
								tv_wechatmoments.setBackgroundResource(R.drawable.shape_btn_black);
								tv_wechatmoments.setClickable(false);
								break;
							case 1://QQ空间
								tv_qqzone.setText("已分享");
								tv_qqzone.setBackgroundResource(R.drawable.shape_btn_black);
								tv_qqzone.setClickable(false);
								break;
							case 2://新浪微博
								tv_sinaweibo.setText("已分享");
								tv_sinaweibo.setBackgroundResource(R.drawable.shape_btn_black);
								tv_sinaweibo.setClickable(false);
								break;
							case 3://微信
								tv_wechat.setText("已分享");
								tv_wechat.setBackgroundResource(R.drawable.shape_btn_black);
								tv_wechat.setClickable(false);
								break;
							case 4://QQ
								tv_qq.setText("已分享");
								tv_qq.setBackgroundResource(R.drawable.shape_btn_black);
								tv_qq.setClickable(false);
								break;
							}	
							}
						}
						
						// A missing or empty list hides its section header instead of showing an
						// empty list.
						if (!StringUtil.isNullOrEmpty(result.activityTaskRewardListBeans)) {
							taskRewardAdapter01
									.setLists(result.activityTaskRewardListBeans);
							listview01.setAdapter(taskRewardAdapter01);
							setListViewHeightBasedOnChildren(listview01);
							taskRewardAdapter01.notifyDataSetChanged();
						} else {
							tv_activity_task.setVisibility(View.GONE);
							// 后台没有返回任务活动列表
							LogUtil.log(tag, Log.INFO, "请从后台填写相关信息");
						}

						if (!StringUtil.isNullOrEmpty(result.taskRewardListBeans)) {

							// 您的任务奖励
							taskRewardAdapter02
									.setLists(result.taskRewardListBeans);
							listview02.setAdapter(taskRewardAdapter02);
							setListViewHeightBasedOnChildren(listview02);
							taskRewardAdapter02.notifyDataSetChanged();
						} else {
							tv_task.setVisibility(View.GONE);
							// 后台没有返回用户任务奖励列表
							LogUtil.log(tag, Log.INFO, "请从后台填写相关信息");
						}
						// Turning off focus on both lists before scrolling to 0,0 keeps the scroll
						// view at the top after the lists are filled.
						listview01.setFocusable(false);
						listview02.setFocusable(false);
						scrollview.smoothScrollTo(0, 0);
					} else {
						// A non-zero code is only logged, so the screen keeps whatever it showed
						// before.
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}

		});
	}

	/***
	 * 完成签到
	 */
	private void getSign() {
		// Same network check, user id and dialog handling as getTaskReward, sent to the sign-in
		// endpoint with a plain SubBaseParser.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_GET_TAST_SIGN);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String err) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						// On success the button is updated locally rather than reloading the
						// screen. getTaskRewardFinish then refetches only the points total, and
						// the server's message is shown.
						tv_sign.setBackgroundResource(R.drawable.shape_btn_gray);
						tv_sign.setText("已签到");
						getTaskRewardFinish();
						showToast(result.msg);
					} else {
						// On failure the server's message is shown to the user as well as logged.
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}

		});
	}

	/***
	 * 完成任务，领取任务奖励积分
	 */
	private void getCompleteTask(String taskId) {
		// Claims the reward for taskId. On success only the server message is shown, and neither
		// the points nor the lists are refreshed here.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		maps.put("taskId", taskId);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_GET_COMPLETE_TASK);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String err) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {
						showToast(result.msg);
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}
		});
	}

	/***
	 * 重新获取任务奖励列表，刷新我的积分
	 */
	private void getTaskRewardFinish() {
		// Calls the same endpoint and parser as getTaskReward, but shows no progress dialog and
		// uses only myIntegral. Sign state, shares and lists in the reply are ignored.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new TaskRewardParser(),
				ServerInterfaceDefinition.OPT_GET_TASK_REWARD_LIST);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TaskRewardResponse>() {

			@Override
			public void onComplete(TaskRewardResponse result, String err) {
				if (result != null) {
					if (result.code == 0) {
						tv_my_integral.setText(String.valueOf(result.myIntegral));
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}

		});
	}
	
	/**
	 * Reports a completed share for the channel code passed in; the parameter hides the field of
	 * the same name. Success triggers getTaskRewardFinish to show the new points. Failure is only
	 * logged, with no dialog or toast.
	 */
	private void addShareAfterScore(String type){
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userId", userId);
		maps.put("type", type);
		Request request = RequestMaker.getInstance().getRequest(maps,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_ADD_SHARE_SCORE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String err) {
				if (result != null) {
					if (result.code == 0) {
						getTaskRewardFinish();
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_code)
								+ result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(
								R.string.network_request_msg)
								+ result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(
							R.string.network_request_error));
				}
			}

		});
	}

	/**
	 * Decodes the logo2 resource and writes it as PNG to FILE_PATH_SHARE/logo2.png, the same path
	 * every share method passes as its image. It then returns the decoded bitmap.
	 */
	private Bitmap getIconBitmapPNG() {

		String filedir = Constants.FILE_PATH_SHARE;
		File dir = new File(filedir);
		// Creates the share directory first so the file can be created inside it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream is = (InputStream) getResources().openRawResource(
				R.drawable.logo2);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();

		File file = new File(Constants.FILE_PATH_SHARE + "/logo2.png");
		FileOutputStream foutput = null;
		try {
			file.createNewFile();
			foutput = new FileOutputStream(file);
		} catch (IOException e) {

			e.printStackTrace();
		}

		// PNG is lossless, so the quality value 50 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 50, foutput);
		try {
			foutput.flush();
			foutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * 新浪微博分享
	 */
	public void shareSinaWeibo() {
		 // Weibo gets only the text and the logo image path, with no title or link.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");

		 Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		 sina.SSOSetting(false);
		 sina.setPlatformActionListener(this); // 设置分享事件回调
		 // 执行图文分享
		 sina.share(sp);

		sina.authorize();
	}

	/**
	 * QQ分享
	 */
	public void shareQQ() {
		 // QQ gets a title, a title link, text and the image; the local variable name does not
		 // change which platform is used.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle(shareInfoBean.getTitle());
		 sp.setTitleUrl(shareInfoBean.getTitleUrl()); // 标题的超链接
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		
		 Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
		 qzone.setPlatformActionListener(this); // 设置分享事件回调
		 // 执行图文分享
		 qzone.share(sp);
	}

	/**
	 * QQZone空间分享
	 */
	public void shareQQZone() {
		 // Q zone gets everything QQ gets, plus the site name and site link from shareInfoBean.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle(shareInfoBean.getTitle());
		 sp.setTitleUrl(shareInfoBean.getTitleUrl()); // 标题的超链接
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		 sp.setSite(shareInfoBean.getSite());
		 sp.setSiteUrl(shareInfoBean.getSiteUrl());
		
		 Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		 qzone.setPlatformActionListener(this); // 设置分享事件回调
		 // 执行图文分享
		 qzone.share(sp);
	}

	/**
	 * 微信好友分享
	 */
	public void shareWechat() {
		 // The share-type string is mapped to a Platform constant. onClickEvent always sets
		 // "SHARE_WEBPAGE", so the web page branch is taken and the fixed link below is what gets
		 // shared. A string matching no branch leaves the share type unset.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle(shareInfoBean.getTitle());
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		 if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {// 文本分享
				sp.setShareType(Platform.SHARE_TEXT);
			} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {// 图片分享
				sp.setShareType(Platform.SHARE_IMAGE);
			} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {// 网页分享
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}
			sp.setUrl("http://download.example/app/install.html");
		 Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		 wechat.setPlatformActionListener(this); // 设置分享事件回调
		 // 执行图文分享
		 wechat.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 */
	public void shareWechatMoments() {
		 // Same parameter building as shareWechat, sent to the moments platform instead.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle(shareInfoBean.getTitle());
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/logo2.png");
		 if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {// 文本分享
				sp.setShareType(Platform.SHARE_TEXT);
			} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {// 图片分享
				sp.setShareType(Platform.SHARE_IMAGE);
			} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {// 网页分享
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}
		 sp.setUrl("http://download.example/app/install.html");
		
		 Platform wechatMoments =
		 ShareSDK.getPlatform(this,
		 WechatMoments.NAME);
		 wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
		 // 执行图文分享
		 wechatMoments.share(sp);
	}

	/**
	 * 显示通知
	 * 
	 * @param cancel
	 *            多少毫秒之后隐藏，不大于0则不自动隐藏
	 * @param text
	 *            通知内容
	 */
	private void showNotification(long cancel, String text) {
		// One fixed id is used for cancel, notify and the delayed message, so each new
		// notification replaces the previous one. If cancel is greater than 0, a MSG_CANCEL_NOTIFY
		// is posted after that many milliseconds; for example 3000 removes it after about three
		// seconds, and 0 or less leaves it showing.
		Context context = SoftApplication.softApplication
				.getApplicationContext();
		mNotificationManager = (NotificationManager) SoftApplication.softApplication
				.getSystemService(SoftApplication.NOTIFICATION_SERVICE);

		mNotificationManager
				.cancel(165191050);

		mNotification = new Notification(R.drawable.logo2, text,
				System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(), 0);
		mNotification.setLatestEventInfo(context, "悦行汽车", text, pendingIntent);
		mNotification.flags = 16;
		mNotification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		mNotificationManager
				.notify(165191050,
						mNotification);

		if (cancel > 0) {
			Message msg = new Message();
			msg.what = MSG_CANCEL_NOTIFY;
			msg.obj = mNotificationManager;
			msg.arg1 = 165191050;
			UIHandler.sendMessageDelayed(msg, cancel, this);
		}
	}

	/**
	 * The cancel result is not shown here; it is posted to handleMessage with arg1 3 and the
	 * action in arg2.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Reports share points right away using the current type field, so the channel credited is the
	 * last one clicked. It then posts arg1 1 so handleMessage shows the success toast.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		//分享成功增加积分
		addShareAfterScore(type);
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Unlike the other two callbacks, this one puts the Throwable in obj instead of the platform.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showToast("分享成功");
			}
				break;
			case 2: {
				// 失败
				showToast("分享失败");
			}
				break;
			case 3: {
				// 取消
				showToast("取消分享");
			}
				break;
			}
		}
			break;
			
		case MSG_CANCEL_NOTIFY:
			// The manager comes from showNotification; a null obj is skipped rather than
			// cancelled.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
			break;

		}
		return false;
	}


}
