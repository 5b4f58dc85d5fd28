/*
 * Takes a deposit payment for a special-price car in a two-step round trip: the server first
 * issues a trade for the chosen channel, then PaymentStandIn.pay carries out the payment. The
 * intent's "bundle" supplies the amount and the car id, and the user picks one of two channels. On
 * confirm, a request goes out for that channel. Both request listeners funnel into pay, which
 * passes the notify_url or tn to PaymentStandIn.pay, and the outcome returns through onPayResult.
 * params is filled across calls: carspecialId and type before the views exist, userId on each
 * confirm. Subclasses can change alipayOpt and unionOpt and override onPaid.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.specialcar.parser.PayCashierAlipayParser;
import com.brameria.mmtestdrive.specialcar.parser.PayCashierUnionParser;
import com.brameria.mmtestdrive.specialcar.response.PayCashierAlipayResponse;
import com.brameria.mmtestdrive.specialcar.response.PayCashierUnionResponse;
import com.brameria.mmtestdrive.util.NetUtil;

import java.util.HashMap;

import payment.PaymentStandIn;

/**
 * 收银台(特价车定金)：选支付宝或银联，向服务器取订单签名/流水号后交给支付，显示支付结果。
 * "bundle" 里 key 为 SpecialCarBean，type 为特价车类型。
 */
public class PayCashierActivity extends BaseActivity implements PaymentStandIn.Callback {

	/**
	 * Passed to PaymentStandIn.pay and handed back as the channel in onPayResult.
	 */
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_UNIONPAY = "unionpay";

	private RadioButton rb_zhifubao;
	private RadioButton rb_yinlian;
	/** 应付金额 */
	protected String money;
	/** 取支付交易时发送的参数 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Protected and not final, so a subclass can point the same screen at other server operations.
	 */
	protected ServerInterfaceDefinition alipayOpt = ServerInterfaceDefinition.OPT_GET_ALIPAY_TRADE;
	protected ServerInterfaceDefinition unionOpt = ServerInterfaceDefinition.OPT_GET_UNION_TN;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay_cashier);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The intent must carry a bundle named "bundle" with a SpecialCarBean under "key"; payment
		// is shown as the amount.
		SpecialCarBean specialCarBean = (SpecialCarBean) bundle.getSerializable("key");
		money = specialCarBean.payment;
		params.put("carspecialId", specialCarBean.carspecialId);
		// When the bundle has no type, getString returns null and null is stored under type.
		params.put("type", bundle.getString("type"));
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收银台");
		((TextView) findViewById(R.id.tv_pay_money)).setText(money);
		rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
		rb_yinlian = (RadioButton) findViewById(R.id.rb_yinlian);
		// Alipay starts checked, so the else branch of confirm is reached only after the UnionPay
		// button is tapped.
		rb_zhifubao.setChecked(true);
		rb_zhifubao.setOnClickListener(this);
		rb_yinlian.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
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
		case R.id.rb_zhifubao:// 两种支付方式只能选一种
		case R.id.rb_yinlian:
			// Checks the tapped button and unchecks the other; tapping the already checked one
			// leaves it checked.
			rb_zhifubao.setChecked(view == rb_zhifubao);
			rb_yinlian.setChecked(view == rb_yinlian);
			break;
		case R.id.btn_confirm:
			// A guest goes to LoginActivity without any request; this screen stays open, so
			// confirm can be tapped again after logging in.
			if (!softApplication.isLogin()) {
				startNextActivity(LoginActivity.class);
				return;
			}
			if (!NetUtil.isNetDeviceAvailable(this)) {
				showToast(R.string.network_is_not_available);
				return;
			}
			// Rewritten on every confirm, so a login that happens between two taps is picked up.
			params.put("userId", softApplication.getUserInfo().userId);
			showProgressDialog();
			if (rb_zhifubao.isChecked()) {
				getNetWorkDate(RequestMaker.getInstance().getRequest(params, new PayCashierAlipayParser(), alipayOpt),
						new HttpRequestAsyncTask.OnCompleteListener<PayCashierAlipayResponse>() {
							@Override
							public void onComplete(PayCashierAlipayResponse result, String resultString) {
								// A null result passes a null trade, but pay then only shows the
								// connection toast.
								pay(CHANNEL_ALIPAY, result, result == null ? null : result.notify_url);
							}
						});
			} else {
				getNetWorkDate(RequestMaker.getInstance().getRequest(params, new PayCashierUnionParser(), unionOpt),
						new HttpRequestAsyncTask.OnCompleteListener<PayCashierUnionResponse>() {
							@Override
							public void onComplete(PayCashierUnionResponse result, String resultString) {
								pay(CHANNEL_UNIONPAY, result, result == null ? null : result.tn);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/** 服务器给出交易后交给支付 */
	private void pay(String channel, BaseResponse result, String trade) {
		// Dismissed first, so the dialog closes on each of the three outcomes.
		dismissProgressDialog();
		if (result == null) {
			showToast("连接服务器失败");
		} else if (result.code != 0) {
			showToast(result.msg);
		} else {
			PaymentStandIn.pay(this, channel, trade, this);
		}
	}

	@Override
	public void onPayResult(String channel, String result) {
		// Only a result equal to PAID counts; any other value, null included, leaves the screen
		// open for another try.
		if (PaymentStandIn.PAID.equals(result)) {
			showToast("支付成功");
			// onPaid runs before setResult and finish, so a subclass sees the activity still open.
			onPaid();
			setResult(RESULT_OK);
			finish();
		} else {
			showToast("支付未完成");
		}
	}

	/** 支付成功后的处理 */
	protected void onPaid() {
	}
}
