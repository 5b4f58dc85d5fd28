/*
 * Collects a delivery address, a recipient name and a contact number for the gift handed over by
 * the previous screen, and sends them as an exchange order. The gift comes from the intent in
 * dealLogicBeforeInitView. initView routes the back arrow and the confirm button to onClickEvent,
 * and confirm runs doExchange, which checks the network, validates the three fields and sends one
 * request. On result code 0 it finishes up to three activities from the top of the shared
 * SoftApplication.unDestroyActivityList and opens MyMallActivity.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brameria.mmtestdrive.pointsmall.bean.CreditDetailsInfo;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class ExchangeAddressActivity extends BaseActivity {

	private static final String tag = "ExchangeAddressActivity";

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.et_address)
	private EditText et_address;

	@ViewInject(R.id.et_people)
	private EditText et_people;

	@ViewInject(R.id.et_contact)
	private EditText et_contact;

	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	/** 包含礼物所有相关信息的类 */
	private CreditDetailsInfo creditDetailsInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_exchange_address);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry a Bundle extra named "bundle" holding a
		// CreditDetailsInfo under "key". Without it, getBundleExtra returns null and this line
		// throws. Only the gift's id is used later, as the order's goodsId.
		creditDetailsInfo = (CreditDetailsInfo) getIntent().getBundleExtra("bundle").getSerializable("key");
	}

	@Override
	public void initView() {
		// Injection looks up the annotated views in the activity's content view, so the layout
		// from setContentLayout must already be set.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("兑换");
		btn_confirm.setOnClickListener(this);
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
		case R.id.btn_confirm:
			doExchange();
			break;
		}
	}

	private void doExchange() {
		// The network check comes before any field is read, so an offline tap only shows a toast.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String mallgoodsid = creditDetailsInfo.id;
			String userId = softApplication.getUserInfo().userId;
			String address = et_address.getText().toString().trim();
			String contact = et_contact.getText().toString().trim();
			String people = et_people.getText().toString().trim();

			// The fields are checked in the order address, recipient, contact, after trimming.
			// Only the first empty one is reported, and no request is sent until all three have
			// text.
			if (StringUtil.isNullOrEmpty(address)) {
				showToast("收件地址不能为空");
			} else if (StringUtil.isNullOrEmpty(people)) {
				showToast("收件人不能为空");
			} else if (StringUtil.isNullOrEmpty(contact)) {
				showToast("联系方式不能为空");
			} else {
				// The server keys differ from the widget names: et_people goes out as name and
				// et_contact as telephone.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("goodsId", mallgoodsid);
				params.put("name", people);
				params.put("address", address);
				params.put("telephone", contact);
				Request request = RequestMaker.getInstance().getRequest(params, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_GET_GOODS_ORDER);
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse response, String errMsg) {
						// The dialog shown before the request is closed first, whatever the
						// outcome.
						dismissProgressDialog();
						if (response != null) {
							// Code 0 is the only success. Any other code shows the server message
							// and logs the code and message. A null response is only logged, with
							// no toast.
							if (response.code == 0) {
								showToast(response.msg);
								// 获取Activity管理队列中activity总数
								int count = SoftApplication.unDestroyActivityList.size();
								// 如果总数大于3，则关闭最上面的三个活动
								if (count > 3) {
									// For example, with 5 entries this finishes the activities at
									// indices 4, 3 and 2.
									SoftApplication.unDestroyActivityList.get(count - 1).finish();
									SoftApplication.unDestroyActivityList.get(count - 2).finish();
									SoftApplication.unDestroyActivityList.get(count - 3).finish();
									// 移除活动队列中最上面的三个活动
									SoftApplication.unDestroyActivityList.remove(count - 1);
									SoftApplication.unDestroyActivityList.remove(count - 2);
									SoftApplication.unDestroyActivityList.remove(count - 3);
								}
								// 跳转到"我的商城"中
								Intent it = new Intent(softApplication, MyMallActivity.class);
								startActivity(it);
							} else {
								showToast(response.msg);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
										+ response.code);
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
										+ response.msg);
							}
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
						}

					}
				});
			}
		}
	}

}
