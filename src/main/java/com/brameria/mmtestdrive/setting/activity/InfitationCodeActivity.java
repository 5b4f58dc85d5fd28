/*
 * Shows the user's own invitation code from the cached UserInfo, opens RequestFriendsActivity
 * carrying that code, and submits someone else's code to the server. Views are bound by xUtils
 * ViewInject annotations and filled in by ViewUtils.inject in initView, so the view fields are
 * null before that call. A submit checks the network and a non-empty entry before sending; success
 * closes the page, while a failure code shows the server message and keeps the page open.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.content.Intent;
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
import com.brameria.mmtestdrive.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 邀请码页面
 * 
 */
public class InfitationCodeActivity extends BaseActivity {
	private static final String tag = "InfitationCodeActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_infitation_code)
	private TextView tv_infitation_code;// 显示自己的邀请码
	@ViewInject(R.id.et_infitation_code)
	private EditText et_infitation_code;// 填写他人的邀请码
	@ViewInject(R.id.rl_request)
	private RelativeLayout rl_request;// 进入请求添加好友页面
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_infitation_code);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// Fills every ViewInject field from the layout set in setContentLayout; it must come
		// before any of those fields is touched.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("邀请码");
		// Taken from the cached UserInfo; nothing is fetched from the server here.
		tv_infitation_code.setText(softApplication.getUserInfo().myCode);
		rl_request.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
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
		case R.id.rl_request:// 进入请求添加好友页面
			Intent intent = new Intent(softApplication,
					RequestFriendsActivity.class);
			// Passes the user's own code under the key "myrequestcode".
			intent.putExtra("myrequestcode", softApplication.getUserInfo().myCode);
			startActivity(intent);
			break;
		case R.id.tv_submit:// 提交邀请码
			doSubmit();
			break;
		default:
			break;
		}

	}
 
	/**
	 * 检验邀请码
	 */
	private void doSubmit() {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(this)) {
			// The network is checked before the input, so an offline tap with an empty field shows
			// the network toast.
			showToast(R.string.network_is_not_available);
			return;
		}
		String userId = softApplication.getUserInfo().userId;
		String infitationCode = et_infitation_code.getText().toString().trim();
		// The entry is trimmed first, so whitespace alone counts as empty.
		if (StringUtil.isNullOrEmpty(infitationCode)) {
			showToast("请填写您的邀请码！");
			return;
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			// The entered code is sent as "yourCode" together with the user's id.
			params.put("yourCode", infitationCode);
			Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_ADD_INFITATION_CODE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					// Code 0 shows the message and closes the page; any other code shows the
					// message and stays so the code can be edited; a null result is only logged.
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							showToast(result.msg);
							finish();
							LogUtil.log(tag, Log.INFO, "提交邀请码成功");
						}else {
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)+result.msg);
						}
					}else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}
}
