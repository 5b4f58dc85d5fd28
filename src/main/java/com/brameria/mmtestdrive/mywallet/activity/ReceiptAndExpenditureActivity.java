/*
 * Loads the user's income and expense records and shows them in a pull-to-refresh list.
 * dealLogicBeforeInitView creates the empty list and the adapter, initView builds the title bar
 * and the list listeners, and dealLogicAfterInitView starts the first load.
 * getReceiptAndExpenditure is the one load path for both the first load and refresh: it checks the
 * network, shows a progress dialog, sends the request and, on success, replaces the adapter's
 * data. The refresh spinner stops either at once when offline or in the request callback.
 */
package com.brameria.mmtestdrive.mywallet.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.mywallet.adapter.ReceiptAndExpenditureAdapter;
import com.brameria.mmtestdrive.mywallet.bean.ReceiptAndExpenditureInfo;
import com.brameria.mmtestdrive.mywallet.parser.ReceiptAndExpenditureParser;
import com.brameria.mmtestdrive.mywallet.response.ReceiptAndExpenditureResponse;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收入和支出界面
 * 
 */
public class ReceiptAndExpenditureActivity extends BaseActivity {
	private XListView xListView;
	private ReceiptAndExpenditureAdapter receiptAndExpenditureAdapter;
	/**
	 * Starts empty and is replaced by each successful reply's list rather than merged.
	 */
	private List<ReceiptAndExpenditureInfo> receiptAndExpenditureinfos;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_receipt_and_expenditure);
	}

	@Override
	public void dealLogicBeforeInitView() {
		receiptAndExpenditureinfos = new ArrayList<ReceiptAndExpenditureInfo>();
		receiptAndExpenditureAdapter = new ReceiptAndExpenditureAdapter(this);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收入和支出");
		xListView = (XListView) findViewById(R.id.xlistview);
		// Pull-to-load is switched off, so records are only reloaded as a whole.
		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReceiptAndExpenditureInfo receiptAndExpenditureInfo = (ReceiptAndExpenditureInfo) receiptAndExpenditureAdapter
						.getItem(position);
			}
		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh stops its spinner at once when offline; when online, the list is
				// reloaded and the spinner stops when the request completes.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xListView.stopRefresh();
				} else {
					getReceiptAndExpenditure();
				}
			}

			@Override
			public void onLoadMore() {
				// Offline, load-more shows a toast and stops its spinner.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getReceiptAndExpenditure();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取收入和支出
	 */
	private void getReceiptAndExpenditure() {
		// Offline, only a toast is shown; when called from onRefresh this branch is not taken,
		// because onRefresh has already checked the network.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("", "");
			Request request = RequestMaker.getInstance().getRequest(paramsMap, new ReceiptAndExpenditureParser(),
					ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ReceiptAndExpenditureResponse>() {
				@Override
				public void onComplete(ReceiptAndExpenditureResponse result, String resultString) {
					// Dismissing the dialog and stopping refresh come before the result check, so
					// both end on every outcome; stopRefresh also runs after the first load, when
					// no refresh is in progress.
					dismissProgressDialog();
					xListView.stopRefresh();
					if (result != null) {
						// Code 0 is success: the list is replaced, handed to the adapter, the
						// adapter is attached to the list, and the change is announced; before the
						// first success the list has no adapter.
						if (result.code == 0) {
							receiptAndExpenditureinfos = result.receiptAndExpenditureInfos;
							receiptAndExpenditureAdapter.setReceiptAndExpenditureInfos(receiptAndExpenditureinfos);
							xListView.setAdapter(receiptAndExpenditureAdapter);
							receiptAndExpenditureAdapter.notifyDataSetChanged();
						} else {
							// Any other code shows the server's msg text to the user.
							showToast(result.msg);
						}
					} else {
						// A null result is reported with a generic request-error toast.
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}
}
