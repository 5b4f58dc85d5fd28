/*
 * Lets the user pick one of five complaint reasons for a test-drive order, add free text and send
 * the complaint to the server. The order id comes from the "bundle" extra of the starting Intent.
 * Row taps and button checks keep at most one button checked and store the reason code, "1" to
 * "5", in state, the same way the refund screen does. The confirm button runs doConfirm, which
 * checks the network and the reason, posts the form, and closes the screen when the result code is
 * zero.
 */
package com.brameria.mmtestdrive.order.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我要投诉
 */
public class ComplainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String tag = "ComplainActivity";
	private String cardriveorderId;// 订单id
	/**
	 * Holds the reason code sent as the "state" parameter: "1" to "5" for rb_radiobutton01 to
	 * rb_radiobutton05. It is null until a button is first checked.
	 */
	private String state;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;// 返回按钮
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 页面标题

	@ViewInject(R.id.rb_radiobutton01)
	private RadioButton rb_radiobutton01;
	@ViewInject(R.id.rb_radiobutton02)
	private RadioButton rb_radiobutton02;
	@ViewInject(R.id.rb_radiobutton03)
	private RadioButton rb_radiobutton03;
	@ViewInject(R.id.rb_radiobutton04)
	private RadioButton rb_radiobutton04;
	@ViewInject(R.id.rb_radiobutton05)
	private RadioButton rb_radiobutton05;

	@ViewInject(R.id.rl_relativelayout01)
	private RelativeLayout rl_relativelayout01;
	@ViewInject(R.id.rl_relativelayout02)
	private RelativeLayout rl_relativelayout02;
	@ViewInject(R.id.rl_relativelayout03)
	private RelativeLayout rl_relativelayout03;
	@ViewInject(R.id.rl_relativelayout04)
	private RelativeLayout rl_relativelayout04;
	@ViewInject(R.id.rl_relativelayout05)
	private RelativeLayout rl_relativelayout05;

	@ViewInject(R.id.et_edittext)
	private EditText et_edittext;

	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	private List<RadioButton> rb_list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_complain);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The starting Intent must carry a "bundle" extra, or getBundleExtra returns null and
		// getString throws here.
		cardriveorderId = getIntent().getBundleExtra("bundle").getString(
				"cardriveorderId");
		rb_list = new ArrayList<RadioButton>();
	}

	@Override
	public void initView() {
		// Must run before any injected view is touched, because every @ViewInject field stays null
		// until it does.
		ViewUtils.inject(this);
		// 头部返回按钮的使用
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		// 标题
		tv_title.setText("我要投诉");

		rb_list.add(rb_radiobutton01);
		rb_list.add(rb_radiobutton02);
		rb_list.add(rb_radiobutton03);
		rb_list.add(rb_radiobutton04);
		rb_list.add(rb_radiobutton05);

		rb_radiobutton01.setOnCheckedChangeListener(this);
		rb_radiobutton02.setOnCheckedChangeListener(this);
		rb_radiobutton03.setOnCheckedChangeListener(this);
		rb_radiobutton04.setOnCheckedChangeListener(this);
		rb_radiobutton05.setOnCheckedChangeListener(this);

		// Each row takes the tap so the user does not have to hit the small button; onClickEvent
		// maps each row id to its button.
		rl_relativelayout01.setOnClickListener(this);
		rl_relativelayout02.setOnClickListener(this);
		rl_relativelayout03.setOnClickListener(this);
		rl_relativelayout04.setOnClickListener(this);
		rl_relativelayout05.setOnClickListener(this);

		btn_confirm.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.title_left:// 返回按钮
			finish();
			break;
		case R.id.btn_confirm:// 确定按钮
			doConfirm();
			break;
		case R.id.rl_relativelayout01:// 毁约车主
			setRadioButtonIsChecked(rb_radiobutton01);
			break;
		case R.id.rl_relativelayout02:// 不予接待
			setRadioButtonIsChecked(rb_radiobutton02);
			break;
		case R.id.rl_relativelayout03:// 迟到早退
			setRadioButtonIsChecked(rb_radiobutton03);
			break;
		case R.id.rl_relativelayout04:// 邀购，贩卖车辆
			setRadioButtonIsChecked(rb_radiobutton04);
			break;
		case R.id.rl_relativelayout05:// 其他
			setRadioButtonIsChecked(rb_radiobutton05);
			break;
		}
	}

	/**
	 * 设置RadioButton单选框选中状态
	 * 
	 * @param rb
	 *            RadioButton单选框
	 */
	private void setRadioButtonIsChecked(RadioButton rb) {

		// Unchecking here leaves state at its previous code because onCheckedChanged ignores false
		// events, so doConfirm would still send that code.
		if (rb.isChecked()) {
			rb.setChecked(false);
		} else {
			// setChecked(true) fires onCheckedChanged, which sets state and clears the other
			// buttons; the loop then repeats that clearing.
			rb.setChecked(true);
			for (int i = 0; i < rb_list.size(); i++) {
				if (rb != rb_list.get(i)) {
					rb_list.get(i).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events act. Example: with rb_radiobutton05 checked, tapping
		// rl_relativelayout02 checks rb_radiobutton02, so state becomes "2", and setButtonSelect
		// unchecks rb_radiobutton05, whose false event changes nothing.
		switch (buttonView.getId()) {
		case R.id.rb_radiobutton01:// 毁约车主
			if (isChecked) {
				state = "1";
				setButtonSelect(rb_radiobutton01);
			}
			break;
		case R.id.rb_radiobutton02:// 不予接待
			if (isChecked) {
				state = "2";
				setButtonSelect(rb_radiobutton02);
			}
			break;
		case R.id.rb_radiobutton03:// 迟到早退
			if (isChecked) {
				state = "3";
				setButtonSelect(rb_radiobutton03);
			}
			break;
		case R.id.rb_radiobutton04:// 邀购，贩卖车辆
			if (isChecked) {
				state = "4";
				setButtonSelect(rb_radiobutton04);
			}
			break;
		case R.id.rb_radiobutton05:// 其他
			if (isChecked) {
				state = "5";
				setButtonSelect(rb_radiobutton05);
			}
			break;
		}

	}

	/**
	 * 设置RadioButton 选中状态
	 */
	private void setButtonSelect(RadioButton rb) {

		// A reference comparison works because rb_list holds the same injected objects that are
		// passed in.
		for (int i = 0; i < rb_list.size(); i++) {
			if (rb != rb_list.get(i)) {
				rb_list.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 投诉试驾
	 */
	private void doConfirm() {

		// The network check comes first, so with no connection no reason check is made and no
		// request is sent.
		if (!NetUtil.isNetDeviceAvailable(this)) { // 如果没网，则弹出Toast提示语"网络不可用"
			showToast(R.string.network_is_not_available);
		} else {
			// A null state means no reason was ever checked, so the request is not built.
			if (state == null || "".equals(state)) {
				showToast("请选择您投诉试驾的原因");
				return;
			}
			// getUserInfo must return a user here; a null result would throw on the userId access.
			String userId = softApplication.getUserInfo().userId;
			// The trimmed text may be empty; it is sent as is, since no length check applies.
			String content = et_edittext.getText().toString().trim();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cardriveorderId", cardriveorderId);// 订单id
			params.put("state", state);// 状态
			params.put("userId", userId);// 用户id
			params.put("content", content);// 投诉内容

			// The listener below receives a SubBaseResponse and reads its code and msg.
			Request request = RequestMaker.getInstance().getRequest(params,
					new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_COMPLAIN_DRIVE);

			// The dialog is dismissed first thing in onComplete, whatever the outcome.
			showProgressDialog();

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

						@Override
						public void onComplete(SubBaseResponse result,
								String resultString) {
							dismissProgressDialog();
							// With a null result, only an error line is logged and the screen
							// stays open.
							if (null != result) {
								// Code 0 is success: the server's msg is shown and the screen
								// closes. Any other code is only logged, and nothing is shown to
								// the user.
								if (result.code == 0) {
									showToast(result.msg);
									finish();
									LogUtil.log(tag, Log.INFO, "投诉试驾成功");
								} else {
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_code)
											+ result.code);
									LogUtil.log(tag, Log.INFO, getResources()
											.getString(R.string.network_request_msg)
											+ result.msg);
								}
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(R.string.network_request_error));
							}

						}
					});
		}
	}

}
