/*
 * Runs the login screen and the steps that follow a successful login. doLogin validates the phone
 * number and password, sends the MD5 of the password to the login endpoint, and on success logs
 * the returned userId into the EaseMob chat SDK. Only when that chat login succeeds does the code
 * store the user in SoftApplication and SharedPrefHelper, load the chat groups and conversations,
 * and sync the contacts through processContactsAndGroups. The activity then closes, after first
 * opening the profile-completion screen if the server asks for it. Saved credentials with the
 * remember flag make dealLogicAfterInitView call doLogin automatically. A chat login error clears
 * that flag.
 */
package com.brameria.mmtestdrive.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.spfs.SharedPrefHelper;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.parser.UserInfoParser;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;
import com.brameria.mmtestdrive.register.activity.RegisterActivity;
import com.brameria.mmtestdrive.register.bean.RegisterInfo;
import com.brameria.mmtestdrive.util.CrcUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LoginActivity
 * @Description:登陆界面
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.rl_title_layout)
	private RelativeLayout rl_title_layout;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_login)
	private TextView tv_login;
	@ViewInject(R.id.user_agreement)
	private TextView user_agreement;// 用户协议
	@ViewInject(R.id.tv_user_register)
	private TextView tv_user_register;// 用户注册
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;// 忘记密码
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	private static String tag = "LoginActivity";

	/**
	 * This holds the server's user record from the moment the login response arrives. The chat
	 * callbacks read it later.
	 */
	private UserInfo userInfo;
	/**
	 * Created before the views are set up and filled only with userId and isnormal when the
	 * profile-completion screen is opened.
	 */
	private RegisterInfo registerInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void dealLogicBeforeInitView() {
		registerInfo = new RegisterInfo();

	}

	@Override
	public void initView() {
		// The injected views are null until this call runs.
		ViewUtils.inject(this);
		rl_title_layout.setBackgroundResource(R.color.main_behind_footer);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setVisibility(View.GONE);
		tv_login.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		user_agreement.setOnClickListener(this);
		tv_user_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// 记住账号时用保存的手机号和密码自动登录
		boolean isAutoLogin = SharedPrefHelper.getInstance().isRememberAccount();
		// The saved phone number and password pass through the same validation and hashing as
		// typed input, because doLogin is the only entry point.
		if (isAutoLogin) {
			String username = SharedPrefHelper.getInstance().getPhoneNumber();
			String password = SharedPrefHelper.getInstance().getPassword();
			doLogin(username, password);
		}
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_login:
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			doLogin(username, password);

			break;
		case R.id.user_agreement: // 用户协议
			Intent userAgreementIntent = new Intent(softApplication, UserAgreementActivity.class);
			startActivity(userAgreementIntent);
			break;
		case R.id.tv_user_register: // 用户注册
			Intent registerIntent = new Intent(softApplication, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.tv_forget_password:// 忘记密码
			Intent forgetPasswordIntent = new Intent(softApplication, ForgetPasswordActivity.class);
			startActivity(forgetPasswordIntent);
			break;

		}
	}

	/**
	 * 登陆方法
	 */
	private void doLogin(final String username, final String password) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (StringUtil.isNullOrEmpty(username)) {
			showToast("手机号码不能为空");
			return;
		} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
			showToast("手机号码格式不正确");
			return;
		}
		if (StringUtil.isNullOrEmpty(password)) {
			showToast("密码不能为空");
			return;
		} else if (password.length() < 6) {
			showToast("密码不能小于6位");
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("telephone", username);
		try {
			// Only the digest is sent. If hashing throws, the password key is left out of the
			// request.
			hashMap.put("password", CrcUtil.MD5(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = RequestMaker.getInstance().getRequest(hashMap, new UserInfoParser(),
				ServerInterfaceDefinition.OPT_LOGIN);
		// Each branch that follows dismisses this dialog. On the success path that happens only
		// after the chat login callback runs.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UserInfoResponse>() {
			@Override
			public void onComplete(final UserInfoResponse result, String resultString) {
				if (result != null) {
					if (result.code == 0) {
						userInfo = result.userInfo;
						if (userInfo != null) {
							// The chat account is identified by the server's userId and not by the
							// phone number. Nothing is saved locally until onSuccess runs.
							EMChatManager.getInstance().login(userInfo.userId, "<easemob-password>", new EMCallBack() {
								@Override
								public void onSuccess() {
									try {
										SoftApplication.setImages(userInfo.images);
										softApplication.setUserInfo(userInfo);
										softApplication.setLoginStatus(true);
										SharedPrefHelper.getInstance().setPhoneNumber(username);
										// The password is stored exactly as the user typed it, not
										// hashed, because auto-login passes it back through
										// doLogin, which hashes it again.
										SharedPrefHelper.getInstance().setPassword(password);
										SharedPrefHelper.getInstance().setRememberAccount(true);

										// 加载所有本地群和会话
										EMGroupManager.getInstance().loadAllGroups();
										// Groups and conversations are loaded from local storage
										// before processContactsAndGroups fetches the contact and
										// group data from the server.
										EMChatManager.getInstance().loadAllConversations();
										// 处理好友和群组
										processContactsAndGroups();
										// The logged-in user is saved as a contact too, with their
										// nickname and photo.
										UserDao userDao = new UserDao(softApplication);
										User user = new User();
										user.setUsername(userInfo.userId);
										user.setNick(userInfo.name);
										user.setAvatar(userInfo.photo);
										userDao.saveContact(user);
										LogUtil.log(tag, Log.INFO, "===========登录环信成功========");
										// Only "-1" opens the profile-completion screen, passing
										// the userId, isnormal and the raw credentials. "0" and
										// "1" are only logged, and every case falls through to
										// finish().
										if ("-1".equals(userInfo.isnormal)) {// 需要填写资料
											Intent intent = new Intent(softApplication, PerfectInformationActivity.class);
											registerInfo.userId = userInfo.userId;
											registerInfo.isnormal = userInfo.isnormal;
											intent.putExtra("perfectInformation", registerInfo);
											intent.putExtra("username", username);
											intent.putExtra("password", password);
											startActivity(intent);
											LogUtil.log(tag, Log.INFO, "用户资料填写太少，需要补全资料");

										} else if ("0".equals(userInfo.isnormal)) {// 用户正常登录
											LogUtil.log(tag, Log.INFO, "用户正常登录，用户资料齐全");
										} else if ("1".equals(userInfo.isnormal)) {// 用户被禁用
											LogUtil.log(tag, Log.INFO, "用户被禁用");
										}
										// Push delivery is resumed only if it had been stopped.
										if (JPushInterface.isPushStopped(getApplicationContext())) {
											JPushInterface.resumePush(getApplicationContext());
										}
										// The toast goes through runOnUiThread so that it reaches
										// the main thread whichever thread calls this callback.
										runOnUiThread(new Runnable() {
											public void run() {
												showToast(result.msg);
											}
										});
										dismissProgressDialog();
										finish();
									} catch (Exception e) {
										// Any exception here, including an EaseMobException from
										// processContactsAndGroups, undoes the login. The login
										// status and the saved credentials set above are not
										// reverted in this block.
										e.printStackTrace();
										// 取好友或者群聊失败，退出登录
										new Thread(new Runnable() {
											public void run() {
												LogUtil.log(tag, Log.INFO, "=======获取好友与群失败！");
												// Logout runs on its own thread so the callback is
												// not held up while it finishes.
												SoftApplication.getInstance().logout(null);
											}
										}).start();
										dismissProgressDialog();
										runOnUiThread(new Runnable() {
											public void run() {
												showToast("登录失败，请稍后重新登录！");
											}
										});
										// The early return skips the nickname update below, which
										// is reached only after the try block completes.
										return;
									}
									// A failed nickname update is only logged. It does not undo
									// the login.
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
											userInfo.name);
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									LogUtil.log(tag, Log.INFO, "=========登录环形失败==========");
									// The chat login failed, so the app's user record is cleared
									// and the remember flag is turned off, which stops the next
									// launch from retrying automatically.
									SoftApplication.userInfo = null;
									softApplication.setLoginStatus(false);
									SharedPrefHelper.getInstance().setRememberAccount(false);
									dismissProgressDialog();
									runOnUiThread(new Runnable() {
										public void run() {
											showToast("登录失败，请稍后重新登录！");
										}
									});
								}
							});

						} else {
							// The server reported success but sent no user record, so the dialog
							// is closed and the event is only logged.
							dismissProgressDialog();
							LogUtil.log(tag, Log.INFO, "========返回的注册信息为空===========");
						}

					} else {
						dismissProgressDialog();
						// For a non-zero code the server's own message is shown to the user.
						showToast(result.msg);
					}
				} else {
					dismissProgressDialog();
					// A null result means no usable response came back, so the generic request
					// error is shown.
					showToast(R.string.network_request_error);
				}
			}
		});
	}

	/**
	 * 处理好友和群组
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 获取好友列表
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		// 保存好友列表
		EMLog.d("roster", "contacts size: " + usernames.size());
		// The map is keyed by chat username, so each contact appears once.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			// No nickname has been set at this point, so the header letter comes from the
			// username.
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		// The two fixed entries use reserved keys. setUserHearder is not called for them, so each
		// sets its own header or none.
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		SoftApplication.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();

		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();

	}

	/**
	 * 设置用户的首字母头
	 */
	protected void setUserHearder(String username, User user) {
		// The nickname is used when it is non-empty, otherwise the username. Either way it must be
		// non-empty, because charAt(0) below reads the first character.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		// The new-friends entry gets an empty header.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			// A name starting with a digit, such as a phone-number username, goes under "#".
			user.setHeader("#");
		} else {
			// Only the first character is converted with HanziToPinyin, and the first letter of
			// the result becomes the uppercase header.
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// The lower-case form of the header is checked, and anything outside a to z goes under
			// "#", so every header is either "", "#" or an uppercase ASCII letter.
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
