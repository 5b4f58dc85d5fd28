/*
 * Ties BaseParser to BankCardResponse, so parse takes the raw response string and yields that
 * response type.
 */
package com.brameria.mmtestdrive.mywallet.parser;

import com.brameria.mmtestdrive.framework.parser.BaseParser;
import com.brameria.mmtestdrive.mywallet.response.BankCardResponse;

/**
 * 银行卡
 */
public class BankCardParser extends BaseParser<BankCardResponse>{

	@Override
	public BankCardResponse parse(String paramString) {
		return null;
	}

}
