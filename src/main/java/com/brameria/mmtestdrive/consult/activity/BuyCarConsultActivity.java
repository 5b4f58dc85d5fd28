/*
 * Collects a pre-purchase enquiry and posts it to the server, closing the screen when the server
 * answers with code 0. initView wires the back arrow and the submit button to onClickEvent, which
 * routes the submit tap to submit. submit checks the text and the network before any request and
 * shows the progress dialog. The completion listener dismisses the dialog before it acts on the
 * parsed SubBaseResponse.
 */
package com.brameria.mmtestdrive.consult.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;

import java.util.HashMap;

/**
 * 预购咨询：填写想咨询的内容提交给服务器，显示服务器的答复
 */
public class BuyCarConsultActivity extends BaseActivity {

	private EditText et_buycar_consult;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_buycar_consult);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("预购咨询");
		et_buycar_consult = (EditText) findViewById(R.id.et_buycar_consult);
		findViewById(R.id.tv_buycar).setOnClickListener(this);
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
		case R.id.tv_buycar:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Trimmed, so text of only spaces counts as empty and is refused before the network is
		// checked.
		String content = et_buycar_consult.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(content)) {
			showToast("请输入咨询内容");
			return;
		}
		// Returning here skips showProgressDialog, so an offline tap leaves no loading dialog up.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// A guest sends an empty userId instead of being sent to log in; getUserInfo is read only
		// when isLogin is true.
		params.put("userId", softApplication.isLogin() ? softApplication.getUserInfo().userId : "");
		params.put("content", content);
		showProgressDialog();
		getNetWorkDate(RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_GET_BUYCAR_CONSULT), new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// A null result means nothing was parsed; the dialog above has already been
				// dismissed on every path.
				if (result == null) {
					showToast("连接服务器失败");
				} else if (result.code == 0) {
					// The server's msg wins, and the fixed text is used only when msg is null or
					// empty; a server msg of "提交成功，我们会尽快与您联系" is shown as is.
					showToast(StringUtil.isNullOrEmpty(result.msg) ? "提交成功" : result.msg);
					finish();
				} else {
					// Any nonzero code shows the server's msg and keeps the screen open with its
					// text for another try.
					showToast(result.msg);
				}
			}
		});
	}
}
