/*
 * Shows a car order whose deposit is paid and keeps a count and two user grids current for it. The
 * order bean comes from the launching intent and fills the text views. A request keyed by the
 * order's carspecialId returns the count and two lists, each shown through its own adapter. The
 * fetch runs once after the views are set up, then repeats every minute while the activity is
 * resumed. The title-right button opens a share popup built from fixed share details.
 */
package com.brameria.mmtestdrive.order.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.order.bean.BuyCarOrderBean;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.specialcar.adapter.PayDepositAdapter;
import com.brameria.mmtestdrive.specialcar.parser.PayDepositParser;
import com.brameria.mmtestdrive.specialcar.response.PayDepositResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.CustomGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 已支付订金
 */
public class HavePaidActivity extends BaseActivity {

	/**
	 * Log tag passed to LogUtil for failed or non-zero responses.
	 */
	private static final String tag = "HavePaidActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_right_icon)
	private ImageView tv_right_icon;

	@ViewInject(R.id.gv_payment)
	private CustomGridView gv_payment;
	@ViewInject(R.id.gv_browse)
	private CustomGridView gv_browse;
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_buy_city)
	private TextView tv_buy_city;
	@ViewInject(R.id.tv_mm_price)
	private TextView tv_mm_price;
	@ViewInject(R.id.tv_payment)
	private TextView tv_payment;
	@ViewInject(R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;
	@ViewInject(R.id.tv_order_time)
	private TextView tv_order_time;
	@ViewInject(R.id.tv_people_num)
	private TextView tv_people_num;

	/**
	 * Feeds gv_payment with the response's paymentlist; browsePayDepositAdapter feeds gv_browse
	 * with looklist.
	 */
	private PayDepositAdapter payDepositAdapter;
	private PayDepositAdapter browsePayDepositAdapter;

	private BuyCarOrderBean buyCarOrderBean;
	private SharePopupWindow sharePopupWindow;
	private ShareInfoBean shareInfoBean;
	/**
	 * Delay in milliseconds between refreshes: 60000 ms is one minute.
	 */
	private int time = 60000;
	/**
	 * True until the first response arrives, so only the first fetch shows and dismisses the
	 * progress dialog; later periodic refreshes stay silent.
	 */
	private boolean flag = true;

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reposts itself before fetching, so polling keeps its one-minute rhythm even if
				// getPeopleIamge throws.
				handler.postDelayed(runnable, time);
				getPeopleIamge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_have_paid);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires the intent extras to hold a Bundle under "bundle" with a BuyCarOrderBean under
		// "key"; if either is absent this throws. initView and every fetch read this bean, so it
		// must be set first.
		buyCarOrderBean = (BuyCarOrderBean) getIntent().getExtras()
				.getBundle("bundle").getSerializable("key");
		payDepositAdapter = new PayDepositAdapter(this);
		browsePayDepositAdapter = new PayDepositAdapter(this);

		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车");
		shareInfoBean.setTitleUrl("http://www.baidu.com");
		shareInfoBean.setText("丑的都去4S店，帅的都在用美美买车呢！");
		shareInfoBean.setSite("美美买车");
		shareInfoBean.setSiteUrl("http://www.baidu.com");
		shareInfoBean.setShareType("SHARE_WEBPAGE");

		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields; any use of those views before this line would hit null.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		// The order name becomes the title only for type "0"; otherwise the title keeps its layout
		// text.
		if ("0".equals(buyCarOrderBean.type)) {
			tv_title.setText(buyCarOrderBean.name);
		}
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);

		tv_car_type.setText(buyCarOrderBean.title);
		tv_price.setText(buyCarOrderBean.price);
		tv_buy_city.setText(buyCarOrderBean.city);
		tv_mm_price.setText(buyCarOrderBean.bareCar);
		tv_payment.setText(buyCarOrderBean.payment);
		tv_pay_money.setText(buyCarOrderBean.carMoney);
		tv_order_num.setText(buyCarOrderBean.orderNum);
		tv_order_time.setText(buyCarOrderBean.createTime);
	}

	@Override
	public void dealLogicAfterInitView() {
		// First fetch right after setup; the runnable handles later ones.
		getPeopleIamge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the polling loop, so the first periodic refresh comes one minute after each
		// resume.
		handler.postDelayed(runnable, time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the loop while hidden; the pending runnable is dropped and onResume posts a new
		// one.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			sharePopupWindow
					.setTel_type("0");
			sharePopupWindow.showPopupWindow();
			break;
		}
	}

	/**
	 * Without a network it only shows a toast, and flag stays true, so the dialog can still appear
	 * on the first fetch that does go out.
	 */
	private void getPeopleIamge() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("carspecialId", buyCarOrderBean.carspecialId);
			Request request = RequestMaker.getInstance().getRequest(params,
					new PayDepositParser(),
					ServerInterfaceDefinition.OPT_GET_PAYMENT_INFO);
			if (flag) {
				// Shown only while flag is true, which lasts until the first response.
				showProgressDialog();
			}

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PayDepositResponse>() {

						@Override
						public void onComplete(PayDepositResponse result,
								String msg) {
							if (flag) {
								dismissProgressDialog();
								flag = false;
							}
							// A null result means the request itself failed; only code 0 updates
							// the views.
							if (result != null) {
								if (result.code == 0) {
									tv_people_num.setText(result.looknum);
									payDepositAdapter
											.setUserInfoBeans(result.paymentlist);
									// The adapter is set again on each refresh, so the grid
									// rebinds to the new lists.
									gv_payment.setAdapter(payDepositAdapter);
									payDepositAdapter.notifyDataSetChanged();

									browsePayDepositAdapter
											.setUserInfoBeans(result.looklist);
									gv_browse
											.setAdapter(browsePayDepositAdapter);
									browsePayDepositAdapter
											.notifyDataSetChanged();
								} else {
									// Non-zero codes leave the previous count and grids untouched
									// and log only the code and message.
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_code)
													+ result.code);
									LogUtil.log(
											tag,
											Log.INFO,
											getResources().getString(
													R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(tag, Log.INFO, getResources()
										.getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}

}
