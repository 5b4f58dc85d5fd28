/*
 * Lists the user's bank cards from the server and opens the add-card screen from the title bar.
 * The empty list and the adapter are created before the view is built, initView wires the title
 * bar and the list's refresh listeners, and dealLogicAfterInitView starts the first load.
 * getMyBankCard is the one loading path for both the first load and pull-to-refresh: it checks the
 * network, sends a request behind a progress dialog, and on a successful reply swaps the card list
 * into the adapter.
 */
package com.brameria.mmtestdrive.mywallet.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.mywallet.adapter.BankCardAdapter;
import com.brameria.mmtestdrive.mywallet.bean.BankCardInfo;
import com.brameria.mmtestdrive.mywallet.parser.BankCardParser;
import com.brameria.mmtestdrive.mywallet.response.BankCardResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡界面
 * 
 */
public class BankCardActivity extends BaseActivity {
	private XListView xlistview;
	private BankCardAdapter bankCardAdapter;
	/**
	 * Starts empty and is replaced, not appended to, by each successful reply.
	 */
	private List<BankCardInfo> bankCardInfos;
	private static String tag = "BankCardActivity";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_bank_card);
	}

	@Override
	public void dealLogicBeforeInitView() {
		bankCardInfos = new ArrayList<BankCardInfo>();
		// Created here because the load callback and the item listener both use the adapter once
		// the view exists.
		bankCardAdapter = new BankCardAdapter(this);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的银行卡");
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		ImageView tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		// Copies the icon's layout height into its width so the add icon is square.
		tv_right_icon.getLayoutParams().width = tv_right_icon.getLayoutParams().height;
		tv_right_icon.setImageResource(R.drawable.add);
		tv_right_icon.setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BankCardInfo bankCardInfo = (BankCardInfo) bankCardAdapter.getItem(position);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads the cards when online; refresh and load-more stop their spinners
				// whether or not the network is down.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
				} else {
					getMyBankCard();
				}
				xlistview.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
				}
				xlistview.stopLoadMore();
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// The load callback uses xlistview, which initView assigns, so this first load relies on
		// initView having run.
		getMyBankCard();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right_icon:// 点击添加银行卡
			// Opens the add-card screen with an explicit intent and no extras.
			Intent intent = new Intent(softApplication, AddBankCardActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取所有银行卡
	 */
	private void getMyBankCard() {
		// Offline, only a toast is shown, so no request is sent and any cards already listed stay
		// as they are.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("", "");
			Request request = RequestMaker.getInstance().getRequest(paramsMap, new BankCardParser(),
					ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			// The dialog shown here is dismissed first in the callback, whether the reply is a
			// success, an error code or null.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BankCardResponse>() {
				@Override
				public void onComplete(BankCardResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == 0) {
							// A code of 0 marks success: the reply's list replaces the field, goes
							// to the adapter, the adapter is attached to the list (again on later
							// loads), and then the change is announced.
							bankCardInfos = result.bankCardInfos;
							bankCardAdapter.setBankCardInfos(bankCardInfos);
							xlistview.setAdapter(bankCardAdapter);
							bankCardAdapter.notifyDataSetChanged();
						} else {
							// A non-zero code is only logged, with the code appended to a fixed
							// prefix (code 3 gives that prefix followed by 3), and the user is
							// shown nothing.
							LogUtil.log(tag, Log.INFO, "2131361891" + result.code);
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
