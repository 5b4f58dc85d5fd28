/*
 * Fetches the user's seller coupons and lists them under a title bar that has a back label and a
 * question-mark icon. The adapter and an empty list are made before the view, initView wires the
 * title bar and the list's refresh listeners, and dealLogicAfterInitView starts the first fetch.
 * Both that first fetch and pull-to-refresh go through getSellerCoupon, which puts up a progress
 * dialog, sends the request and, on a zero code, swaps the reply's coupons into the adapter.
 */
package com.brameria.mmtestdrive.mywallet.activity;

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
import com.brameria.mmtestdrive.mywallet.adapter.SellerCouponAdapter;
import com.brameria.mmtestdrive.mywallet.bean.SellerCouponInfo;
import com.brameria.mmtestdrive.mywallet.parser.SellerCouponParser;
import com.brameria.mmtestdrive.mywallet.response.SellerCouponResponse;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家优惠券界面
 * 
 */
public class SellerCouponActivity extends BaseActivity {
	private XListView xlistview;
	private SellerCouponAdapter sellerCouponAdapter;
	/**
	 * Replaced by each successful reply, never appended to.
	 */
	private List<SellerCouponInfo> sellerCouponInfos;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_seller_coupon);
	}

	@Override
	public void dealLogicBeforeInitView() {
		sellerCouponInfos = new ArrayList<SellerCouponInfo>();
		sellerCouponAdapter = new SellerCouponAdapter(this);
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商家优惠券");
		RelativeLayout title_right = (RelativeLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		ImageView tv_right_icon = (ImageView) findViewById(R.id.tv_right_icon);
		// Squares the icon by copying its layout height into its width.
		tv_right_icon.getLayoutParams().width = tv_right_icon.getLayoutParams().height;
		tv_right_icon.setImageResource(R.drawable.question_mark);
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Pull-to-load is off, so the list is only reloaded as a whole.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SellerCouponInfo sellerCouponInfo = (SellerCouponInfo) sellerCouponAdapter.getItem(position);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh stops its spinner at once when offline; when online, it reloads the list
				// and the spinner stops when the request completes.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					getSellerCoupon();
				}
			}

			@Override
			public void onLoadMore() {
				// Offline, load-more stops its spinner after a toast.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getSellerCoupon();
	}

	@Override
	public void onClickEvent(View v) {
		// Only the back label is handled; other ids fall to the default and do nothing.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取商家优惠券
	 */
	private void getSellerCoupon() {
		// Without a network only a toast is shown, and neither the request nor the dialog starts.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("", "");
			Request request = RequestMaker.getInstance().getRequest(paramsMap, new SellerCouponParser(),
					ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SellerCouponResponse>() {
				@Override
				public void onComplete(SellerCouponResponse result, String resultString) {
					// The dialog and the refresh spinner are ended before the result is checked,
					// so neither stays up whatever the reply.
					dismissProgressDialog();
					xlistview.stopRefresh();
					if (result != null) {
						// A zero code is success: the coupons replace the field, go to the
						// adapter, the adapter is attached (again on later loads), and the change
						// is announced.
						if (result.code == 0) {
							sellerCouponInfos = result.sellerCouponInfos;
							sellerCouponAdapter.setSellerCouponInfos(sellerCouponInfos);
							xlistview.setAdapter(sellerCouponAdapter);
							sellerCouponAdapter.notifyDataSetChanged();
						} else {
							// Any other code shows the server's msg text.
							showToast(result.msg);
						}
					} else {
						// A null result gets a generic request-error toast.
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}
}
