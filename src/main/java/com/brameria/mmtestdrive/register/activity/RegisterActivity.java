/*
 * Drives phone-number sign-up: the user enters a mobile number, asks for a verification code, then
 * submits number, code and password. Both requests are built by RequestMaker and sent through
 * getNetWorkDate, whose completion callbacks act on the reply. A successful code request starts a
 * Timer whose ticks are posted to the shared Handler, which turns the code button into a
 * countdown. A register reply whose isnormal is "-1" also goes through that Handler, which opens
 * PerfectInformationActivity. onDestroy cancels the timer and drops pending countdown messages.
 */
package com.brameria.mmtestdrive.register.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.login.activity.PerfectInformationActivity;
import com.brameria.mmtestdrive.login.activity.UserAgreementActivity;
import com.brameria.mmtestdrive.register.bean.RegisterInfo;
import com.brameria.mmtestdrive.register.parser.RegisterParser;
import com.brameria.mmtestdrive.register.response.RegisterResponse;
import com.brameria.mmtestdrive.util.CrcUtil;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {
	private static String tag = "RegisterActivity";
	@ViewInject(R.id.rl_title_layout)
	private RelativeLayout rl_title_layout;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_identifying_code)
	private EditText et_identifying_code;
	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;
	@ViewInject(R.id.user_agreement)
	private TextView user_agreement;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	/**
	 * Holds the list from the last successful register reply; with RegisterParser it always has
	 * exactly one entry.
	 */
	private List<RegisterInfo> registerInfos;

	private static final int REGISTER_RETURN_VALUE = 10000;
	/**
	 * Built with no Looper argument while the activity is constructed, so it handles messages on
	 * that thread; ticks posted from the Timer thread therefore update the views there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGISTER_RETURN_VALUE:
				// Username and password are read from the fields when the message is handled, not
				// when it was sent; the RegisterInfo travels as a Serializable extra.
				Intent intent = new Intent(softApplication, PerfectInformationActivity.class);
				intent.putExtra("username", et_username.getText().toString().trim());
				intent.putExtra("password", et_password.getText().toString().trim());
				intent.putExtra("perfectInformation", (RegisterInfo) msg.obj);
				startActivity(intent);
				break;
			case HANDLER_COUNTDOWN:
				int curCount = (Integer) msg.obj;
				// 计数从300开始，显示为60秒倒计时
				curCount -= 240;
				// The posted count starts at MAXTIME and falls by one each tick, so 300 shows 60s
				// and 299 shows 59s. At 240 the value is 0, which resets the button and stops the
				// timer, so the visible countdown lasts 60 ticks.
				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount + "s)");
				} else {
					tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_orange);
					tv_identifying_code.setText("重新发送");
					tv_identifying_code.setClickable(true);
				}
				if (curCount <= 0) {
					stopCountdown();
				}
				break;
			}
		}
	};
	private int timeCount;
	private Timer timer;
	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * Starting value for timeCount; because the handler subtracts 240, changing it changes the
	 * shown length, e.g. 330 would start at 90s.
	 */
	private final int MAXTIME = 300;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		rl_title_layout.setBackgroundResource(R.color.main_behind_footer);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setVisibility(View.GONE);

		tv_identifying_code.setOnClickListener(this);
		// Sets the width to five sixteenths of DensityUtil.getWidth, dividing first in integer
		// arithmetic, e.g. 1080 gives 67 * 5 = 335.
		tv_identifying_code.getLayoutParams().width = DensityUtil.getWidth(this) / 16 * 5;
		user_agreement.setOnClickListener(this);
		tv_register.setOnClickListener(this);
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
		case R.id.tv_identifying_code:
			// 获取验证码
			getIdentifyingCode();
			break;
		case R.id.user_agreement:
			// 用户协议
			Intent userAgreementIntent = new Intent(softApplication, UserAgreementActivity.class);
			startActivity(userAgreementIntent);
			break;
		case R.id.tv_register:
			// 注册
			doRegister();
			break;
		default:
			break;
		}
	}

	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Runs only when NetUtil reports a network; the trimmed number must be non-empty and
			// pass VerifyCheck before any request is sent.
			String username = et_username.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
			} else {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("telephone", username);
				hashMap.put("state", "0");
				Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_GET_REGISTER_CODE); // 获取验证码
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result, String resultString) {
						// A null result is only logged, with no toast; a non-zero code shows the
						// server message and leaves the button clickable.
						if (null != result) {
							if (result.code == 0) {
								showToast(result.msg);
								// The countdown starts only after the server answers with code 0,
								// so a failed request can be retried at once.
								startCountdown();
							} else {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
		}
	}

	private void doRegister() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			String username = et_username.getText().toString().trim();
			String identifyingCode = et_identifying_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty number, bad format, empty
			// code, empty password, then a trimmed password shorter than 6 characters.
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
			} else if (StringUtil.isNullOrEmpty(identifyingCode)) {
				showToast("验证码不能为空");
			} else if (StringUtil.isNullOrEmpty(password)) {
				showToast("密码不能为空");
			} else if (password.length() < 6) {
				showToast("密码不能小于6位");
			} else {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("telephone", username);
				hashMap.put("code", identifyingCode);
				try {
					// Only the MD5 value from CrcUtil is sent; if hashing throws, the request
					// still goes out with no password entry.
					hashMap.put("password", CrcUtil.MD5(password));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Request request = RequestMaker.getInstance().getRequest(hashMap, new RegisterParser(),
						ServerInterfaceDefinition.OPT_REGISTER); // 注册
				// The dialog opened here is dismissed first thing in the callback, on every reply
				// path.
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<RegisterResponse>() {
					@Override
					public void onComplete(RegisterResponse result, String resultString) {
						dismissProgressDialog();
						if (null != result) {
							if (result.code == 0) {
								// Each entry is handled by its isnormal value; any value other
								// than "0", "-1" or "1" is ignored without a message.
								registerInfos = result.registerInfos;
								for (RegisterInfo registerInfo : registerInfos) {
									if (null != registerInfo) {
										if ("0".equals(registerInfo.isnormal)) {
											// 0：用户新增成功
											showToast(R.string.register_success);
										} else if ("-1".equals(registerInfo.isnormal)) {
											// Hands the entry to the handler's
											// REGISTER_RETURN_VALUE case, which opens
											// PerfectInformationActivity with the typed
											// credentials.
											Message message = new Message();
											message.what = REGISTER_RETURN_VALUE;
											message.obj = registerInfo;
											handler.sendMessage(message);
										} else if ("1".equals(registerInfo.isnormal)) {
											// 1：用户已注册，状态为禁用
											showToast(R.string.register_user_disable);
										}
									} else {
										LogUtil.log(tag, Log.INFO, "返回的注册信息为空");
									}
								}
							} else {
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
							}
						} else {
							// Unlike the code request, a null register reply does show a toast.
							showToast(R.string.network_request_error);
						}
					}
				});
			}
		}
	}

	// 停止倒计时
	public void stopCountdown() {
		// Restores the button to its resend state; the handler calls this once the offset count
		// reaches 0.
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_orange);
		tv_identifying_code.setText("重新发送");
	}

	// 开始倒计时
	public void startCountdown() {
		// Resetting the count lets each resend start again from 60s.
		timeCount = MAXTIME;
		tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_gray);
		/* 首先，将按钮设置为不可点击，等待时间结束后再允许点击 */
		tv_identifying_code.setClickable(false);
		// Cancels any earlier timer first, so a new countdown never has two timers decrementing
		// the same timeCount.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after one second and then every second. Each tick posts the current
		// timeCount and decrements it afterwards, so the first message carries 300.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks and removes queued countdown messages, so the handler does not touch
		// the button after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(HANDLER_COUNTDOWN);
		super.onDestroy();
	}
}
