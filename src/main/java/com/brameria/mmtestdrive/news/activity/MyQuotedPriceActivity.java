/*
 * Shows one quotation request handed in by the launching intent and lets the user answer it with a
 * price. dealLogicBeforeInitView loads the shared quotationListBean, and initView dereferences it,
 * so the former must run first. initView fills the read-only views from the bean and routes clicks
 * to onClickEvent. The valid-until date comes from a date dialog that rejects days before today.
 * doSubmit checks the network and required fields, posts the quote, and on server code 0
 * broadcasts "com.doSubmit" and closes the screen.
 */
package com.brameria.mmtestdrive.news.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的 报价
 * 
 */
public class MyQuotedPriceActivity extends BaseActivity {

	/**
	 * Holds the request being answered; initView reads its display fields and doSubmit sends its
	 * carpriceId.
	 */
	private QuotationListBean quotationListBean;
	private final static String tag = "MyQuotedPriceActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
	@ViewInject(R.id.tv_carcontent)
	private TextView tv_carcontent;
	@ViewInject(R.id.tv_textview01)
	private TextView tv_textview01;
	@ViewInject(R.id.tv_line02)
	private TextView tv_line02;
	@ViewInject(R.id.tv_color_text)
	private TextView tv_color_text;
	@ViewInject(R.id.tv_buy_time_text)
	private TextView tv_buy_time_text;
	@ViewInject(R.id.tv_buy_type_text)
	private TextView tv_buy_type_text;
	@ViewInject(R.id.et_edittext01)
	private EditText et_edittext01;
	@ViewInject(R.id.et_edittext02)
	private EditText et_edittext02;
	@ViewInject(R.id.tv_use_time)
	private TextView tv_use_time;
	@ViewInject(R.id.et_edittext03)
	private EditText et_edittext03;
	@ViewInject(R.id.button_submit)
	private Button button_submit;

	/**
	 * Today's date, captured each time the date dialog opens, used as the lower bound for the
	 * chosen valid-until date.
	 */
	private Time time;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_myquoted_price);

	}

	@Override
	public void dealLogicBeforeInitView() {
		// The intent must carry a Bundle under "bundle" holding the bean under
		// "quotationListBean"; without it getBundleExtra returns null and the next line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		quotationListBean = (QuotationListBean) bundle.getSerializable("quotationListBean");

	}

	@Override
	public void initView() {
		// Fills every @ViewInject field, so it must come before any of them is touched below.
		ViewUtils.inject(this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText("我的报价");
		nwiv_image.loadBitmap(quotationListBean.image, R.color.gray);
		tv_car_name.setText(quotationListBean.carModel);
		tv_carcontent.setText(quotationListBean.carcontent);
		// With no other demand, both the text and its divider line are hidden so no empty row is
		// left.
		if (StringUtil.isNullOrEmpty(quotationListBean.otherDemand)) {
			tv_textview01.setVisibility(View.GONE);
			tv_line02.setVisibility(View.GONE);
		} else {
			tv_textview01.setVisibility(View.VISIBLE);
			tv_line02.setVisibility(View.VISIBLE);
			tv_textview01.setText(quotationListBean.otherDemand);
		}
		if (StringUtil.isNullOrEmpty(quotationListBean.color)) {
			tv_color_text.setText("无所谓颜色");
		} else {
			tv_color_text.setText(quotationListBean.color);
		}
		tv_buy_time_text.setText(quotationListBean.buyTime);
		tv_buy_type_text.setText(quotationListBean.buyType);
		// These lookups use the same ids the injection already resolved, so the fields end up
		// pointing at the same views.
		et_edittext01 = (EditText) findViewById(R.id.et_edittext01);
		et_edittext02 = (EditText) findViewById(R.id.et_edittext02);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		et_edittext03 = (EditText) findViewById(R.id.et_edittext03);
		button_submit.setOnClickListener(this);
		tv_use_time.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_use_time:
			showDatePickDialog();
			break;

		case R.id.button_submit:
			doSubmit();
			break;

		default:
			break;
		}

	}

	/**
	 * 报价提交
	 */
	private void doSubmit() {
		// Checked first, so an offline tap only shows a toast and reads nothing.
		if (!NetUtil.isNetDeviceAvailable(this)) {// 没有网络
			showToast(R.string.network_is_not_available);
			return;
		} else {
			String userId = softApplication.getUserInfo().userId;
			String price = et_edittext01.getText().toString().trim();
			String content = et_edittext03.getText().toString().trim();
			String bareCar = et_edittext02.getText().toString().trim();
			String useTime = tv_use_time.getText().toString().trim();
			String carpriceId = quotationListBean.carpriceId;
			// Only the bare-car price and valid-until date are required; price and content may be
			// sent as empty strings.
			if (StringUtil.isNullOrEmpty(bareCar)) {
				showToast("裸车价格不能为空");
				return;
			}
			if (StringUtil.isNullOrEmpty(useTime)) {
				showToast("请设置有效时间");
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("carpriceId", carpriceId);
			map.put("price", price);
			map.put("content", content);
			map.put("bareCar", bareCar);
			map.put("useTime", useTime);
			// SubBaseParser turns the reply into the SubBaseResponse that onComplete receives, or
			// null on failure.
			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
					ServerInterfaceDefinition.OPT_GET_QUOTATION_CARPRICE);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					// Dismissed before any branch, so the progress dialog closes on success, error
					// code and null result alike.
					dismissProgressDialog();
					if (null != result) {
						// Code 0 is success: the server message is shown, listeners are told
						// through the broadcast and the screen closes; other codes are only logged
						// and the form stays open for another try.
						if (result.code == 0) {
							showToast(result.msg);
							Intent intent = new Intent("com.doSubmit");
							sendBroadcast(intent);
							finish();
							LogUtil.log(tag, Log.INFO, "报价成功");
						} else {
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)
									+ result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}

				}
			});

		}

	}

	/**
	 * 设置有效时间 选择时间控件
	 */
	private void showDatePickDialog() {
		// Uses the "GMT+8" time zone instead of the device zone when reading the current date.
		time = new Time("GMT+8");
		time.setToNow();// 取得系统时间。
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			// Lets only the first onDateSet call of this listener act; each opening of the dialog
			// creates a new listener, so each opening allows one selection.
			boolean flag = true;

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (flag) {
					// Time.month is zero-based, hence +1; for example month 2 and day 7 give
					// "-03-07", matching the yyyy-MM-dd format compare_date parses.
					String nowTime = time.year + "-" + addZero(time.month + 1) + "-" + addZero(time.monthDay);
					String setTime = year + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth);
					int num = compare_date(nowTime, setTime);
					// 1 means today is later than the chosen day, so it is rejected; the same day
					// yields 2 and is accepted; 0 means parsing failed and is only logged.
					if (num == 1) {
						showToast("设置的有效时间必须是" + nowTime + "或" + nowTime + "以后的时间");
					} else if (num == 2) {
						tv_use_time.setText(setTime);
					} else {
						LogUtil.log(tag, Log.INFO, "设置时间大小比较出错");
					}
					flag = false;
				}
			}
		}, time.year, time.month, time.monthDay);
		dialog.show();
	}

	/**
	 * 1到9前补0
	 * 
	 * @param n
	 * @return
	 */
	private String addZero(int n) {
		String newDate = "";
		// Only 1 to 9 get a leading zero, e.g. 7 becomes "07" and 12 stays "12"; 0 and negatives
		// are returned unpadded.
		if (n > 0 && n < 10) {
			newDate = "0" + n;
		} else {
			newDate = "" + n;
		}
		return newDate;
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期
	 * 
	 * @param date1
	 * @param date2
	 * @return date1 晚于 date2 返回1，否则返回2，解析出错返回0
	 */
	@SuppressLint("SimpleDateFormat")
	private int compare_date(String date1, String date2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int num = 0;
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			// Compares at millisecond level, so equal dates fall into the second branch and return
			// 2; a parse exception skips both and leaves 0.
			if (dt1.getTime() > dt2.getTime()) {
				num = 1;
			} else if (dt1.getTime() <= dt2.getTime()) {
				num = 2;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return num;
	}

}
