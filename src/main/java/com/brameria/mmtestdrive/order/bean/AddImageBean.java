/*
 * Holds one image picked for a review as a Bitmap and its Uri; uri is public and also has a
 * setter, while bitmap is reached only through its accessors.
 */
package com.brameria.mmtestdrive.order.bean;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 评价时添加的一张图片：缩略图和它的地址
 */
public class AddImageBean {
	private Bitmap bitmap;
	public Uri uri;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
