/*
 * Lets the signed-in user change their password: it shows the account's telephone, requests a
 * verification code for that number, and submits a new password with the typed code. Clicks on the
 * back area, the submit text and the code button all reach onClickEvent, which routes them to
 * finish, doSubmit or getVeridicationCode. A successful code request starts a Timer whose ticks
 * post the shared, decreasing timeCount to myHandler, which shows a countdown on the code button
 * and re-enables it when the count reaches zero. onDestroy cancels the timer and drops pending
 * ticks, and a successful password change closes the screen.
 */
package com.brameria.mmtestdrive.setting.activity;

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
import com.brameria.mmtestdrive.util.VerifyCheck;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** 修改密码 */
public class ModifyPasswordActivity extends BaseActivity
{
	private static final String tag = "ModifyPasswordActivity";

	private TextView tv_textview02;
	private TextView tv_verification_code;
	private RelativeLayout rl_relativeLayout;
	private EditText et_verification_code;
	private EditText et_new_password;
	private String newPassword;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_modify_password);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("提交");
		tv_right_content.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
		// Integer division happens first, so on a 1080-pixel-wide screen the button is 1080 / 16 =
		// 67, times 5 = 335 pixels wide.
		tv_verification_code.getLayoutParams().width = getScreenWidth() / 16 * 5;
		tv_verification_code.setOnClickListener(this);
		rl_relativeLayout = (RelativeLayout) findViewById(R.id.rl_relativeLayout);
		tv_textview02 = (TextView) findViewById(R.id.tv_textview02);
		// The code is always requested for this stored telephone, so the number on screen is the
		// one that receives it.
		tv_textview02.setText(softApplication.getUserInfo().telephone);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
	}

	@Override
	public void initView()
	{

	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_right_content:
			doSubmit();
			break;
		case R.id.tv_verification_code:
			getVeridicationCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVeridicationCode()
	{
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
		}
		else
		{
			String telephone = softApplication.getUserInfo().telephone;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", telephone);
			hashMap.put("state", "1");

			Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
			// The countdown starts only when the server answers with code 0, so a failed request
			// leaves the button clickable for another try.
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
			{

				@Override
				public void onComplete(SubBaseResponse result, String resultString)
				{
					if (null != result)
					{
						if (0 == result.code)
						{
							LogUtil.log(tag, Log.INFO, "获取验证码成功");
							startCountdown();// 开启倒计时
						}
						else
						{
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					}
					else
					{
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});

		}
	}

	/**
	 * 提交
	 */
	private void doSubmit()
	{
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
		}
		else
		{
			String userId = softApplication.getUserInfo().userId;
			String verificationCode = et_verification_code.getText().toString().trim();
			String newPassword = et_new_password.getText().toString().trim();
			// Checks run in this order: empty input, then forbidden characters (which also clears
			// the field), then a length under 6. Because the text is trimmed first, a password of
			// only spaces counts as empty.
			if (null != newPassword && !"".equals(newPassword))
			{
				if (VerifyCheck.isPasswordVerify(newPassword) == false)
				{
					showToast("不可包含中文或空格");
					et_new_password.setText(null);
				}
				else if (newPassword.length() < 6)
				{
					showToast("密码不可少于6位");
				}
				else
				{
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userId", userId);
					try
					{
						// Only the MD5 digest of the password goes into the request, never the
						// plain text.
						hashMap.put("newpassword", CrcUtil.MD5(newPassword));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					hashMap.put("code", verificationCode);
					Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
							ServerInterfaceDefinition.OPT_MODIFY_PASSWORD);

					// The dialog stays up until the callback runs, and the callback dismisses it
					// before any result handling, including a null result.
					showProgressDialog();
					getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
					{

						@Override
						public void onComplete(SubBaseResponse result, String resultString)
						{
							dismissProgressDialog();
							if (null != result)
							{
								if (0 == result.code)
								{
									showToast(result.msg);
									LogUtil.log(tag, Log.INFO, "修改密码成功");
									// Closing the screen on success means a second submit cannot
									// be sent from it.
									finish();
								}
								else
								{
									showToast(result.msg);
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
											+ result.code);
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
											+ result.msg);
								}
							}
							else
							{
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
							}
						}
					});
				}
			}
			else
			{
				showToast("请输入新密码");
				et_new_password.setText(null);
			}
		}
	}

	private int timeCount;
	private Timer timer;
	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * The timer starts from 300, but myHandler subtracts 240, so the user sees a 60-second
	 * countdown.
	 */
	private final int MAXTIME = 5 * 60;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. Its
	 * messages therefore run on the UI thread even though the Timer ticks on its own thread.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == HANDLER_COUNTDOWN)
			{
				// 只显示最后 60 秒
				int curCount = (Integer) msg.obj - 3 * 80;
				if (curCount > 0)
				{
					tv_verification_code.setText("(" + curCount + "s)");
				}
				else
				{
					tv_verification_code.setBackgroundResource(R.drawable.shape_btn_orange);
					tv_verification_code.setText("重新发送");
					tv_verification_code.setClickable(true);
				}

				// Once the count reaches zero, cancelling the timer stops further ticks from
				// driving curCount negative.
				if (curCount <= 0)
				{
					stopCountdown();
				}
			}

		}
	};

	/** 停止倒计时 */
	public void stopCountdown()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		tv_verification_code.setBackgroundResource(R.drawable.shape_btn_orange);
		tv_verification_code.setClickable(true);
		tv_verification_code.setText("重新发送");
	}

	/** 开始倒计时 */
	public void startCountdown()
	{
		// Resetting the shared counter lets a later code request start a fresh 60-second
		// countdown.
		timeCount = MAXTIME;
		tv_verification_code.setBackgroundResource(R.drawable.shape_btn_gray);
		// The button cannot be clicked while the countdown runs, which blocks repeated code
		// requests until it ends or is stopped.
		tv_verification_code.setClickable(false);
		// Cancelling any earlier timer keeps two timers from decrementing the same timeCount,
		// which would make the count fall twice as fast.
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// The post-decrement sends the current value and then lowers it, so the first
				// message carries 300.
				msg.obj = timeCount--;
				myHandler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	@Override
	public void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		// A tick already queued when the timer is cancelled is removed here, so it cannot update
		// the button after the activity is destroyed.
		myHandler.removeMessages(HANDLER_COUNTDOWN);
		super.onDestroy();
	}

}
