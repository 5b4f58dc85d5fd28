/*
 * A serializable BaseResponse that carries a public list of ReceiptAndExpenditureInfo items for
 * the income and expense view; toString prints that list, or null when it is unset.
 */
package com.brameria.mmtestdrive.mywallet.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.mywallet.bean.ReceiptAndExpenditureInfo;

import java.util.List;

/**
 * 收支明细
 */
public class ReceiptAndExpenditureResponse extends BaseResponse{

	private static final long serialVersionUID = 8119294398425852670L;
	public List<ReceiptAndExpenditureInfo> receiptAndExpenditureInfos;
	@Override
	public String toString() {
		return "ReceiptAndExpenditureResponse [receiptAndExpenditureInfos=" + receiptAndExpenditureInfos + "]";
	}
}
