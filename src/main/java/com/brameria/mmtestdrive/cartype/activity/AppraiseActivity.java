/*
 * Shows the reviews of one car: a header with nine scored categories, each as a rating bar and a
 * number, above a paged XListView of review entries. The car id and title arrive in the starting
 * intent. dealLogicAfterInitView loads page 1, pull-to-refresh reloads page 1, and pull-up loads
 * the next page and appends it. Every successful reply also rewrites the header scores through
 * setStar. The fields pageIndex, flag and appraiseListBeans carry state between the list listener
 * and the two request methods, and load-more is enabled only after a page of at least 10 items
 * arrives.
 */
package com.brameria.mmtestdrive.cartype.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.cartype.adapter.AppraiseAdapter;
import com.brameria.mmtestdrive.cartype.adapter.AppraiseImageAdapter;
import com.brameria.mmtestdrive.cartype.bean.AppraiseListBean;
import com.brameria.mmtestdrive.cartype.parser.AppraiseParser;
import com.brameria.mmtestdrive.cartype.response.CarTypeRespone;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.personinfomation.activity.LookBigImage;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论 activity
 */
public class AppraiseActivity extends BaseActivity {
	@ViewInject(R.id.rb_zonghe)
	private RatingBar rb_zonghe;
	@ViewInject(R.id.rb_waiguan)
	private RatingBar rb_waiguan;
	@ViewInject(R.id.rb_neishi)
	private RatingBar rb_neishi;
	@ViewInject(R.id.rb_shushi)
	private RatingBar rb_shushi;
	@ViewInject(R.id.rb_dongli)
	private RatingBar rb_dongli;
	@ViewInject(R.id.rb_anquan)
	private RatingBar rb_anquan;
	@ViewInject(R.id.rb_caokong)
	private RatingBar rb_caokong;
	@ViewInject(R.id.rb_peizhi)
	private RatingBar rb_peizhi;
	@ViewInject(R.id.rb_youhao)
	private RatingBar rb_youhao;
	@ViewInject(R.id.tv_zonghe)
	private TextView tv_zonghe;
	@ViewInject(R.id.tv_waiguan)
	private TextView tv_waiguan;
	@ViewInject(R.id.tv_neishi)
	private TextView tv_neishi;
	@ViewInject(R.id.tv_shushi)
	private TextView tv_shushi;
	@ViewInject(R.id.tv_dongli)
	private TextView tv_dongli;
	@ViewInject(R.id.tv_anquan)
	private TextView tv_anquan;
	@ViewInject(R.id.tv_caokong)
	private TextView tv_caokong;
	@ViewInject(R.id.tv_peizhi)
	private TextView tv_peizhi;
	@ViewInject(R.id.tv_youhao)
	private TextView tv_youhao;

	@ViewInject(R.id.title_left)
	private RelativeLayout title_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	private String carId, titleName;
	private List<AppraiseListBean> appraiseListBeans;
	private AppraiseAdapter appraiseAdapter;
	private AppraiseImageAdapter appraiseImageAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_appraise);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The caller must put a Bundle under "bundle" with "carId" and "titleName"; without it
		// getBundleExtra returns null and the next line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		carId = bundle.getString("carId");
		titleName = bundle.getString("titleName");
		// Both adapters are created here, before initView, because initView registers the
		// image-click listener on appraiseImageAdapter.
		appraiseAdapter = new AppraiseAdapter(AppraiseActivity.this);
		appraiseImageAdapter = new AppraiseImageAdapter(AppraiseActivity.this);
		appraiseListBeans = new ArrayList<AppraiseListBean>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(AppraiseActivity.this);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		tv_title.setText(titleName);
		// Load-more stays off until a response shows a full page.
		xlistview.setPullLoadEnable(false);
		// The star rating views live in this header layout, so the second inject binds those
		// fields from it; the first inject only covered the activity's own layout.
		View view = View.inflate(AppraiseActivity.this, R.layout.item_appraise_star, null);
		ViewUtils.inject(AppraiseActivity.this, view);
		xlistview.addHeaderView(view);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					// Once cleared, flag stays false, so every later first-page load stops the
					// refresh header instead of showing the progress dialog.
					flag = false;
					pageIndex = 1;
					getAppraise();
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Advanced before the request is sent; a failed or offline load-more rolls it
					// back, so the next attempt asks for the same page.
					pageIndex++;
					getAppraiseMore();
				}
			}
		});
		// Tapping a review image opens LookBigImage with the URL stored as "key" in a Bundle under
		// "bundle".
		appraiseImageAdapter.setListern(new AppraiseImageAdapter.SetOnImageClickListern() {

			@Override
			public void setOnImageClickListern(String url) {
				Intent intent = new Intent(softApplication, LookBigImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("key", url);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * True only until the first pull-to-refresh; it chooses between the progress dialog and the
	 * refresh header when a first-page request completes.
	 */
	private boolean flag = true;
	/**
	 * One-based page number sent to the server; it is 1 for the first page and again after each
	 * refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Requested page size; the completion checks compare against the literal 10, so both must
	 * change together.
	 */
	private int pageSize = 10;

	@Override
	public void dealLogicAfterInitView() {
		getAppraise();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.title_left:
			finish();
			break;
		}

	}

	/**
	 * 获取评论列表
	 */
	private void getAppraise() {
		// Loads the page in pageIndex and, when the reply has a list, replaces the shown list with
		// it and sets the adapter on the list view again; while offline it only shows a toast.
		if (!NetUtil.isNetDeviceAvailable(this)) {// 没有连接网络
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("carId", carId);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(maps, new AppraiseParser(), ServerInterfaceDefinition.OPT_APPRAISE);
			if (flag) {
				showProgressDialog();
			}
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					// Ends whichever loading indicator this request started before the result is
					// examined.
					if (flag) {
						dismissProgressDialog();
					} else {
						xlistview.stopRefresh();
					}
					// A null result is treated as a failed connection.
					if (result != null) {
						// Code 0 is success; any other code shows the server's msg.
						if (result.code == 0) {
							setStar(result.safe, result.comfort, result.holding, result.power, result.surface, result.configure, result.builtIn,
									result.oilUse, result.composite);

							appraiseListBeans = result.appraiselist;
							if (appraiseListBeans != null) {
								appraiseAdapter.setAppraiseImageAdapter(appraiseImageAdapter);
								appraiseAdapter.setAppraiseListBeans(appraiseListBeans);
								xlistview.setAdapter(appraiseAdapter);
								appraiseAdapter.notifyDataSetChanged();
							}
							// A page with fewer than 10 items is taken as the last page. A null
							// appraiselist is treated the same way.
							if (result.appraiselist == null || result.appraiselist.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast("连接服务器失败");
					}
				}
			});
		}
	}

	/**
	 * 获取评论列表 加载更多
	 */
	private void getAppraiseMore() {
		// Example: with pages 1 and 2 shown, pageIndex is 3 while this request is pending; an
		// error code or a null result drops it back to 2.
		if (!NetUtil.isNetDeviceAvailable(this)) {// 没有连接网络
			showToast(R.string.network_is_not_available);
			pageIndex--;
		} else {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("carId", carId);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", String.valueOf(pageSize));
			Request request = RequestMaker.getInstance().getRequest(maps, new AppraiseParser(), ServerInterfaceDefinition.OPT_APPRAISE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeRespone>() {
				@Override
				public void onComplete(CarTypeRespone result, String resultString) {
					// Load-more requests never show the progress dialog, so only the footer needs
					// stopping.
					xlistview.stopLoadMore();
					if (result != null) {
						if (result.code == 0) {
							setStar(result.safe, result.comfort, result.holding, result.power, result.surface, result.configure, result.builtIn,
									result.oilUse, result.composite);

							// Appends the new page to the list already shown. A null appraiselist
							// adds nothing.
							if (result.appraiselist != null) {
								appraiseListBeans.addAll(result.appraiselist);
							}
							if (appraiseListBeans != null) {
								appraiseAdapter.setAppraiseImageAdapter(appraiseImageAdapter);
								appraiseAdapter.setAppraiseListBeans(appraiseListBeans);
								appraiseAdapter.notifyDataSetChanged();
							}
							// Example: page 1 gave 10 rows and page 2 gives 4, so the list grows
							// to 14 and load-more turns off; a page of 10 would have left it on.
							if (result.appraiselist == null || result.appraiselist.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
							xlistview.setFocusable(false);
						} else {
							pageIndex--;
							showToast(result.msg);
						}
					} else {
						pageIndex--;
						showToast("连接服务器失败");
					}
				}
			});
		}
	}

	/**
	 * 设置星级
	 */
	protected void setStar(float safe, float comfort, float holding, float power, float surface, float configure, float builtIn, float oilUse,
			float composite) {
		// Each score goes to both a text view and a rating bar; float concatenation prints 4.5 as
		// "4.5" and 4 as "4.0". Callers pass the nine values by position, so the argument order
		// must match the parameter list: safe, comfort, holding, power, surface, configure,
		// builtIn, oilUse, composite.
		tv_zonghe.setText(composite + "");
		rb_zonghe.setRating(composite);

		tv_waiguan.setText(surface + "");
		rb_waiguan.setRating(surface);

		tv_anquan.setText(safe + "");
		rb_anquan.setRating(safe);

		tv_shushi.setText(comfort + "");
		rb_shushi.setRating(comfort);

		tv_dongli.setText(power + "");
		rb_dongli.setRating(power);

		tv_caokong.setText(holding + "");
		rb_caokong.setRating(holding);

		rb_neishi.setRating(builtIn);
		tv_neishi.setText(builtIn + "");

		tv_peizhi.setText(configure + "");
		rb_peizhi.setRating(configure);

		tv_youhao.setText(oilUse + "");
		rb_youhao.setRating(oilUse);
	}
}
