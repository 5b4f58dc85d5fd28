/*
 * Text for DialogUtil's prompt dialogs; only the two-button variant reads button02.
 */
package com.brameria.mmtestdrive.util.bean;

/**
 * 通用提示框的文字
 */
public class CommonDialogBean {
	public String title;
	public String content;
	public String button01;
	public String button02;
}
