/*
 * Supplies a ListView with one row per ReceiptAndExpenditureInfo, taken from a list that callers
 * hand in through the setter; getCount and getItem read that list directly, and each row view is
 * inflated from item_receipt_and_expenditure.
 */
package com.brameria.mmtestdrive.mywallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.mywallet.bean.ReceiptAndExpenditureInfo;

import java.util.List;

/**
 * 收支明细
 */
public class ReceiptAndExpenditureAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Starts as null and must be set before the adapter is attached, because getCount calls size()
	 * on it.
	 */
	private List<ReceiptAndExpenditureInfo> receiptAndExpenditureInfos;
	public ReceiptAndExpenditureAdapter(Context context) {
		this.context=context;
	}
	public List<ReceiptAndExpenditureInfo> getReceiptAndExpenditureInfos() {
		return receiptAndExpenditureInfos;
	}

	public void setReceiptAndExpenditureInfos(List<ReceiptAndExpenditureInfo> receiptAndExpenditureInfos) {
		this.receiptAndExpenditureInfos = receiptAndExpenditureInfos;
	}

	@Override
	public int getCount() {
		return receiptAndExpenditureInfos.size();
	}
	@Override
	public Object getItem(int position) {
		return receiptAndExpenditureInfos.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is simply the row's position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =View.inflate(context, R.layout.item_receipt_and_expenditure, null);
		
		return view;
	}

}
