/*
 * Runs the password reset screen: the user enters a phone number, asks the server for a
 * verification code, then submits that code with a new password. Both server calls go through
 * getNetWorkDate and report back to OnCompleteListener callbacks. When a code request succeeds,
 * startCountdown starts a Timer that posts one message per second to the handler. The handler
 * shows the seconds left on the code button and re-enables it at zero. The fields timer and
 * timeCount are shared between the Timer thread and the handler, and onDestroy cancels both so
 * that no tick reaches the views after the screen closes.
 */
package com.brameria.mmtestdrive.login.activity;

import android.annotation.SuppressLint;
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
import com.brameria.mmtestdrive.util.CrcUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: ForgetPasswordActivity
 * @Description: 找回密码
 */
public class ForgetPasswordActivity extends BaseActivity {
	private static final String tag = "ForgetPasswordActivity";
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_confirm_password)
	private EditText et_confirm_password;
	@ViewInject(R.id.rl_title_layout)
	private RelativeLayout rl_title_layout;
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_identifying_code)
	private EditText et_identifying_code;
	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// Every @ViewInject field is null until this injection runs, so it has to come before any
		// use of those fields below.
		ViewUtils.inject(this);
		rl_title_layout.setBackgroundResource(R.color.main_behind_footer);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setVisibility(View.GONE);
		tv_identifying_code.setOnClickListener(this);
		// Integer division sets the code button to 5/12 of the screen width; on a 1080-pixel
		// screen that is 1080/12 = 90, times 5 = 450 pixels.
		tv_identifying_code.getLayoutParams().width = (getScreenWidth() / 12) * 5;
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;

		case R.id.tv_confirm:
			getForgetPassword();
			break;
		}
	}

	/**
	 * 找回密码
	 */
	private void getForgetPassword() {
		// The network check comes before any field is read, so with no network nothing is
		// validated or sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = et_username.getText().toString().trim();
		String code = et_identifying_code.getText().toString().trim();
		String newpassword = et_password.getText().toString().trim();
		String confirmpassword = et_confirm_password.getText().toString().trim();

		// Checks run in this order and only the first failure shows its toast; no request is built
		// unless every check passes.
		if (StringUtil.isNullOrEmpty(userId)) {
			showToast("手机号码不能为空");
		} else if (!VerifyCheck.isMobilePhoneVerify(userId)) {
			showToast("手机号码格式不正确");
		} else if (StringUtil.isNullOrEmpty(code)) {
			showToast("验证码不能为空");
		} else if (StringUtil.isNullOrEmpty(newpassword)) {
			showToast("密码不能为空");
		} else if (newpassword.length() < 6) {
			showToast("密码不能小于6位");
		} else if (!confirmpassword.equals(newpassword)) {
			showToast("两次输入的密码不一直");
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", userId);
			hashMap.put("code", code);
			try {
				// Only the MD5 digest goes to the server. If hashing throws, the newpassword key
				// is missing from the map, but the request is still built and sent.
				hashMap.put("newpassword", CrcUtil.MD5(newpassword));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_FORGET_PASSWORD);
			// Every outcome dismisses this dialog as the first step of onComplete, including a
			// null result.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// A code of 0 means the server accepted the reset. Its message is shown
						// and the screen closes, which returns to the screen that opened it.
						if (result.code == 0) {
							showToast(result.msg);
							finish();
						} else {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						// A null result only writes a log line, so the user sees no toast in this
						// case.
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});

		}

	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String username = et_username.getText().toString().trim();

		if (StringUtil.isNullOrEmpty(username)) {
			showToast("手机号码不能为空");
			// An empty number returns right away. A badly formatted number goes to the end of the
			// method without a return, which has the same effect.
			return;
		} else if (!VerifyCheck.isMobilePhoneVerify(username)) {
			showToast("手机号码格式不正确");
		} else {

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", username);
			// The phone number is sent with a fixed state value to the same endpoint the register
			// code uses.
			hashMap.put("state", "2");
			Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							// The button is disabled and the countdown runs only after the server
							// accepts the request, so a failed request leaves the button usable.
							startCountdown();
						} else {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});

		}

	}

	// 倒计时
	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * At most one Timer is kept. It is replaced on each start and cancelled by stopCountdown and
	 * onDestroy.
	 */
	private Timer timer;
	/**
	 * The Timer thread writes this value. The handler only sees the copy that was boxed into each
	 * message.
	 */
	private int timeCount;
	/**
	 * The server-side count starts here. The button shows only the last 60 seconds of it (see
	 * handleMessage).
	 */
	private final int MAXTIME = 300;

	/**
	 * The Handler is created during field initialisation on the main thread, so handleMessage runs
	 * on the main thread and can touch the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// Subtracting 240 from the count maps it onto a 60-second display. The first tick
				// carries 300, which shows "(60s)". The tick carrying 241 shows "(1s)". The tick
				// carrying 240 gives 0, which restores the button.
				int curCount = (Integer) msg.obj - (MAXTIME - 60);
				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount + "s)");
				} else {
					tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_orange);
					tv_identifying_code.setText("重新发送");
					tv_identifying_code.setClickable(true);
				}
				// Once the count is at zero or below, the timer is stopped so that no further
				// ticks arrive.
				if (curCount <= 0) {
					stopCountdown();
				}
				break;
			}
		}

	};

	/**
	 * This resets the button the same way as the zero branch above. It is harmless to call when no
	 * timer was ever started.
	 */
	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_orange);
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("重新发送");
	}

	public void startCountdown() {
		// The count is reset on every start, so a resend begins again at 60 seconds.
		timeCount = MAXTIME;
		tv_identifying_code.setBackgroundResource(R.drawable.shape_btn_gray);
		tv_identifying_code.setClickable(false);
		// The previous timer is cancelled so that two tasks never decrement the same count.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// Post-decrement boxes the current value and then lowers it, so the first message
				// carries 300 and the field becomes 299.
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so it cannot queue more messages. Then any messages already
		// queued are removed before the views go away.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(HANDLER_COUNTDOWN);
		super.onDestroy();
	}
}
