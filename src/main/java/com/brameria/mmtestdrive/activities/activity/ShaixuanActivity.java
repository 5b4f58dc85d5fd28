/*
 * Lets the user pick an activity filter (payment type, who may join, date range) from three fixed
 * lists, then sends the choice to the server. initView fills the lists and registers this activity
 * as the click handler. onClickEvent opens a list dialog for each row, and the dialog's item click
 * writes the chosen label into that row's TextView. On confirm, the displayed labels are turned
 * back into numeric codes and passed with the user id to activeShaiXuan. The type code is stored
 * as a list position at pick time, while the other two codes are recovered from the displayed
 * text.
 */
package com.brameria.mmtestdrive.activities.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.activities.adapter.LVDialogAdapter;
import com.brameria.mmtestdrive.activities.bean.ActiveRespone;
import com.brameria.mmtestdrive.activities.dialog.DialogTime;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;

import java.util.ArrayList;

public class ShaixuanActivity extends BaseActivity {

	private RelativeLayout rl_back;// 返回键布局
	private RelativeLayout rl_leixing;// 筛选类型布局
	private RelativeLayout rl_duixiang;// 筛选对象
	private RelativeLayout rl_time;// 筛选时间
	private Button bt_enter;// 点击确定按钮
	private TextView tv_leixing;// 显示选中类型
	private TextView tv_duixiang;// 显示选中对向
	private TextView tv_time;// 显示选中时间
	private DialogTime dialog;
	private ListView lv_dialog;
	/**
	 * Option lists shown in the picker dialogs; a row's position in leixing becomes the type code,
	 * while the labels from duixiang and time are matched by text on confirm.
	 */
	ArrayList<String> leixing = new ArrayList<String>();
	ArrayList<String> time = new ArrayList<String>();
	ArrayList<String> duixiang = new ArrayList<String>();
	/**
	 * Set from the row position chosen in the type picker and sent on confirm; 0 until a type is
	 * chosen.
	 */
	private int type = 0;
	/**
	 * Codes built on confirm from the displayed labels; since they are fields, a label that
	 * matches none of the expected strings leaves the value from the previous confirm (0 at
	 * first).
	 */
	private int condition;
	private int dateCondition;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shaixuan);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_leixing = (RelativeLayout) findViewById(R.id.rl_leixing);
		rl_duixiang = (RelativeLayout) findViewById(R.id.rl_duixiang);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_duixiang = (TextView) findViewById(R.id.tv_duixiang);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		rl_back.setOnClickListener(this);
		rl_leixing.setOnClickListener(this);
		rl_duixiang.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		bt_enter.setOnClickListener(this);
		// Order matters: leixing positions 0, 1 and 2 are sent directly as the type code.
		leixing.add("我买单");
		leixing.add("你请客");
		leixing.add("AA");
		duixiang.add("不限");
		duixiang.add("限女生");
		duixiang.add("限男生");
		time.add("不限");
		time.add("今天");
		time.add("明天");
		time.add("一周内");
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_enter:
			String userId = SoftApplication.softApplication.getUserInfo().userId;
			String conditionStr = tv_duixiang.getText().toString().trim();
			// 不限 → 0, 限女生 → 1, 限男生 → 2, the same order as duixiang, so the code equals the list
			// position.
			if(conditionStr.equals("不限")){
				condition = 0;
			}else if(conditionStr.equals("限女生")){
				condition = 1;
			}else if(conditionStr.equals("限男生")){
				condition = 2;
			}
			String dateConditionStr = tv_time.getText().toString().trim();
			// Only the three dated labels are mapped: 今天 → 0, 明天 → 1, 一周内 → 2; 不限 or any other
			// text leaves dateCondition unchanged.
			if(dateConditionStr.equals("今天")){
				dateCondition = 0;
			}else if(dateConditionStr.equals("明天")){
				dateCondition = 1;
			}else if(dateConditionStr.equals("一周内")){
				dateCondition = 2;
			}
			activeShaiXuan(userId, type, condition, dateCondition);
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_leixing:
			showDailog(leixing, 1);// 显示dialog
			break;
		case R.id.rl_duixiang:
			showDailog(duixiang, 2);// 显示dialog
			break;
		case R.id.rl_time:
			showDailog(time, 3);// 显示dialog
			break;

		default:
			break;
		}
	}

	/**
	 * 显示dialog
	 * 
	 */
	private void showDailog(final ArrayList<String> arr, final int type) {
		// A new dialog is built on every open, and the field keeps only the latest one so the item
		// listener can dismiss it.
		dialog = new DialogTime(ShaixuanActivity.this, R.style.dialog);
		dialog.show();
		lv_dialog = dialog.getListView();
		final LVDialogAdapter dialogAdapter = new LVDialogAdapter(
				ShaixuanActivity.this);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This type is the dialog kind (1 type, 2 who may join, 3 time) and shadows the
				// field, hence the qualified write below; e.g. picking AA in the kind-1 dialog
				// shows AA and sets the field to 2.
				if (type == 1) {
					tv_leixing.setText(arr.get(position));
					ShaixuanActivity.this.type = position;
				} else if (type == 2) {
					tv_duixiang.setText(arr.get(position));
				} else if (type == 3) {
					tv_time.setText(arr.get(position));
				}
				dialog.dismiss();
			}
		});
		// The rows come from arr, so the position handed to onItemClick indexes the same list read
		// above.
		lv_dialog.setAdapter(dialogAdapter);
		dialogAdapter.setData(arr);
	}
	
	/**
	 * 筛选活动
	 * @param userId 用户ID
	 * @param type 活动类型
	 * @param condition 活动条件
	 * @param dateCondition 时间
	 */
	private void activeShaiXuan(String userId, int type, int condition,
			int dateCondition) {
		Request request = RequestMaker.getInstance().activeShaiXuan(userId,
				type, condition, dateCondition);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActiveRespone>() {

			@Override
			public void onComplete(ActiveRespone result, String resultString) {
				// A null result shows a connection-failure toast, and a nonzero code shows the
				// server's msg.
				if (result != null) {
					if (result.code == 0) {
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
