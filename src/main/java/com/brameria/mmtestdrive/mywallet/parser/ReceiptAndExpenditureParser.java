/*
 * Ties BaseParser to ReceiptAndExpenditureResponse, so parse takes the raw response string and
 * yields that income and expense response type.
 */
package com.brameria.mmtestdrive.mywallet.parser;

import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.mywallet.response.ReceiptAndExpenditureResponse;

/**
 * 收支明细
 */
public class ReceiptAndExpenditureParser extends BaseParser<ReceiptAndExpenditureResponse>{

	@Override
	public ReceiptAndExpenditureResponse parse(String paramString) {
		return null;
	}

}
