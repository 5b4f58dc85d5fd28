/*
 * Shows one item_bank_card row for each BankCardInfo in the list given to setBankCardInfos; a null
 * list shows nothing.
 */
package com.brameria.mmtestdrive.mywallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.mywallet.bean.BankCardInfo;

import java.util.List;

/**
 * 银行卡列表(BankCardInfo 还没有字段，只显示卡片行)
 */
public class BankCardAdapter extends BaseAdapter {

	private Context context;
	private List<BankCardInfo> bankCardInfos;

	public BankCardAdapter(Context context) {
		this.context = context;
	}

	public void setBankCardInfos(List<BankCardInfo> bankCardInfos) {
		this.bankCardInfos = bankCardInfos;
	}

	@Override
	public int getCount() {
		return bankCardInfos == null ? 0 : bankCardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return bankCardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bank_card, null);
		}
		// No data is bound, so each row shows the layout as inflated, and a recycled view is
		// returned unchanged.
		return convertView;
	}
}
