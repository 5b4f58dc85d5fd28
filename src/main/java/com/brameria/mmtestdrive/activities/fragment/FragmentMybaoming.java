/*
 * Shows the signed-in user's list of 'baoming' activity records in a pull-to-refresh XListView,
 * ten rows per page. initView wires the listeners and starts the first load. Full loads (startup
 * and refresh) go through getMyboamingList, which replaces the shown list. Load-more goes through
 * getMyboamingListMore, which appends to it. Both send through getNetWorkDate. The fields page,
 * recordList and flag are shared between the listeners and the async callbacks, and a row tap
 * opens ActiveDetailActivity with the tapped item.
 */
package com.brameria.mmtestdrive.activities.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.activity.ActiveDetailActivity;
import com.brameria.mmtestdrive.activities.adapter.MybaomingAdapter;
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

public class FragmentMybaoming extends Fragment implements
		AdapterView.OnItemClickListener {
	private XListView lv_maybaoming;
	private UserInfo userInfo;
	private MybaomingAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * 1-based index of the last page requested; load-more advances it and refresh resets it to 1.
	 */
	private int page = 1;
	/**
	 * Rows currently shown: a full load replaces this list and load-more appends to it, so
	 * load-more only has an effect after a full load has succeeded.
	 */
	private List<ActiveBean> recordList;
	/**
	 * True until the first pull-to-refresh, after which it stays false; it decides whether a
	 * full-load completion dismisses the progress dialog or stops the refresh header.
	 */
	private boolean flag = true;
	protected SoftApplication softApplication;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mybaoming, container,
				false);
		softApplication = SoftApplication.getInstance();
		lv_maybaoming = (XListView) view.findViewById(R.id.lv_maybaoming);
		initView();
		return view;
	}

	private void initView() {
		lv_maybaoming.setOnItemClickListener(this);
		adapter = new MybaomingAdapter(getActivity());
		lv_maybaoming.setAdapter(adapter);
		lv_maybaoming.setPullLoadEnable(false); // 刚开始不能加载更多
		userInfo = SoftApplication.softApplication.getUserInfo();
		lv_maybaoming.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without a network the header is stopped at once, because no request is sent and
				// so no completion callback would stop it.
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					lv_maybaoming.stopRefresh();
				} else {
					// With flag false, no dialog is shown for this request and the completion
					// stops the refresh header instead.
					flag = false;
					page = 1;
					getMyboamingList(page, 10, userInfo.userId);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					lv_maybaoming.stopLoadMore();
				} else {
					// page is advanced before sending; the load-more callback decrements it again
					// on a server error or an empty response.
					page++;
					getMyboamingListMore(page, 10, userInfo.userId);
				}

			}
		});
		userInfo = SoftApplication.softApplication.getUserInfo();
		// The first page is requested as soon as the view is built; userInfo is dereferenced
		// without a null check, so a signed-in user is required here.
		getMyboamingList(page, 10, userInfo.userId);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i("info", "FragmentThree1  onResume()被执行");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("info", "FragmentThree1  onDestroy()被执行");
	}

	/**
	 * When a network is present the request goes through the application object; otherwise only a
	 * toast is shown and the listener is never called, so a caller that relies on the callback to
	 * stop an indicator must check the network first, as both list listeners do.
	 */
	public void getNetWorkDate(Request request,
							   HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		if (NetUtil.isNetDeviceAvailable(softApplication)) {

			softApplication.requestNetWork(request, onCompleteListener);
		} else {

			Toast.makeText(getActivity(), R.string.network_is_not_available,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getMyboamingList(int page, int count, String userId) {
		Request request = RequestMaker.getInstance().getMyboamingList(page,
				count, userId);
		// The dialog is shown only when the request will really be sent, so the offline branch of
		// getNetWorkDate never leaves a dialog that nothing dismisses.
		if (flag == true && NetUtil.isNetDeviceAvailable(softApplication)) {
			showProgressDialog();
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
			@Override
			public void onComplete(ActiveRespone result, String resultString) {
				// The indicator is cleared before the getActivity check, so it stops even if the
				// fragment has been detached; the rest needs an activity for toasts.
				if (flag == true) {
					dismissProgressDialog();
				} else {
					lv_maybaoming.stopRefresh();
				}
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
						// A page shorter than 10 is taken as the last one: 10 rows keep load-more
						// on, while 7 rows or a null list turn it off.
						if (recordList == null || recordList.size() < 10) {
							lv_maybaoming.setPullLoadEnable(false);
						} else {
							lv_maybaoming.setPullLoadEnable(true);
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

	private void getMyboamingListMore(int page, int count, String userId) {
		Request request = RequestMaker.getInstance().getMyboamingList(page,
				count, userId);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {
			@Override
			public void onComplete(ActiveRespone result, String resultString) {
				lv_maybaoming.stopLoadMore();
				if (getActivity() == null) {
					return;
				}
				if (result != null) {
					if (result.code == 0) {
						// New rows are appended to the list from the last full load; if that list
						// is null, the page is dropped.
						if (recordList != null && result.recordList != null) {
							recordList.addAll(result.recordList);
							adapter.setData(recordList);
							adapter.notifyDataSetChanged();
							// Only the new page's size counts: for example, 20 rows shown plus a
							// page of 3 turns load-more off.
							if (result.recordList.size() < 10) {
								lv_maybaoming.setPullLoadEnable(false);
							} else {
								lv_maybaoming.setPullLoadEnable(true);
							}
						}
					} else {
						// Undoes the increment from onLoadMore so the next pull asks for the same
						// page again, for example page 2 to 3 and back to 2.
						FragmentMybaoming.this.page--;
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} else {
					FragmentMybaoming.this.page--;
					Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	private void turnToActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
		// The item comes from the adapter that the clicked view reports, not from recordList.
		ActiveBean activeBean = (ActiveBean) adapterView.getAdapter().getItem(
				position);
		if (activeBean != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActiveDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key", activeBean);
			// The detail screen gets the item under "key" and the string "3" under "flag";
			// FragmentMyfabu sends "2" to the same screen.
			bundle.putString("flag", "3");
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

	}

	/**
	 * 显示进度条dialog
	 */
	public void showProgressDialog() {
		// Any dialog still showing is dismissed first, so only one is on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("加载中...");
		// show() throws BadTokenException when the activity's window is no longer valid; the
		// exception is only printed.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulling the field makes the next showProgressDialog create a new dialog.
			progressDialog = null;
		}
	}
}
