/*
 * A serializable BaseResponse that carries a public list of BankCardInfo items; toString prints
 * that list, or null when it is unset.
 */
package com.brameria.mmtestdrive.mywallet.response;

import com.brameria.mmtestdrive.framework.bean.BaseResponse;
import com.brameria.mmtestdrive.mywallet.bean.BankCardInfo;

import java.util.List;

/**
 * 银行卡
 */
public class BankCardResponse extends BaseResponse{

	private static final long serialVersionUID = 8553337525102306488L;
	public List<BankCardInfo> bankCardInfos;
	@Override
	public String toString() {
		return "BankCardResponse [bankCardInfos=" + bankCardInfos + "]";
	}
	
}
