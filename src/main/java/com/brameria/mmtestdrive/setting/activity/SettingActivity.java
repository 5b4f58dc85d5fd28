/*
 * Settings screen whose rows open sub-screens, share the app, check for updates or log out; view
 * fields are bound by xUtils injection, and every row routes its click through onClickEvent. Most
 * rows open their target only when softApplication.isLogin() is true and send the user to
 * LoginActivity otherwise; the share, about and update rows skip that check. The logout button is
 * shown only while logged in, and its visibility is set again in onResume. Logging out clears
 * chat, push, account and cached-image state, then rearranges the activities held in
 * SoftApplication.unDestroyActivityList.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chatui.db.UserDao;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.main.activity.AboutUsActivity;
import com.brameria.mmtestdrive.setting.UpdateVersion;
import com.brameria.mmtestdrive.slidingmenu.SlidingFragmentActivity;
import com.brameria.mmtestdrive.tasks.activity.TaskRewardActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Log tag passed to LogUtil.
	 */
	private static String tag = "SettingActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_modify_password)
	private RelativeLayout rl_modify_password;// 修改密码

	@ViewInject(R.id.rl_message_push)
	private RelativeLayout rl_message_push;// 推送

	@ViewInject(R.id.rl_setting_grab)
	private RelativeLayout rl_setting_grab;// 抢试驾设置

	@ViewInject(R.id.rl_reward_task)
	private RelativeLayout rl_reward_task;// 任务奖励

	@ViewInject(R.id.rl_friends_share)
	private RelativeLayout rl_friends_share;// 分享给好友

	@ViewInject(R.id.rl_infitation_code)
	private RelativeLayout rl_infitation_code;// 邀请码

	@ViewInject(R.id.rl_about_us)
	private RelativeLayout rl_about_us;// 关于我们

	@ViewInject(R.id.rl_version_update) // 版本更新
	private RelativeLayout rl_version_update;

	@ViewInject(R.id.rl_score)
	private RelativeLayout rl_score;

	@ViewInject(R.id.rl_problem_feedback)
	private RelativeLayout rl_problem_feedback;// 问题反馈

	@ViewInject(R.id.loginout_button)
	private Button loginout_button;// 退出

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void dealLogicBeforeInitView() {
		LogUtil.log(tag, Log.INFO, "用户是否登录：（登录true,没有登录false）" + softApplication.isLogin());
	}

	@Override
	public void initView() {

		// Must run before any @ViewInject field is used; until then every one of those fields is
		// null.
		ViewUtils.inject(this);

		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		tv_title.setText("设置");

		rl_modify_password.setOnClickListener(this);
		rl_message_push.setOnClickListener(this);

		rl_setting_grab.setOnClickListener(this);
		rl_reward_task.setOnClickListener(this);
		rl_friends_share.setOnClickListener(this);
		rl_infitation_code.setOnClickListener(this);

		rl_about_us.setOnClickListener(this);

		rl_version_update.setOnClickListener(this);

		rl_score.setOnClickListener(this);

		rl_problem_feedback.setOnClickListener(this);
		loginout_button.setOnClickListener(this);

		// Hides logout for guests here, and onResume repeats this check.
		if (!softApplication.isLogin()) {
			loginout_button.setVisibility(View.GONE);
		} else {
			loginout_button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	protected void onResume() {
		// Checked again on every resume, so the button appears after returning from LoginActivity
		// with a successful login.
		if (!softApplication.isLogin()) {
			loginout_button.setVisibility(View.GONE);
		} else {
			loginout_button.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// Login-gated row: a guest gets only LoginActivity, and nothing here reopens the tapped
		// screen after the login. The same pattern repeats for push, grab, reward, invitation,
		// score and feedback.
		case R.id.rl_modify_password:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(ModifyPasswordActivity.class);
			}
			break;
		case R.id.rl_message_push:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(PushMessageActivity.class);
			}
			break;
		case R.id.rl_setting_grab:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(GrabSettingActivity.class);
			}
			break;
		case R.id.rl_reward_task:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(TaskRewardActivity.class);
			}
			break;
		// Opens without a login check.
		case R.id.rl_friends_share:
			startIntent(ShareFriendsActivity.class);
			break;
		case R.id.rl_infitation_code:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(InfitationCodeActivity.class);
			}
			break;
		case R.id.rl_version_update:
			// A new UpdateVersion is built on each tap, and the version check runs from it.
			UpdateVersion mUpdateVersion = new UpdateVersion(this);
			mUpdateVersion.getVersionUpgrade();

			break;
		case R.id.rl_score:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(ScoreActivity.class);
			}
			break;
		case R.id.rl_about_us:
			startIntent(AboutUsActivity.class);
			break;
		case R.id.rl_problem_feedback:
			if (!softApplication.isLogin()) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				startIntent(ProblemFeedbackActivity.class);
			}
			break;
		case R.id.loginout_button:
			// 环信退出登录
			finish();
			// The user's contact is deleted with userId before SoftApplication.userInfo is set to
			// null on the next steps, so this order must stay.
			EMChatManager.getInstance().logout();// 此方法为同步方法,即为了防止影响代码逻辑,无需进行回调，可直接在登出程序之后执行
			UserDao userDao = new UserDao(softApplication);
			userDao.deleteContact(softApplication.getUserInfo().userId);

			SoftApplication.userInfo = null;
			softApplication.setLoginStatus(false);

			SharedPrefHelper sp = SharedPrefHelper.getInstance();
			// Account remembering is turned off, separately from the login flag above.
			sp.setRememberAccount(false);

			startIntent(LoginActivity.class);
			// Finishes and removes the last activity in the list, then opens or closes the sliding
			// menu of the one before it. This needs at least two entries, and the entry at i - 2
			// must be a SlidingFragmentActivity, or the cast throws. For example, with size 3,
			// index 2 is finished and removed and index 1 is toggled.
			int i = SoftApplication.unDestroyActivityList.size();
			SoftApplication.unDestroyActivityList.get(i - 1).finish();
			SoftApplication.unDestroyActivityList.remove(i - 1);
			SlidingFragmentActivity mSlidingFragmentActivity = (SlidingFragmentActivity) SoftApplication.unDestroyActivityList
					.get(i - 2);
			mSlidingFragmentActivity.toggle();
			// Push is stopped only if it is not already stopped.
			if (!JPushInterface.isPushStopped(getApplicationContext())) {
				JPushInterface.stopPush(getApplicationContext());
			}
			// The shared image collection is cleared only when StringUtil reports it as not null
			// or empty.
			if (!StringUtil.isNullOrEmpty(SoftApplication.getImages())) {
				SoftApplication.getImages().clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an explicit Intent from this activity to cls and starts it, with no extras.
	 */
	private void startIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, cls);
		startActivity(intent);
	}

}
