/*
 * Serializable bank-card item; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.brameria.mmtestdrive.mywallet.bean;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankCardInfo implements Serializable{

	private static final long serialVersionUID = -8202871448221419094L;
	
}
