/*
 * Lets the user type a problem report and send it to the server. initView hooks the back and
 * confirm views to this activity's click handling, and onClickEvent passes the trimmed text to
 * doSubmit on confirm. doSubmit checks the network and rejects empty text. Otherwise it sends the
 * user id and content in an asynchronous request, showing a progress dialog until the reply
 * arrives. The screen closes only when the reply's code is 0.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.text.TextUtils;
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
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;

import java.util.HashMap;

/** 问题反馈 */
public class ProblemFeedbackActivity extends BaseActivity
{
	/**
	 * Label for every LogUtil call in the reply listener.
	 */
	private static String tag = "ProblemFeedbackActivity";

	private EditText et_feedback;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_problem_feedback);
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("问题反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.tv_feedback_confirm).setOnClickListener(this);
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
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_feedback_confirm:
			// Trimming means input of only spaces becomes empty and is rejected in doSubmit.
			String feedback = et_feedback.getText().toString().trim();
			doSubmit(feedback);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 * 
	 * @param feedback
	 *            反馈内容
	 */
	private void doSubmit(String feedback)
	{
		// Without an available network device nothing is sent; only a toast is shown.
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
		}
		else
		{
			if (!TextUtils.isEmpty(feedback))
			{
				showToast("请留下您宝贵的意见！");
				// The user id from the application's stored user info goes in "userId", the text
				// in "content".
				String userId = softApplication.getUserInfo().userId;
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userId", userId);
				hashMap.put("content", feedback);

				Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_ADD_PROBLEM);
				// The dialog shown here is dismissed first thing in onComplete, whatever the
				// reply.
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
				{

					@Override
					public void onComplete(SubBaseResponse result, String resultString)
					{
						dismissProgressDialog();
						if (null != result)
						{
							// Code 0 shows the server message and closes the screen. Any other
							// code only logs the code and message, leaving the text in place for
							// another try.
							if (0 == result.code)
							{
								showToast(result.msg);
								LogUtil.log(tag, Log.INFO, "反馈问题成功");
								finish();
							}
							else
							{
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
										+ result.code);
								LogUtil.log(tag, Log.INFO,
										getResources().getString(R.string.network_request_msg) + result.msg);
							}
						}
						else
						{
							// A null result is only logged, so the user sees no message.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}
					}
				});
			}
			else
			{
				showToast("评价失败，内容为空");
			}
		}
	}
}
