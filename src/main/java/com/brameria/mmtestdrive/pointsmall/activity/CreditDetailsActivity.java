/*
 * Detail page for one points-mall item, with an optional exchange flow. The item id and an
 * exchange flag come from the launching Intent. After the views are set up, the details are
 * fetched, and the item, its type and the points shown are kept for later. Tapping exchange
 * requires login, then opens a dialog that compares the user's points with the displayed cost. The
 * confirm button's label and the item type then decide whether to call the exchange API, open the
 * address page, or go earn points. Dialog buttons and title buttons all route through
 * onClickEvent.
 */
package com.brameria.mmtestdrive.pointsmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.login.activity.LoginActivity;
import com.brameria.mmtestdrive.pointsmall.bean.CreditDetailsInfo;
import com.brameria.mmtestdrive.pointsmall.parser.CreditDetailsParser;
import com.brameria.mmtestdrive.pointsmall.response.CreditDetailsResponse;
import com.brameria.mmtestdrive.tasks.activity.TaskRewardActivity;
import com.brameria.mmtestdrive.util.DateUtil;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 积分商城 积分兑换-积分商城详情
 */
public class CreditDetailsActivity extends BaseActivity {
	/**
	 * Log tag for the request-result messages.
	 */
	private static final String tag = "CreditDetailsActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;// 积分商城详情页-图片
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_points)
	private TextView tv_points;
	@ViewInject(R.id.tv_inventory)
	private TextView tv_inventory;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_instruction)
	private TextView tv_instruction;
	@ViewInject(R.id.tv_validity_fromTime)
	private TextView tv_validity_fromTime;
	@ViewInject(R.id.tv_validity_toTime)
	private TextView tv_validity_toTime;
	@ViewInject(R.id.tv_exchange_button)
	private TextView tv_exchange_button;// 兑换按钮

	private CreditDetailsInfo creditDetailsInfo;//积分商城列表详情返回对象
	/**
	 * Item id from the Intent, sent as goodsId by both requests.
	 */
	private String id;
	private String myPoints;//我的积分
	/**
	 * Only the exact value "yes" shows the exchange button.
	 */
	private String exchange;
	private CustomDialog customDialog;
	/**
	 * Item type copied from the details reply: "0" exchanges directly, "1" goes to the address
	 * page. It stays null until details load, so confirming earlier only closes the dialog.
	 */
	private String type;
	/**
	 * Kept as a field because onClickEvent reads its label to choose what confirming does.
	 */
	private TextView dialog_button02;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_credit_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Extras are null when absent; a null exchange hides the button.
		id = getIntent().getStringExtra("id");
		exchange = getIntent().getStringExtra("exchange");
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields; until this runs, all of them are null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("详情");
		// Comparing from the literal side avoids a null check on exchange.
		if ("yes".equals(exchange)) {
			tv_exchange_button.setVisibility(View.VISIBLE);
			tv_exchange_button.setOnClickListener(this);
		}else {
			tv_exchange_button.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void dealLogicAfterInitView() {

		getCreditDetails();

	}

	@Override
	public void onClickEvent(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {

		case R.id.title_left:
			finish();
			break;
		case R.id.tv_exchange_button://兑换

			// Users who are not logged in are sent to login instead of seeing the dialog.
			if (softApplication.isLogin()) {
				getHintInfo();
			} else {
				bundle.clear();
				startActivity(LoginActivity.class, bundle);
			}
			break;
		// Dialog buttons reach this method because getHintInfo sets this activity as their
		// listener.
		case R.id.dialog_button01:
			customDialog.dismiss();
			break;
		case R.id.dialog_button02:
			customDialog.dismiss();
			// The label was set by getHintInfo: "确定" when points suffice, otherwise "去赚积分", which
			// leads to TaskRewardActivity.
			String btn02 = dialog_button02.getText().toString().trim();
			if ("确定".equals(btn02)) {
				if ("0".equals(type)) {
					doExchange();//如果确定就开始兑换
				} else if ("1".equals(type)) {
					bundle.clear();
					// Passes the whole details object under "key" for the address page.
					bundle.putSerializable("key", creditDetailsInfo);
					startActivity(ExchangeAddressActivity.class, bundle);
				}

			} else {
				bundle.clear();
				startActivity(TaskRewardActivity.class, bundle);

			}
			break;
		}
	}

	/**
	 * 显示取消或者确定提示
	 */
	private void getHintInfo() {
		// The user's balance is a string on the shared UserInfo; null or empty counts as 0.
		myPoints = softApplication.getUserInfo().integral;
		// The cost is read back from tv_points, which getCreditDetails fills with "0" when the
		// value is missing. This text must be a plain integer, because Integer.valueOf throws on
		// text such as "1.5".
		String points2 = tv_points.getText().toString().trim();
		int needPoints=0;
		if (points2 == null || "".equals(points2)) {
			needPoints = 0;
		} else {
			needPoints = Integer.valueOf(points2);
		}

		int userPoints = 0;
		if (myPoints == null || "".equals(myPoints)) {
			userPoints = 0;
		}else {
			userPoints =Integer.valueOf(myPoints);
		}
		// A new dialog on each tap; the field always holds the latest one, so dismiss acts on it.
		customDialog = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams clp = relativeLayout1.getLayoutParams();
		// Width is four fifths of the screen, divided first: for 1082 px, 1082 / 5 = 216, and 216
		// * 4 = 864.
		clp.width = DensityUtil.getWidth(this) / 5 * 4;// 自定义dialog的宽度
		TextView dialog_content = (TextView) customDialog.findViewById(R.id.dialog_content);
		TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
		dialog_button01.setOnClickListener(this);
		dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
		dialog_button02.setOnClickListener(this);
		// Equal amounts are enough: a cost of 500 with a balance of 500 shows the confirm text.
		if (needPoints <=userPoints) {
			dialog_content.setText("确认用" + needPoints + "积分，兑换" + tv_name.getText().toString().trim());
			dialog_button02.setText("确定");
		} else {
			dialog_content.setText("您的积分余额不足，请先获取积分吧！");
			dialog_button02.setText("去赚积分");
			
		}
		customDialog.show();
	}

	/**
	 * 兑换接口
	 */
	private void doExchange() {
		// Without a network, only a toast is shown and no request is made.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// 网络可用的时候
		// 请求服务器
		String goodsId = id;
		// Login was already checked before the dialog opened, so the shared user info is expected
		// to carry the id.
		String userId = softApplication.getUserInfo().userId;
		HashMap<String, String> param = new HashMap<>();
		param.put("userId", userId);
		param.put("goodsId", goodsId);

		// SubBaseParser is used because only the code and msg of the reply matter here.
		Request request = RequestMaker.getInstance().getRequest(param, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_GOODS_ORDER);
		// The progress dialog is closed first thing in the callback, whatever the result.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				// 关闭进度条
				dismissProgressDialog();
				if (result != null) {
					// On success the server message is shown, this page closes, and the user's
					// mall page opens.
					if (result.code == 0) {
						showToast(result.msg);
						finish();
						Bundle bundle=new Bundle();
						startActivity(MyMallActivity.class,bundle);
						
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					// A null result, such as from a failed request or parse, is only logged; the
					// user sees no message.
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}

			}
		});

	}
	
	/**
	 * 获取积分商城详情数据
	 */
	private void getCreditDetails() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// 网络可用的时候
		// 请求服务器
		String goodsId = id;
		HashMap<String, String> param = new HashMap<>();
		param.put("goodsId", goodsId);

		Request request = RequestMaker.getInstance().getRequest(param, new CreditDetailsParser(), ServerInterfaceDefinition.OPT_GET_GOODS_DETAILS);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CreditDetailsResponse>() {
			@Override
			public void onComplete(CreditDetailsResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == 0) {

						// Stored for the exchange flow, which needs its type and passes the whole
						// object to the address page.
						creditDetailsInfo = result.creditDetailsInfo;

						type = creditDetailsInfo.type;
						
						nwiv_image.loadBitmap(creditDetailsInfo.image, R.color.gray);//积分商城详情页-图片
						ViewGroup.LayoutParams params = nwiv_image.getLayoutParams();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						// Height is 7/16 of the screen width, multiplied first: 1080 * 7 = 7560,
						// and 7560 / 16 = 472.
						params.height = DensityUtil.getWidth(softApplication) * 7 / 16;
						tv_name.setText(creditDetailsInfo.name);
						// A null or empty value is shown as "0", so getHintInfo parses the cost as
						// 0.
						if (creditDetailsInfo.integral != null&&!"".equals(creditDetailsInfo.integral)) {
							tv_points.setText(creditDetailsInfo.integral);//积分
						} else {
							tv_points.setText("0");//积分
						}
						if (creditDetailsInfo.num != null&&!"".equals(creditDetailsInfo.num)) {
							tv_inventory.setText(creditDetailsInfo.num);//库存
						} else {
							tv_inventory.setText("0");//库存
						}
						tv_content.setText(creditDetailsInfo.content);
						tv_instruction.setText(creditDetailsInfo.instruction);
						tv_validity_fromTime.setText(DateUtil.getTimeFormat(creditDetailsInfo.fromTime));
						tv_validity_toTime.setText(DateUtil.getTimeFormat(creditDetailsInfo.toTime));
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
					}
				} else {
					LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
				}

			}
		});

	}

	/**
	 * Wraps the bundle as a single extra named "bundle"; the target activities must read it under
	 * that name.
	 */
	private void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(CreditDetailsActivity.this, cls);
		intent.putExtra("bundle", bundle);
		startActivity(intent);

	}

}
