/*
 * Builds the list of share targets shown in the share popup: five ShareBean entries, each holding
 * a bitmap decoded from a drawable resource and a display label. The list order is a contract with
 * SharePopupWindow. Its click callback maps adapter positions 0 to 4 to the five share calls in
 * this same order, so inserting or reordering entries here changes which share method each icon
 * triggers.
 */
package com.brameria.mmtestdrive.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.share.bean.ShareBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetShareIcon {
	
	private Context context;
	/**
	 * Replaced by a new list on each setDatas call.
	 */
	private List<ShareBean> shareBeans;
	
	public SetShareIcon(Context context) {
		super();
		this.context = context;
	}
	
	/** 初始化分享数据 */
	public List<ShareBean> setDatas(){
		shareBeans = new ArrayList<ShareBean>();
		
		ShareBean shareBean1 = new ShareBean();
		// decodeStream returns null if the resource cannot be decoded, which leaves that entry's
		// bitmap null.
		InputStream is1 = context.getResources().openRawResource(R.drawable.logo_sinaweibo);
		Bitmap mBitmap1 = BitmapFactory.decodeStream(is1);
		shareBean1.bitmap = mBitmap1;
		shareBean1.name = "新浪分享";
		shareBeans.add(shareBean1);
		
		ShareBean shareBean2 = new ShareBean();
		InputStream is2 = context.getResources().openRawResource(R.drawable.logo_qq);
		Bitmap mBitmap2 = BitmapFactory.decodeStream(is2);
		shareBean2.bitmap = mBitmap2;
		shareBean2.name = "腾讯QQ";
		shareBeans.add(shareBean2);
		
		ShareBean shareBean3 = new ShareBean();
		InputStream is3 = context.getResources().openRawResource(R.drawable.logo_qzone);
		Bitmap mBitmap3 = BitmapFactory.decodeStream(is3);
		shareBean3.bitmap = mBitmap3;
		shareBean3.name = "QQ空间";
		shareBeans.add(shareBean3);
		
		ShareBean shareBean4 = new ShareBean();
		InputStream is4 = context.getResources().openRawResource(R.drawable.logo_wechat);
		Bitmap mBitmap4 = BitmapFactory.decodeStream(is4);
		shareBean4.bitmap = mBitmap4;
		shareBean4.name = "微信";
		shareBeans.add(shareBean4);
		
		ShareBean shareBean5 = new ShareBean();
		InputStream is5 = context.getResources().openRawResource(R.drawable.logo_wechatmoments);
		Bitmap mBitmap5 = BitmapFactory.decodeStream(is5);
		shareBean5.bitmap = mBitmap5;
		shareBean5.name = "微信朋友圈";
		shareBeans.add(shareBean5);
		
		return shareBeans;
	}

}
