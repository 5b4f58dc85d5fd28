/*
 * Reuses the PayCashierActivity payment flow for the companion driver's service fee. It supplies
 * its own layout, amount, order id parameter and OPT_..._GIRL Alipay and UnionPay operations, and
 * broadcasts "com.beautypay.cashier" once payment succeeds.
 */
package com.brameria.mmtestdrive.testdriver.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.specialcar.activity.PayCashierActivity;

/**
 * 美女陪驾服务费收银台："bundle" 里 cardriveorderId、serviceMoney；支付成功后广播 com.beautypay.cashier
 */
public class BeautyPayCashierActivity extends PayCashierActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_beauty_pay_cashier);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// A "bundle" extra is required; money, params and the opt fields are inherited from
		// PayCashierActivity.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		money = bundle.getString("serviceMoney");
		params.put("cardriveorderId", bundle.getString("cardriveorderId"));
		alipayOpt = ServerInterfaceDefinition.OPT_GET_ALIPAY_TRADE_GIRL;
		unionOpt = ServerInterfaceDefinition.OPT_GET_UNION_TN_GIRL;
	}

	@Override
	protected void onPaid() {
		sendBroadcast(new Intent("com.beautypay.cashier"));
	}
}
