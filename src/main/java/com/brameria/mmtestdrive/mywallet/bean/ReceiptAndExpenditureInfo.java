/*
 * Serializable income and expense item; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.brameria.mmtestdrive.mywallet.bean;

import java.io.Serializable;

/**
 * 收支明细
 */
public class ReceiptAndExpenditureInfo implements Serializable{

	private static final long serialVersionUID = 2766857041255753674L;
	
}
