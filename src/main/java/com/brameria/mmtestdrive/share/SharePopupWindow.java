/*
 * Shows a bottom sheet with a horizontal row of share icons plus optional text rows, and routes
 * each tap to a Share call or to another screen. The caller sets type, tel_type and
 * cardriveorderId before showPopupWindow. Labels and visibility are chosen there, and onClick
 * reads the same fields again. While the sheet is up, the host window is dimmed to half alpha, and
 * dismissPopupWindow and onDismiss both restore it to 1. The context is cast to Activity, so it
 * has to be one.
 */
package com.brameria.mmtestdrive.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.grouptestdrive.activity.MyGroupTestDriveActivity;
import com.brameria.mmtestdrive.grouptestdrive.activity.ThinkTestDriveCarActivity;
import com.brameria.mmtestdrive.order.activity.ApplyForRefundActivity;
import com.brameria.mmtestdrive.order.activity.ComplainActivity;
import com.brameria.mmtestdrive.share.adapter.ShareAdapter;
import com.brameria.mmtestdrive.share.bean.ShareBean;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.testdriver.activity.CancelOrdersActivity;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.widget.HorizontalListView;

import java.util.List;

public class SharePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Cast to Activity for window dimming; it is also used to inflate views, load resources and
	 * start activities.
	 */
	private Context context;
	/**
	 * Null until showPopupWindow runs; each call creates a new window.
	 */
	private PopupWindow popupWindow;
	private HorizontalListView hlv_listview;
	private ShareAdapter shareAdapter;
	private List<ShareBean> shareBeans;
	private ShareInfoBean shareInfoBean;
	/**
	 * Values "0" to "3" select the label and target of tv_common; any other value, including null,
	 * hides that row.
	 */
	private String type;
	/**
	 * Values "0" and "1" label tv_call_phone and dial a number, "2" opens
	 * MyGroupTestDriveActivity, and anything else hides the row.
	 */
	private String tel_type;
	/**
	 * Sent only for type "1" and "2", under different bundle keys.
	 */
	private String cardriveorderId;

	public SharePopupWindow(Context context, ShareInfoBean shareInfoBean) {
		super();
		this.context = context;
		this.shareInfoBean = shareInfoBean;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTel_type() {
		return tel_type;
	}

	public void setTel_type(String tel_type) {
		this.tel_type = tel_type;
	}

	public String getCardriveorderId() {
		return cardriveorderId;
	}

	public void setCardriveorderId(String cardriveorderId) {
		this.cardriveorderId = cardriveorderId;
	}

	public void showPopupWindow() {

		View view = View.inflate(context, R.layout.popupwindow_share, null);
		popupWindow = new PopupWindow(view, DensityUtil.getWidth(context),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow without a background ignores the back key and
		// outside touches; an empty BitmapDrawable supplies one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		// Lets onDismiss undo the dimming when the window closes without going through
		// dismissPopupWindow, for example by the back key.
		popupWindow.setOnDismissListener(this);

		WindowManager.LayoutParams params = ((Activity) context).getWindow()
				.getAttributes();
		// Dims the whole activity window to half opacity behind the sheet.
		params.alpha = .5f;
		((Activity) context).getWindow().setAttributes(params);
		((Activity) context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		popupWindow.showAtLocation(new View(context), Gravity.BOTTOM, 0, 0);

		// 分享列表适配器
		hlv_listview = (HorizontalListView) view.findViewById(R.id.hlv_listview);
		shareAdapter = new ShareAdapter(context);
		// Icons are decoded fresh on every show, and their order fixes the positions used by the
		// click callback below.
		shareBeans = new SetShareIcon(context).setDatas();
		shareAdapter.setShareBeans(shareBeans);
		hlv_listview.setAdapter(shareAdapter);
		shareAdapter.notifyDataSetChanged();

		// 拨打电话
		TextView tv_call_phone = (TextView) view.findViewById(R.id.tv_call_phone);
		if ("0".equals(tel_type)) {
			tv_call_phone.setText("拨打官方电话");
		} else if ("1".equals(tel_type)) {
			tv_call_phone.setText("客服电话");
		} else if ("2".equals(tel_type)) {
			tv_call_phone.setText("我报名的");
		} else {
			tv_call_phone.setVisibility(View.GONE);
		}
		// The listener is attached even when the row is hidden; a GONE view receives no taps.
		tv_call_phone.setOnClickListener(this);

		// 取消
		view.findViewById(R.id.tv_cencel).setOnClickListener(this);

		// 普通特殊
		TextView tv_common = (TextView) view.findViewById(R.id.tv_common);
		if ("0".equals(type)) {// 申请退款
			tv_common.setVisibility(View.VISIBLE);
			tv_common.setText("申请退款");
		} else if ("1".equals(type)) {// 我要投诉
			tv_common.setVisibility(View.VISIBLE);
			tv_common.setText("我要投诉");
		} else if ("2".equals(type)) {// 取消试驾
			tv_common.setVisibility(View.VISIBLE);
			tv_common.setText("取消试驾");
		} else if ("3".equals(type)) {// 想试驾的车
			tv_common.setVisibility(View.VISIBLE);
			tv_common.setText("想试驾的车");
		} else {
			tv_common.setVisibility(View.GONE);
		}
		// tv_common is made visible only for types "0" to "3", the four branches in onClick that
		// set a target class.
		tv_common.setOnClickListener(this);

		// Each tap first closes the sheet, then position 0 to 4 picks the Share method; any other
		// position only closes it.
		shareAdapter.setListern(new ShareAdapter.SetShareClickListern() {

			@Override
			public void setShareClickListern(int position) {
				dismissPopupWindow();
				switch (position) {
				case 0:// 新浪微博
					Share sinaweibo_share = new Share(context, shareInfoBean);
					sinaweibo_share.shareSinaWeibo();
					break;
				case 1:// 腾讯QQ
					Share qq_share = new Share(context, shareInfoBean);
					qq_share.shareQQ();
					break;
				case 2:// QQ空间
					Share qqzone_share = new Share(context, shareInfoBean);
					qqzone_share.shareQQZone();
					break;
				case 3:// 微信
					Share wechat_share = new Share(context, shareInfoBean);
					wechat_share.shareWechat();
					break;
				case 4:// 微信朋友圈
					Share wechatmoments_share = new Share(context, shareInfoBean);
					wechatmoments_share.shareWechatMoments();
					break;
				}
			}
		});
	}

	/** 消失popupWindow */
	public void dismissPopupWindow() {
		// The guard turns repeat calls, or a call before showPopupWindow, into no-ops.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			params.alpha = 1;
			((Activity) context).getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_call_phone:// 拨打电话
			dismissPopupWindow();
			Intent call_intent = new Intent();
			
			// Types "0" and "1" take the same path: the telephone_number string with dashes
			// stripped, so "400-123-4567" becomes tel:4001234567. ACTION_CALL dials directly and
			// needs the CALL_PHONE permission.
			if ("0".equals(tel_type)) {
				call_intent.setAction(Intent.ACTION_CALL);
				call_intent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.telephone_number).replace("-", "")));
				call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(call_intent);
				
			} else if ("1".equals(tel_type)) {// 客服电话
				call_intent.setAction(Intent.ACTION_CALL);
				call_intent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.telephone_number).replace("-", "")));
				call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(call_intent);
				
			} else if ("2".equals(tel_type)) {// 我报名的
				call_intent.setClass(context, MyGroupTestDriveActivity.class);
				call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(call_intent);
			}
			break;
		case R.id.tv_cencel:// 取消
			dismissPopupWindow();
			break;
		case R.id.tv_common:// 普通特殊
			dismissPopupWindow();
			Intent common_intent = new Intent();
			Bundle bundle = new Bundle();
			common_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// No order id is passed for a refund.
			if ("0".equals(type)) {// 申请退款
				common_intent.setClass(context, ApplyForRefundActivity.class);
				
			} else if ("1".equals(type)) {// 我要投诉
				bundle.clear();
				// Here the order id goes under "cardriveorderId", but under "key" for
				// cancellation. Both bundles travel as the extra named "bundle", and these names
				// must match what each target screen reads.
				bundle.putString("cardriveorderId", cardriveorderId);
				common_intent.setClass(context, ComplainActivity.class);
				common_intent.putExtra("bundle", bundle);
				
			} else if ("2".equals(type)) {// 取消试驾
				bundle.clear();
				bundle.putString("key", cardriveorderId);
				common_intent.setClass(context, CancelOrdersActivity.class);
				common_intent.putExtra("bundle", bundle);
				
			} else if ("3".equals(type)) {// 想试驾的车
				bundle.clear();
				common_intent.setClass(context, ThinkTestDriveCarActivity.class);
				common_intent.putExtra("bundle", bundle);
			}
			context.startActivity(common_intent);
			break;
		}
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
		params.alpha = 1;
		((Activity) context).getWindow().setAttributes(params);
	}

}
