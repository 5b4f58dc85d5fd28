/*
 * Shows a grid of car types fetched from the server and hands the one the user picks back to the
 * calling activity. dealLogicBeforeInitView creates an empty list and the adapter, initView wires
 * the title bar and the grid, and dealLogicAfterInitView sends the request. When a response with
 * code 0 arrives, its list goes into the adapter and the adapter is bound to the grid. A tap
 * stores the chosen bean and shows its name, and the right title button returns that bean with
 * RESULT_OK.
 */
package com.brameria.mmtestdrive.specialcar.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.bean.CartypeBean;
import com.brameria.mmtestdrive.cartype.parser.CarTypeParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.specialcar.adapter.FiltersortCarTypeAdapter;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xgridview.XGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选页面
 * 
 */
public class FiltersortCarTypeActivity extends BaseActivity {

	private static final String tag = "FiltersortCarTypeActivity";
	private TextView tv_select_car;
	private XGridView xgridview;

	private List<CartypeBean> cartypeBeans;
	/**
	 * Latest tapped car type. It stays null until the first tap, and doConfirm checks for that
	 * before returning a result.
	 */
	private CartypeBean cartypeBean;
	private FiltersortCarTypeAdapter filtersortCarTypeAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_filtersort_car_type);

	}

	@Override
	public void dealLogicBeforeInitView() {
		cartypeBeans = new ArrayList<CartypeBean>();
		filtersortCarTypeAdapter = new FiltersortCarTypeAdapter(this);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("筛选");

		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		TextView tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setVisibility(View.VISIBLE);
		tv_right_content.setText("确定");

		tv_select_car = (TextView) findViewById(R.id.tv_select_car);

		xgridview = (XGridView) findViewById(R.id.xgridview);
		xgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap replaces the earlier choice, and the label always shows the most recent
				// one.
				cartypeBean = (CartypeBean) filtersortCarTypeAdapter.getItem(position);
				tv_select_car.setText(cartypeBean.name);
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		getCarType();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			doConfirm();
			break;

		default:
			break;
		}
	}

	/**
	 * 确定
	 */
	private void doConfirm() {
		// With nothing tapped, only a toast appears; the screen stays open and no result is set.
		if (cartypeBean == null) {
			showToast("请选择筛选车型");
			return;
		}
		Intent intent = new Intent();
		// The caller reads the choice back from the result Intent under the key "cartypeBean".
		intent.putExtra("cartypeBean", cartypeBean);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 查询车型
	 */
	private void getCarType() {
		// With no network, no dialog is shown, no request is made and the grid stays without an
		// adapter.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("state", "0");
			Request request = RequestMaker.getInstance().getRequest(map, new CarTypeParser(), ServerInterfaceDefinition.OPT_GETCARTYPE);
			// The dialog goes up just before the request, and every branch of onComplete dismisses
			// it first.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {

				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// The grid gets its adapter only here, so before a successful response
							// it shows nothing and cannot be tapped.
							cartypeBeans = result.carTypeBeans;
							filtersortCarTypeAdapter.setCartypeBeans(cartypeBeans);
							xgridview.setAdapter(filtersortCarTypeAdapter);
							filtersortCarTypeAdapter.notifyDataSetChanged();
						} else {
							// A non-zero code writes the code and message to the log only; the
							// user sees no toast and the grid stays empty.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						// A null result is likewise only logged, leaving the grid empty.
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}
}
