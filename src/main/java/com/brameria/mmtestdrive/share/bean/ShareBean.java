/*
 * Holds one share target's icon bitmap and display name, which ShareAdapter binds into a row.
 */
package com.brameria.mmtestdrive.share.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = -6641528593168649065L;
	public Bitmap bitmap;
	public String name;
	
}
