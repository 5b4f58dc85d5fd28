/*
 * Lets the user pick one of six cancellation reasons and add an optional note, then posts the
 * order id, reason code and note to the cancel-drive endpoint. The order id is read from the
 * launch intent before the views are built. Row taps and radio check changes both work to keep at
 * most one of the six buttons checked. Each newly checked button writes its reason code into
 * `state`, and doSubmit refuses to send while that is null or empty. On a success code the
 * callback finishes and removes the two newest entries of SoftApplication.unDestroyActivityList.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 取消试驾
 */
public class CancelOrdersActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
	private static final String tag = "CancelOrdersActivity";

	private RelativeLayout title_left;
	private RelativeLayout rl_linshiyoushi;
	private RelativeLayout rl_didianbiangeng;
	private RelativeLayout rl_bushiwodecai;
	private RelativeLayout rl_huanchexing;
	private RelativeLayout rl_meiyouzhifubao;
	private RelativeLayout rl_qita;
	private RadioButton rb_linshiyoushi;
	private RadioButton rb_didianbiangeng;
	private RadioButton rb_bushiwodecai;
	private RadioButton rb_huanchexing;
	private RadioButton rb_meiyouzhifubao;
	private RadioButton rb_qita;
	private List<RadioButton> rb_list;

	/**
	 * Comes from the launching intent and is sent unchanged as "cardriveorderId".
	 */
	private String cardriveorderId;

	/**
	 * Reason code "1" to "6" from the checked radio button; null until a button is first checked.
	 */
	private String state;
	private EditText et_txt;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_cancelorders);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Precondition: the caller puts a Bundle under "bundle" whose string "key" is the order
		// id; with no extras or no such bundle this chain throws a NullPointerException.
		cardriveorderId = getIntent().getExtras().getBundle("bundle").getString("key");

	}

	@Override
	public void initView()
	{

		title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);

		rl_linshiyoushi = (RelativeLayout) findViewById(R.id.rl_linshiyoushi);
		rl_didianbiangeng = (RelativeLayout) findViewById(R.id.rl_didianbiangeng);
		rl_bushiwodecai = (RelativeLayout) findViewById(R.id.rl_bushiwodecai);
		rl_huanchexing = (RelativeLayout) findViewById(R.id.rl_huanchexing);
		rl_meiyouzhifubao = (RelativeLayout) findViewById(R.id.rl_meiyouzhifubao);
		rl_qita = (RelativeLayout) findViewById(R.id.rl_qita);

		et_txt = (EditText) findViewById(R.id.et_txt);

		((TextView) findViewById(R.id.tv_title)).setText("取消试驾");

		rb_linshiyoushi = (RadioButton) findViewById(R.id.rb_linshiyoushi);
		rb_didianbiangeng = (RadioButton) findViewById(R.id.rb_didianbiangeng);
		rb_bushiwodecai = (RadioButton) findViewById(R.id.rb_bushiwodecai);
		rb_huanchexing = (RadioButton) findViewById(R.id.rb_huanchexing);
		rb_meiyouzhifubao = (RadioButton) findViewById(R.id.rb_meiyouzhifubao);
		rb_qita = (RadioButton) findViewById(R.id.rb_qita);
		// The list lets the exclusivity loops reach every button. Its order matches codes 1 to 6,
		// but no code reads positions from it.
		rb_list = new ArrayList<RadioButton>();
		rb_list.add(rb_linshiyoushi);
		rb_list.add(rb_didianbiangeng);
		rb_list.add(rb_bushiwodecai);
		rb_list.add(rb_huanchexing);
		rb_list.add(rb_meiyouzhifubao);
		rb_list.add(rb_qita);

		findViewById(R.id.bt_enter).setOnClickListener(this);
		title_left.setOnClickListener(this);

		// Whole rows are clickable, so tapping anywhere in a row toggles that row's button through
		// onClickEvent.
		rl_linshiyoushi.setOnClickListener(this);
		rl_didianbiangeng.setOnClickListener(this);
		rl_bushiwodecai.setOnClickListener(this);
		rl_huanchexing.setOnClickListener(this);
		rl_meiyouzhifubao.setOnClickListener(this);
		rl_qita.setOnClickListener(this);

		// Listening on the buttons as well catches taps on the button itself, which do not go
		// through the row click.
		rb_linshiyoushi.setOnCheckedChangeListener(this);
		rb_didianbiangeng.setOnCheckedChangeListener(this);
		rb_bushiwodecai.setOnCheckedChangeListener(this);
		rb_huanchexing.setOnCheckedChangeListener(this);
		rb_meiyouzhifubao.setOnCheckedChangeListener(this);
		rb_qita.setOnCheckedChangeListener(this);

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

			case R.id.bt_enter:
				doSubmit();
				break;

			case R.id.rl_linshiyoushi:
				setRadioButtonIsChecked(rb_linshiyoushi);
				break;
			case R.id.rl_huanchexing:
				setRadioButtonIsChecked(rb_huanchexing);
				break;
			case R.id.rl_qita:
				setRadioButtonIsChecked(rb_qita);
				break;

			case R.id.rl_didianbiangeng:
				setRadioButtonIsChecked(rb_didianbiangeng);
				break;
			case R.id.rl_bushiwodecai:
				setRadioButtonIsChecked(rb_bushiwodecai);
				break;
			case R.id.rl_meiyouzhifubao:
				setRadioButtonIsChecked(rb_meiyouzhifubao);
				break;
		}
	}

	/**
	 * 设置RadioButton选中
	 * 
	 * @param rb
	 */
	private void setRadioButtonIsChecked(RadioButton rb)
	{
		// A tap on an already checked row unchecks it, so the screen can end with no button
		// checked. Example: rb_meiyouzhifubao is checked and the rl_didianbiangeng row is tapped.
		// rb_didianbiangeng becomes checked, onCheckedChanged sets state "2" and clears
		// rb_meiyouzhifubao, and the loop below then finds nothing left to clear.
		if (rb.isChecked())
		{
			rb.setChecked(false);
		}
		else
		{
			rb.setChecked(true);

			for (int i = 0; i < rb_list.size(); i++)
			{
				if (rb != rb_list.get(i))
				{
					rb_list.get(i).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only a change to checked acts. Unchecks caused by setButtonSelect or by re-tapping a row
		// leave `state` as it was, so it keeps the last reason that was checked.
		switch (buttonView.getId())
		{
			case R.id.rb_linshiyoushi:
				if (isChecked)
				{
					state = "1";
					setButtonSelect(rb_linshiyoushi);
				}
				break;
			case R.id.rb_huanchexing:
				if (isChecked)
				{
					state = "4";
					setButtonSelect(rb_huanchexing);
				}
				break;
			case R.id.rb_qita:
				if (isChecked)
				{
					state = "6";
					setButtonSelect(rb_qita);
				}
				break;

			case R.id.rb_didianbiangeng:
				if (isChecked)
				{
					state = "2";
					setButtonSelect(rb_didianbiangeng);
				}
				break;
			case R.id.rb_bushiwodecai:
				if (isChecked)
				{
					state = "3";
					setButtonSelect(rb_bushiwodecai);
				}
				break;
			case R.id.rb_meiyouzhifubao:
				if (isChecked)
				{
					state = "5";
					setButtonSelect(rb_meiyouzhifubao);
				}
				break;
		}

	}

	private void setButtonSelect(RadioButton rb)
	{
		// Clearing the other buttons calls onCheckedChanged with isChecked false, which does
		// nothing, so this does not recurse.
		for (int i = 0; i < rb_list.size(); i++)
		{
			if (rb != rb_list.get(i))
			{
				rb_list.get(i).setChecked(false);
			}
		}
	}

	// 提交取消订单状态
	private void doSubmit()
	{
		// Connectivity is checked before the reason, so an offline user gets the network toast
		// even when no reason is chosen.
		if (!NetUtil.isNetDeviceAvailable(this))
		{
			showToast(R.string.network_is_not_available);
		}
		else if (null == state || "".equals(state))
		{
			showToast("请选择您取消试驾的原因");
		}
		else
		{
			// The note is optional; after trimming it may be sent as an empty string.
			String content = et_txt.getText().toString().trim();

			// 封装请求数据
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("cardriveorderId", cardriveorderId);
			map.put("state", state);
			map.put("content", content);
			// SubBaseParser yields a response that exposes only a code and a message.
			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_CANCEL_CAR_DRIVE);

			// 发起网络请求
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
			{

				@Override
				public void onComplete(SubBaseResponse result, String resultString)
				{
					// The progress dialog is dismissed on every outcome before the result is
					// examined.
					dismissProgressDialog();
					if (result != null)
					{
						if (result.code == 0)
						{
							showToast(result.msg);
							// 结束2个Activity
							SoftApplication.unDestroyActivityList.get(SoftApplication.unDestroyActivityList.size() - 1).finish();
							SoftApplication.unDestroyActivityList.get(SoftApplication.unDestroyActivityList.size() - 2).finish();
							SoftApplication.unDestroyActivityList.remove(SoftApplication.unDestroyActivityList.size() - 1);
							SoftApplication.unDestroyActivityList.remove(SoftApplication.unDestroyActivityList.size() - 1);
							LogUtil.log(tag, Log.INFO, "取消试驾成功");
						}
						else
						{
							// A non-zero code is only logged; the user gets no message and the
							// screen stays open.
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

}
