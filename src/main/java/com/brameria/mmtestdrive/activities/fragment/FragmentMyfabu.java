/*
 * Shows the signed-in user's list of 'fabu' activity records in a pull-to-refresh XListView, ten
 * rows per page, and reloads the first page on every resume. getMyfabuList does full loads for
 * startup, refresh and resume and replaces the shown list. getMyfabuListMore appends the next
 * page, and the page field is rolled back when that request fails. Requests pass through
 * getNetWorkDate, and tapping a row opens ActiveDetailActivity with that item.
 */
package com.brameria.mmtestdrive.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.activity.ActiveDetailActivity;
import com.brameria.mmtestdrive.activities.adapter.MyfabuAdapter;
import com.brameria.mmtestdrive.activities.bean.ActiveBean;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.xlistview.XListView;

import java.util.List;

public class FragmentMyfabu extends Fragment implements AdapterView.OnItemClickListener {
	private XListView lv_myfabu;
	private MyfabuAdapter adapter;
	/**
	 * Rows on screen: full loads replace this list and load-more appends to it.
	 */
	private List<ActiveBean> recordList;
	protected SoftApplication softApplication;
	UserInfo userInfo;
	/**
	 * 1-based page last requested; reset to 1 by refresh and resume, advanced by load-more.
	 */
	int page = 1;
	boolean flag = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myfabu, container, false);
		softApplication = SoftApplication.getInstance();
		lv_myfabu = (XListView) view.findViewById(R.id.lv_myfabu);
		initView();
		return view;
	}

	private void initView() {
		lv_myfabu.setOnItemClickListener(this);
		adapter = new MyfabuAdapter(getActivity());
		lv_myfabu.setAdapter(adapter);
		lv_myfabu.setPullLoadEnable(false); // 刚开始不能加载更多
		lv_myfabu.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					// With no network nothing is sent, so the header must be stopped here.
					lv_myfabu.stopRefresh();
				} else {
					flag = false;
					// Returning to the first page makes the full-load callback replace the whole
					// list.
					page = 1;
					getMyfabuList(String.valueOf(page), String.valueOf("10"),
							userInfo.userId);
				}

			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					lv_myfabu.stopLoadMore();
				} else {
					// page is advanced before the request is sent and is rolled back if the
					// request fails.
					page++;
					getMyfabuListMore(String.valueOf(page), String.valueOf("10"),
							userInfo.userId);
				}

			}

		});
		// userInfo is set after the listener is registered; the listener reads it only when the
		// user pulls, which comes later.
		userInfo = SoftApplication.softApplication.getUserInfo();
		getMyfabuList(String.valueOf(page), String.valueOf("10"),
				userInfo.userId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including right after the first creation, so the list is requested
		// twice then. It starts again from the first page, so earlier load-more pages are reloaded
		// through load-more.
		page = 1;
		// userInfo was set in onCreateView, which runs before onResume, so it is available here.
		getMyfabuList(String.valueOf(page), String.valueOf("10"),
				userInfo.userId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		ActiveBean activeBean = (ActiveBean) adapterView.getAdapter().getItem(
				position);
		if (activeBean != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActiveDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key", activeBean);
			// The detail screen gets the item under "key" and the string "2" under "flag".
			bundle.putString("flag", "2");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

	}
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// Offline, only a toast appears and the listener is never called, so callers check the
		// network first if they need the callback.
		if (NetUtil.isNetDeviceAvailable(softApplication)) {

			softApplication.requestNetWork(request, onCompleteListener);
		} else {

			Toast.makeText(getActivity(), R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * No progress dialog is used here, so every completion stops the refresh header, even for the
	 * startup and resume loads.
	 */
	private void getMyfabuList(final String page, final String count, String uid) {
		Request request = RequestMaker.getInstance().getMyfabuList(page, count,
				uid);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
			@Override
			public void onComplete(ActiveRespone result, String resultString) {
				lv_myfabu.stopRefresh();
				// An activity is needed for the toasts below; the header is stopped before this
				// check so it clears even after detaching.
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					if (result.code == 0) {
						recordList = result.recordList;
						if (recordList != null) {
							adapter.setData(recordList);
							adapter.notifyDataSetChanged();
						}
						// A page shorter than 10 is taken as the last: 10 rows enable load-more,
						// while 4 rows or a null list disable it.
						if (recordList == null || recordList.size() < 10) {
							lv_myfabu.setPullLoadEnable(false);
						} else {
							lv_myfabu.setPullLoadEnable(true);
						}
					} else {
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	private void getMyfabuListMore(final String page, final String count,
			String uid) {
		Request request = RequestMaker.getInstance().getMyfabuList(page, count,
				uid);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
			@Override
			public void onComplete(ActiveRespone result, String resultString) {
				lv_myfabu.stopLoadMore();
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					if (result.code == 0) {
						// Appends to the list from the last full load; if that list is null, the
						// new page is dropped.
						if (recordList != null && result.recordList != null) {
							recordList.addAll(result.recordList);
							adapter.setData(recordList);
							adapter.notifyDataSetChanged();
							// Only the new page's size decides: for example, 30 rows shown plus a
							// page of 10 keeps load-more on.
							if (result.recordList.size() < 10) {
								lv_myfabu.setPullLoadEnable(false);
							} else {
								lv_myfabu.setPullLoadEnable(true);
							}
						}
					} else {
						// Rolls back the increment from onLoadMore, for example from 3 to 2, so
						// the same page is retried on the next pull.
						FragmentMyfabu.this.page--;
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} else {
					FragmentMyfabu.this.page--;
					Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
}
