/*
 * Shows one special-offer car passed in through the launching intent, works out the amount to pay,
 * and keeps refreshing two avatar grids from the payment-info service while the screen is in the
 * foreground. dealLogicBeforeInitView reads the car and the type string and builds the share
 * content, initView binds the car fields and computes the amount, and dealLogicAfterInitView makes
 * the first request. The runnable then repeats that request every minute between onResume and
 * onPause. The pay button hands the same car and type on to the cashier screen.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.share.SharePopupWindow;
import com.brameria.mmtestdrive.share.bean.ShareInfoBean;
import com.brameria.mmtestdrive.specialcar.adapter.PayDepositAdapter;
import com.brameria.mmtestdrive.specialcar.bean.SpecialCarBean;
import com.brameria.mmtestdrive.specialcar.parser.PayDepositParser;
import com.brameria.mmtestdrive.specialcar.response.PayDepositResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.MathUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.CustomGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class PayDepositActivity extends BaseActivity {
	private static final String tag = "PayDepositActivity";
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
	@ViewInject(R.id.bt_pay_money)
	private Button bt_pay_money;
	@ViewInject(R.id.gv_payment)
	private CustomGridView gv_payment;
	@ViewInject(R.id.gv_browse)
	private CustomGridView gv_browse;
	@ViewInject(R.id.tv_people_num)
	private TextView tv_people_num;
	/**
	 * Car read from the launching bundle under "key". Every field shown and the carspecialId sent
	 * in each request come from it, so it must be non-null before initView runs.
	 */
	private SpecialCarBean specialCarBean;
	private PayDepositAdapter payDepositAdapter;
	private PayDepositAdapter browsePayDepositAdapter;
	/**
	 * Screen mode, one of "0", "1" or "2". It picks the share text and the title; any other value
	 * leaves both unset.
	 */
	private String type;
	private SharePopupWindow sharePopupWindow;
	private ShareInfoBean shareInfoBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay_deposit);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Precondition: the launching intent must carry a nested Bundle extra named "bundle", as
		// the private startActivity helper builds it. Without it this line throws before any view
		// exists.
		Bundle bundle = this.getIntent().getExtras().getBundle("bundle");
		specialCarBean = (SpecialCarBean) bundle.getSerializable("key");
		type = bundle.getString("type");
		payDepositAdapter = new PayDepositAdapter(this);
		browsePayDepositAdapter = new PayDepositAdapter(this);

		// 初始化配置分享信息
		shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车空中4S店");
		shareInfoBean
				.setTitleUrl("http://download.example/app/install.html");
		if ("0".equals(type)) {
			shareInfoBean.setText("全城最低价，贵了3倍赔！");
		} else if ("1".equals(type)) {
			shareInfoBean.setText("订车就能赚钱！");
		} else if ("2".equals(type)) {
			shareInfoBean.setText("半价拍车，限时抢购");
		}
		shareInfoBean.setSite("美美买车空中4S店");
		shareInfoBean
				.setSiteUrl("http://download.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		// The share bean is complete before it is handed to the popup, and the title-bar menu
		// button only ever shows this one instance.
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void initView() {
		// Injection must run before the annotated fields are used below; until then they are null.
		ViewUtils.inject(this);
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if ("0".equals(type)) {
			tv_title.setText("下定金");
		} else if ("1".equals(type)) {
			tv_title.setText("下定金");
		} else if ("2".equals(type)) {
			tv_title.setText("底价拍车详情");
		}
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		ImageView tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		tv_right_icon.setVisibility(View.VISIBLE);
		tv_right_icon.setImageResource(R.drawable.menu);

		tv_car_type.setText(specialCarBean.carType);
		tv_price.setText(specialCarBean.price);
		tv_buy_city.setText(specialCarBean.city);
		tv_mm_price.setText(specialCarBean.bareCar);
		tv_payment.setText(specialCarBean.payment);
		// Both strings must parse as numbers, otherwise parseDouble throws NumberFormatException
		// and the screen fails to open.
		Double double1 = Double.parseDouble(specialCarBean.bareCar);
		Double double2 = Double.parseDouble(specialCarBean.payment);
		// Computed as (bareCar × doub − payment) ÷ doub, with 2 passed as the scale to div, so
		// payment is treated as being in units doub times smaller than bareCar. Example: bareCar
		// "12.5" and payment "5000" give 125000 − 5000 = 120000, then 120000 ÷ 10000 = 12.0. doub
		// is set by a field initializer, so it already holds its value when this runs.
		tv_pay_money.setText(String.valueOf(MathUtil.div(MathUtil.sub(
				MathUtil.mul(double1, doub), double2), doub, 2)));
		bt_pay_money.setOnClickListener(this);
	}

	// 每60秒刷新一次人像列表
	private int time = 1 * 60 * 1000;
	/**
	 * True until the first request completes. Only that request shows and dismisses the progress
	 * dialog, so later timed refreshes update silently.
	 */
	private boolean flag = true;
	Handler handler = new Handler();// 定时请求刷新
	/**
	 * Reschedules itself before fetching, so the next tick is already queued even if the fetch
	 * throws. The catch keeps an exception from escaping to the main looper.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(runnable, time);
				getPeopleIamge();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Scale factor for the amount formula in initView.
	 */
	private Double doub = 10000d;

	@Override
	public void dealLogicAfterInitView() {
		// The first fetch happens right away; the timer posted in onResume fires its first refresh
		// one minute later.
		getPeopleIamge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with removeCallbacks in onPause, so at most one refresh is pending while the
		// screen is visible.
		handler.postDelayed(runnable, time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callback stops the polling loop in the background; a request already sent
		// still completes.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			sharePopupWindow.setTel_type("0");
			sharePopupWindow.showPopupWindow();
			break;
		case R.id.bt_pay_money:
			bundle.clear();
			// Forwards the same car and type under the same keys this screen reads, inside the
			// nested "bundle" layout read in dealLogicBeforeInitView.
			bundle.putSerializable("key", specialCarBean);
			bundle.putString("type", type);
			startActivity(PayCashierActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取人像列表
	 */
	private void getPeopleIamge() {
		// With no network only a toast is shown; the timer keeps running and tries again on the
		// next tick.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("carspecialId", specialCarBean.carspecialId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new PayDepositParser(),
					ServerInterfaceDefinition.OPT_GET_PAYMENT_INFO);
			if (flag) {
				showProgressDialog();
			}
			// Code 0 fills the viewer count and both grids: paymentlist goes into the payment grid
			// and looklist into the browse grid. Any other code, or a null result, is only logged,
			// and the grids keep their last data.
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PayDepositResponse>() {

						@Override
						public void onComplete(PayDepositResponse result,
								String resultString) {
							if (flag) {
								dismissProgressDialog();
								flag = false;
							}
							if (result != null) {
								if (result.code == 0) {
									tv_people_num.setText(result.looknum);
									payDepositAdapter
											.setUserInfoBeans(result.paymentlist);
									// The adapter is reattached on each success before notifying.
									gv_payment.setAdapter(payDepositAdapter);
									payDepositAdapter.notifyDataSetChanged();
									browsePayDepositAdapter
											.setUserInfoBeans(result.looklist);
									gv_browse
											.setAdapter(browsePayDepositAdapter);
									browsePayDepositAdapter
											.notifyDataSetChanged();

								} else {
									LogUtil.log(
											PayDepositActivity.tag,
											Log.INFO,
											PayDepositActivity.this
													.getResources()
													.getString(
															R.string.network_request_code)
													+ result.code);
									LogUtil.log(PayDepositActivity.tag,
											Log.INFO, PayDepositActivity.this
													.getResources().getString(
															R.string.network_request_msg)
													+ result.msg);
								}
							} else {
								LogUtil.log(PayDepositActivity.tag, Log.INFO,
										getResources().getString(
												R.string.network_request_error));
							}
						}
					});
		}
	}

	/**
	 * Wraps the extras in a nested Bundle under "bundle", the layout these screens read back with
	 * getBundle("bundle").
	 */
	private void startActivity(Class<?> clz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
