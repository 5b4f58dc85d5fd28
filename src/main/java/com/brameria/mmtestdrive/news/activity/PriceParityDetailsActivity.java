/*
 * Shows one car's price comparison: the car's details come in through the launching intent, and
 * the list of dealer quotes with their summary figures comes from the server.
 * dealLogicBeforeInitView must run first, because initView and every request read
 * priceParityListBean, which it sets. getPriceParityDetails fills the summary views and the quote
 * list, and always sorts the list by price. The two radio buttons then re-sort the same shared
 * priceParityDetailsBeans list in place and rebind it. A "com.client.price" broadcast, listened
 * for only while the screen is resumed, reloads everything. Tapping a quote opens
 * PriceParityItemDetailsActivity for that quote.
 */
package com.brameria.mmtestdrive.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.cartype.activity.AppraiseActivity;
import com.brameria.mmtestdrive.cartype.bean.CarBean;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.news.adapter.PriceParityDetailsAdapter;
import com.brameria.mmtestdrive.news.bean.PriceParityDetailsBean;
import com.brameria.mmtestdrive.news.bean.PriceParityListBean;
import com.brameria.mmtestdrive.news.parser.PriceParityDetailsParser;
import com.brameria.mmtestdrive.news.response.PriceParityDetailsResponse;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.testdriver.activity.TestDriverActivity;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.util.StringUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 比较详情
 * 
 */
public class PriceParityDetailsActivity extends BaseActivity {
	/**
	 * Log tag for the failure and non-zero-code branches in getPriceParityDetails.
	 */
	private static final String tag = "PriceParityDetailsActivity";
	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.title_right)
	private RelativeLayout title_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right_content)
	private TextView tv_right_content;
	@ViewInject(R.id.scroll)
	private ScrollView scroll;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;// 价格
	@ViewInject(R.id.tv_buy_num)
	private TextView tv_buy_num;// 购买数
	@ViewInject(R.id.tv_testdirve_num)
	private TextView tv_testdirve_num;// 试驾数
	@ViewInject(R.id.tv_star_parity)
	private TextView tv_star_parity;
	@ViewInject(R.id.rb_price)
	private RadioButton rb_price;
	@ViewInject(R.id.rb_time)
	private RadioButton rb_time;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.rl_see_review)
	private RelativeLayout rl_see_review;
	@ViewInject(R.id.iv_car_parity)
	private NetWorkImageView iv_car_parity;
	@ViewInject(R.id.tv_price_parity)
	private TextView tv_price_parity;
	@ViewInject(R.id.tv_cartype_name)
	private TextView tv_cartype_name;
	@ViewInject(R.id.iv_textdrive_parity)
	private ImageView iv_textdrive_parity;
	@ViewInject(R.id.tv_quotation_num)
	private TextView tv_quotation_num;
	@ViewInject(R.id.tv_buy_type_text)
	private TextView tv_buy_type_text;
	@ViewInject(R.id.tv_color_text)
	private TextView tv_color_text;
	@ViewInject(R.id.tv_buy_time_text)
	private TextView tv_buy_time_text;
	@ViewInject(R.id.tv_textview)
	private TextView tv_textview;// 请耐心等待4S店报价
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;

	private SharedPreferences sharedPreferences;

	/**
	 * The list entry this screen was opened for, read from the intent bundle under "key"; car id,
	 * quote id, title and image all come from it.
	 */
	private PriceParityListBean priceParityListBean;
	private PriceParityDetailsAdapter priceParityDetailsAdapter;
	/**
	 * Starts as an empty list, then is replaced by the list from each response; priceCompare and
	 * timeCompare sort whichever list it holds at the time.
	 */
	private List<PriceParityDetailsBean> priceParityDetailsBeans;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_price_parity_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		priceParityListBean = (PriceParityListBean) bundle.getSerializable("key");

		priceParityDetailsAdapter = new PriceParityDetailsAdapter(this);
		priceParityDetailsBeans = new ArrayList<PriceParityDetailsBean>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		title_left.setOnClickListener(this);
		title_left.setVisibility(View.VISIBLE);
		// The title shows carModel, while the body shows content as the car name.
		tv_title.setText(priceParityListBean.carModel);
		title_right.setOnClickListener(this);
		title_right.setVisibility(View.VISIBLE);
		tv_right_content.setText("首页");
		tv_right_content.setVisibility(View.VISIBLE);
		tv_cartype_name.setText(priceParityListBean.content);
		// Prices are shown in units of 万, so a price of "12.5" reads as "12.5万".
		tv_price_parity.setText(priceParityListBean.price + "万");
		iv_car_parity.loadBitmap(priceParityListBean.image, R.color.gray);
		if (StringUtil.isNullOrEmpty(priceParityListBean.color)) {
			tv_color_text.setText("无所谓颜色");
		} else {
			tv_color_text.setText(priceParityListBean.color);
		}
		tv_buy_time_text.setText(priceParityListBean.buyTime);
		tv_buy_type_text.setText(priceParityListBean.buyType);
		tv_car_type.setText(priceParityListBean.content);
		// This is only a placeholder count; once quotes load, it is overwritten with the size of
		// the loaded list.
		if (StringUtil.isNullOrEmpty(priceParityListBean.num)) {
			tv_quotation_num.setText("0");
		} else {
			tv_quotation_num.setText(priceParityListBean.num);
		}
		// Handles taps on a row's avatar and chat icon; taps anywhere else in the row go to the
		// item click listener below.
		priceParityDetailsAdapter.setListener(new PriceParityDetailsAdapter.OnImageClickListener() {

			@Override
			public void setOnImageClickListener(PriceParityDetailsBean bean, int index, View v) {
				Bundle bundle = new Bundle();
				switch (v.getId()) {
				case R.id.nwiv_image:
					bundle.clear();
					bundle.putString("userId", bean.userId);
					startNextActivity(PersonInfoActivity.class, bundle);
					break;
				// Before opening chat, the quoter's id, nickname and photo are stored as a local
				// contact, and the chat is keyed by the same userId.
				case R.id.iv_imageview:
					bundle.clear();
					bundle.putString("userId", bean.userId);
					UserDao userDao = new UserDao(softApplication);
					User user = new User();
					user.setUsername(bean.userId);
					user.setNick(bean.name);
					user.setAvatar(bean.photo);
					userDao.saveContact(user);
					startNextActivity(ChatActivity.class, bundle);
					break;
				default:
					break;
				}
			}
		});
		rl_see_review.setOnClickListener(this);
		iv_textdrive_parity.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean is null-checked here, so a position with no bean starts nothing.
				PriceParityDetailsBean bean = (PriceParityDetailsBean) priceParityDetailsAdapter.getItem(position);
				if (bean != null) {
					Bundle bundle = new Bundle();
					// These keys match the ones PriceParityItemDetailsActivity reads in
					// dealLogicBeforeInitView, so renaming one side breaks the detail screen.
					bundle.putString("carModel", priceParityListBean.carModel);
					bundle.putString("carId", priceParityListBean.carId);
					bundle.putString("carname", priceParityListBean.content);
					bundle.putString("carimge", priceParityListBean.image);
					bundle.putSerializable("key", bean);
					startNextActivity(PriceParityItemDetailsActivity.class, bundle);
				}
			}
		});
		rb_price.setOnClickListener(this);
		rb_time.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

		// Marks price as the sort in the UI to match priceCompare, which the load path always
		// applies.
		rb_price.setChecked(true);
		getPriceParityDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so reload broadcasts are only handled while
		// the screen is in the foreground. The two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.client.price");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs the full request, which re-sorts by price whichever radio button is checked.
			getPriceParityDetails();
		}
	};

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			bundle.clear();
			startNextActivity(MainActivity.class, bundle);// 首页
			// Walks backward so that removing entry i never shifts the entries still to be
			// visited; index 0 is kept. Example: with 4 entries, indices 3, 2 and 1 are finished
			// and removed, and index 0 stays.
			for (int i = SoftApplication.unDestroyActivityList.size() - 1; i > 0; i--) {
				SoftApplication.unDestroyActivityList.get(i).finish();
				SoftApplication.unDestroyActivityList.remove(i);
			}
			break;
		case R.id.iv_textdrive_parity:// 试驾
			bundle.clear();
			// Builds the same CarBean and "pageChange"/"type" values that
			// PriceParityItemDetailsActivity sends for its confirm button.
			CarBean bean = new CarBean();
			bean.carId = priceParityListBean.carId;
			bean.content = priceParityListBean.content;
			bean.image = priceParityListBean.image;
			bundle.putSerializable("key", bean);
			bundle.putString("pageChange", "0");
			bundle.putString("type", "0");
			startNextActivity(TestDriverActivity.class, bundle);
			break;
		case R.id.rl_see_review:// 查看评论
			bundle.clear();
			bundle.putString("carId", priceParityListBean.carId);
			bundle.putString("titleName", "试驾用户评价");
			startNextActivity(AppraiseActivity.class, bundle);
			break;
		// Sorts the existing list in place without a new request, then rebinds the adapter and
		// re-measures the list height so it fits the reordered rows.
		case R.id.rb_price:
			rb_price.setChecked(true);
			priceCompare();
			priceParityDetailsAdapter.setPriceParityDetailsBeans(priceParityDetailsBeans);
			listview.setAdapter(priceParityDetailsAdapter);
			setListViewHeightBasedOnChildren(listview);
			priceParityDetailsAdapter.notifyDataSetChanged();
			break;
		case R.id.rb_time:
			rb_time.setChecked(true);
			timeCompare();
			priceParityDetailsAdapter.setPriceParityDetailsBeans(priceParityDetailsBeans);
			listview.setAdapter(priceParityDetailsAdapter);
			setListViewHeightBasedOnChildren(listview);
			priceParityDetailsAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 比较列表
	 */
	private void getPriceParityDetails() {

		// When no network is available, only a toast is shown; the previous data stays on screen.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {// 有网络可用 使用网络请求

			String carId = priceParityListBean.carId;
			String carpriceId = priceParityListBean.carpriceId;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("carId", carId);
			params.put("carpriceId", carpriceId);
			// Sends carId and carpriceId from the list entry, and the response is parsed into a
			// PriceParityDetailsResponse.
			Request request = RequestMaker.getInstance().getRequest(params, new PriceParityDetailsParser(),
					ServerInterfaceDefinition.OPT_GET_PRICE_PARITY_DETAILS);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PriceParityDetailsResponse>() {

				@Override
				public void onComplete(PriceParityDetailsResponse result, String resultString) {
					// The dialog is dismissed first, so it closes on every outcome, including a
					// null result.
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// An empty price shows "无" in small black text; otherwise the price
							// shows large and red with the 万 unit.
							if (StringUtil.isNullOrEmpty(result.price)) {
								tv_price.setText("无");
								tv_price.setTextColor(getResources().getColor(R.color.black));
								tv_price.setTextSize(16);
							} else {
								tv_price.setText(result.price + "万");
								tv_price.setTextColor(getResources().getColor(R.color.red));
								tv_price.setTextSize(24);
							}
							if (StringUtil.isNullOrEmpty(result.buyNum)) {
								tv_buy_num.setText("0");
							} else {
								tv_buy_num.setText(result.buyNum);
							}
							if (StringUtil.isNullOrEmpty(result.driveNum)) {
								tv_testdirve_num.setText("0");
							} else {
								tv_testdirve_num.setText(result.driveNum);
							}
							tv_star_parity.setText(result.composite + "星");
							// Replaces the shared list with the response list before sorting, so
							// the old list is dropped rather than merged.
							priceParityDetailsBeans = result.priceParityDetailsBeans;
							priceCompare();// 默认按价格排序
							// With no quotes, a waiting message for dealer quotes is shown in
							// place of the list.
							if (StringUtil.isNullOrEmpty(priceParityDetailsBeans)) {
								tv_textview.setText("请耐心等待4S店报价");
								tv_textview.setVisibility(View.VISIBLE);
							} else {
								tv_textview.setVisibility(View.GONE);
							}
							priceParityDetailsAdapter.setPriceParityDetailsBeans(priceParityDetailsBeans);
							listview.setAdapter(priceParityDetailsAdapter);
							setListViewHeightBasedOnChildren(listview);
							priceParityDetailsAdapter.notifyDataSetChanged();
							// The quotation count shown is the number of quotes actually loaded,
							// not the num value from the list entry.
							tv_quotation_num.setText(String.valueOf(priceParityDetailsBeans.size()));
							listview.setFocusable(false);
							// After the list is rebuilt, the page scrolls back to the top; the
							// list is also made unfocusable.
							scroll.smoothScrollTo(0, 0);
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

	public void priceCompare() {
		Collections.sort(priceParityDetailsBeans, new priceSortClass());
	}

	public void timeCompare() {
		Collections.sort(priceParityDetailsBeans, new timeSortClass());
	}

	/**
	 * Orders newest first by comparing the createTime strings in reverse, so the order is
	 * lexicographic, not parsed dates.
	 */
	class timeSortClass implements Comparator<PriceParityDetailsBean> {
		@Override
		public int compare(PriceParityDetailsBean object1, PriceParityDetailsBean object2) {
			int flag = object2.createTime.compareTo(object1.createTime);
			return flag;
		}
	}

	/**
	 * Sorts from lowest to highest bare-car price, parsing bareCar as a double. Example: "9.5"
	 * sorts before "12", whereas a string comparison would put "12" first.
	 */
	class priceSortClass implements Comparator<PriceParityDetailsBean> {

		@Override
		public int compare(PriceParityDetailsBean object1, PriceParityDetailsBean object2) {
			// 按裸车价(数值)从低到高
			int flag = Double.valueOf(object1.bareCar).compareTo(Double.valueOf(object2.bareCar));
			return flag;
		}

	}
}
