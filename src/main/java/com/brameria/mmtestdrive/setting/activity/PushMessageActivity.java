/*
 * Lets the user turn push delivery on or off and turn quiet hours on with a start and end time,
 * keeping the fields, the stored UserInfo, the JPush service and the server in step. The fields
 * start from the stored UserInfo. Two requests sent once the views exist then replace them with
 * the server's values, write those back to UserInfo and start or stop JPush to match. Taps flip a
 * field and its checkbox and post the new value, but turning quiet hours on first opens a bottom
 * popup with two time wheels, and only its confirm posts. The end wheel's list is rebuilt from the
 * start wheel's position, so its choices begin at the chosen start.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.setting.parser.PushDisturbParser;
import com.brameria.mmtestdrive.setting.parser.PushReceiveParser;
import com.brameria.mmtestdrive.setting.response.PushDisturbResponse;
import com.brameria.mmtestdrive.setting.response.PushReceiveResponse;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.cartype.wheelview.OnWheelChangedListener;
import com.brameria.mmtestdrive.cartype.wheelview.WheelView;
import com.brameria.mmtestdrive.cartype.wheelview.adapter.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Settings screen for push delivery and the quiet-hours window. The receive flag uses "0" for on,
 * the quiet-hours flag "1", and every change is posted to the server right away.
 */
public class PushMessageActivity extends BaseActivity implements OnWheelChangedListener{

	private static final String tag = "PushMessageActivity";
	private RadioButton radioButton01;
	private RadioButton radioButton02;
	/**
	 * This field starts from the stored UserInfo in initView and is replaced by the server reply
	 * in getReceiveType.
	 */
	private String isReceive;
	
	private String isDisturb;//是否打开消息免打扰
	private String fromTime;//消息免打扰开始时间
	private String toTime;	//消息免打扰结束时间

	/**
	 * Created anew each time quiet hours are switched on and null until then; the label and wheel
	 * fields below come from the same inflated view.
	 */
	private PopupWindow popupWindow_disturb_time;
	private TextView tv_fromTime;
	private TextView tv_toTime;
	
	/**
	 * Full list from the fromTime string array; position i on the start wheel maps to
	 * fromTimes[i].
	 */
	private String[] fromTimes; //传数据用
	/**
	 * Tail of the same array beginning at the start wheel's position, so position j on the end
	 * wheel maps to the array entry at start position plus j.
	 */
	private String[] toTimeNew; //传数据用
	
	private WheelView wl_fromTime;
	private WheelView wl_toTime;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_push_message);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// A missing or empty stored time falls back to "00:00", so the popup labels and the
		// quiet-hours request have a value before the server replies.
		fromTime = softApplication.getUserInfo().fromTime;
		if(fromTime == null || "".equals(fromTime)){
			fromTime = "00:00";
		}
		toTime = softApplication.getUserInfo().toTime;
		if(toTime == null || "".equals(toTime)){
			toTime = "00:00";
		}
	}

	@Override
	public void initView() {
		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息推送");
		
		radioButton01 = (RadioButton) findViewById(R.id.radioButton01);
		radioButton01.setOnClickListener(this);
		// The stored flag sets the checkbox and the field; the server value replaces it when it
		// arrives.
		isReceive = softApplication.getUserInfo().isReceive;
		if("0".equals(isReceive)){
			radioButton01.setChecked(true);
		}else if("1".equals(isReceive)){
			radioButton01.setChecked(false);
		}
		
		radioButton02 = (RadioButton) findViewById(R.id.radioButton02);
		radioButton02.setOnClickListener(this);
		// Sets the field the same way until getDisturbType returns.
		isDisturb = softApplication.getUserInfo().isDisturb;
		if("1".equals(isDisturb)){
			radioButton02.setChecked(true);
		}else if("0".equals(isDisturb)){
			radioButton02.setChecked(false);
		}
		
	}

	@Override
	public void dealLogicAfterInitView() {
		//从后台获取是否是打开消息推送
		getReceiveType();
		//从后台获取免打扰时间
		getDisturbType();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		//开启消息推送
		case R.id.radioButton01:
			//接收变为不接收  停止极光推送
			if("0".equals(isReceive)){
				// A RadioButton click can check it but never uncheck it, so the checked state is
				// set explicitly in both directions.
				radioButton01.setChecked(false);
				isReceive = "1";
				// The isPushStopped checks make stop and resume run only when JPush is not already
				// in the target state.
				if(!JPushInterface.isPushStopped(getApplicationContext())){
					JPushInterface.stopPush(getApplicationContext());
				}
			}
			//不接收变为接收  恢复极光推送
			else if("1".equals(isReceive)){
				radioButton01.setChecked(true);
				isReceive = "0";
				if(JPushInterface.isPushStopped(getApplicationContext())){
					JPushInterface.resumePush(getApplicationContext());			
				}
			}else{
				// Any other value, such as null from UserInfo, changes nothing here, and
				// setReceiveNews below still posts that same value.
				LogUtil.log(tag, Log.INFO, "后台返回的接收数据有误");
			}
			//修改后台接收类型
			setReceiveNews(isReceive);
			break;
		//不被消息打扰模式
		case R.id.radioButton02:
			// Only the "0" to "1" change opens the time picker, whose confirm sends it; the "1" to
			// "0" change is sent at once.
			if("0".equals(isDisturb)){			
				isDisturb = "1";
				radioButton02.setChecked(true);
				setDisturbTime();
			}
			else if("1".equals(isDisturb)){
				isDisturb = "0";
				radioButton02.setChecked(false);
				setDisturb(isDisturb);
			}else{
				LogUtil.log(tag, Log.INFO, "后台返回的接收数据有误");
			}
			break;
		case R.id.tv_cancel_time:
			// Cancel is reached only from the popup that the off-to-on change opens, so the flag
			// goes back to "0" and no request is sent.
			isDisturb = "0";
			radioButton02.setChecked(false);
			popupWindow_disturb_time.dismiss();
			break;
		case R.id.tv_confirm_time:
			// The wheel positions index into the two arrays; for example, after the start wheel
			// settled on 3, end position 2 gives the array entry at 5. setDisturb reads these
			// labels next.
			tv_fromTime.setText(fromTimes[wl_fromTime.getCurrentItem()]);
			tv_toTime.setText(toTimeNew[wl_toTime.getCurrentItem()]);
			popupWindow_disturb_time.dismiss();
			//设置往服务器提交免打扰
			setDisturb(isDisturb);
			break;
		default:
			break;
		}
	}
	
	
	/*设置用户接收 推送消息*/
	private void setReceiveNews(String isReceive){
		// Offline, only a toast appears; the field and checkbox have already changed and stay that
		// way. UserInfo is not written here, so the stored flag changes only when getReceiveType
		// runs.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
		}else{
			String userId = softApplication.getUserInfo().userId;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("isReceive", isReceive);
			Request request = RequestMaker.getInstance().getRequest(map,new SubBaseParser(),ServerInterfaceDefinition.OPT_MODIFY_RECEIVE_TYPE);
			this.showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				
				@Override
				public void onComplete(SubBaseResponse result, String msg) {
					// The progress dialog shown before the call is closed first in every outcome,
					// including a null result.
					PushMessageActivity.this.dismissProgressDialog();
					if(result != null){
						if(result.code == 0){
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, "设置推送消息成功");
						}else{
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					}else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}
	
	/*提交免打扰时间到服务器*/
	private void setDisturb(String isDisturb) {
		// Offline handling matches setReceiveNews: a toast, with the flag already changed locally.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
		}else{
			String userId = softApplication.getUserInfo().userId;
			
			HashMap<String, String> map = new HashMap<String, String>();
			// The times are read back from the popup labels, which are filled on confirm, and kept
			// in the fields; before the popup has opened, the fields are sent as they stand.
			if(tv_fromTime != null){
				fromTime = tv_fromTime.getText().toString().trim();
				toTime = tv_toTime.getText().toString().trim();
			}
			map.put("userId", userId);
			// Switching quiet hours off still sends the current times, so every request carries
			// all four keys.
			map.put("isDisturb", isDisturb);
			map.put("fromTime", fromTime);
			map.put("toTime", toTime);
			
			Request request = RequestMaker.getInstance().getRequest(map,new SubBaseParser(),ServerInterfaceDefinition.OPT_MODIFY_DISTURB_TYPE);
			this.showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				
				@Override
				public void onComplete(SubBaseResponse result, String msg) {
					PushMessageActivity.this.dismissProgressDialog();
					if(result != null){
						if(result.code == 0){
							showToast(result.msg);
							LogUtil.log(tag, Log.INFO, "设置推送消息成功");
						}else{
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					}else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
		
		
	}
	
	/*设置消息免打扰*/
	private void setDisturbTime() {
		// Inflated with the application context; each call builds a new view and window and
		// replaces the references from any earlier popup.
		View view = View.inflate(softApplication, R.layout.popupwindow_disturb_time, null);
		popupWindow_disturb_time = new PopupWindow(view,
				DensityUtil.getWidth(softApplication), LayoutParams.MATCH_PARENT);
		
		// 00000000 is an octal int literal equal to 0, so the background is a fully transparent
		// color.
		ColorDrawable dw = new ColorDrawable(00000000);
		popupWindow_disturb_time.setBackgroundDrawable(dw);
		popupWindow_disturb_time.setOutsideTouchable(false);
		
		//选择时间
		wl_fromTime = (WheelView) view.findViewById(R.id.wl_fromTime);
		wl_toTime = (WheelView) view.findViewById(R.id.wl_toTime);
		
		// Both wheels report to onChanged, which acts only on the start wheel.
		wl_fromTime.addChangingListener(this);
		wl_toTime.addChangingListener(this);
		
		
		//显示时间
		tv_fromTime = (TextView) view.findViewById(R.id.tv_fromTime);
		tv_toTime = (TextView) view.findViewById(R.id.tv_toTime);
		
		//设置时间为后台获取的
		tv_fromTime.setText(fromTime);
		tv_toTime.setText(toTime);
		
		//取消、确认
		view.findViewById(R.id.tv_cancel_time).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_time).setOnClickListener(this);
		
		wl_fromTime.setVisibleItems(7);
		wl_toTime.setVisibleItems(7);
		
		//加载数据  
		loadFromTimeData();
		// A time not in the array makes indexOf return -1, and the wheel then keeps its default
		// position instead of receiving -1.
		int fromIndex = Arrays.asList(fromTimes).indexOf(fromTime);
		if (fromIndex >= 0) {
			wl_fromTime.setCurrentItem(fromIndex);
		}
		int toIndex = Arrays.asList(toTimeNew).indexOf(toTime);
		if (toIndex >= 0) {
			wl_toTime.setCurrentItem(toIndex);
		}
		
		popupWindow_disturb_time.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the start wheel rebuilds the end list; the end wheel needs nothing here because
		// confirm reads its position directly.
		if(wheel == wl_fromTime){
			loadToTimeData(newValue);
		}
	}

	private void loadFromTimeData() {
		fromTimes = getResources().getStringArray(R.array.fromTime);
		wl_fromTime.setViewAdapter(new ArrayWheelAdapter<String>(this,fromTimes));
		loadToTimeData(0);
	}
	
	private void loadToTimeData(int index){
		// This local name hides the toTime field; the end list is cut from the same fromTime array
		// as the start list.
		String[] toTime = getResources().getStringArray(R.array.fromTime);
		// Example: a 48-entry array with index 10 gives a 38-entry list whose first item is entry
		// 10, so an end time never comes before the start in array order; index 0 copies the whole
		// array.
		toTimeNew = new String[toTime.length - index];
		for(int n = index,m = 0;n < toTime.length;n++,m++){
			toTimeNew[m] = toTime[n];
		}
		// The position goes back to 0 before the shorter adapter is set, so the old position is
		// not kept against the new list.
		wl_toTime.setCurrentItem(0);
		wl_toTime.setViewAdapter(new ArrayWheelAdapter<String>(this,toTimeNew));
	}
	
	

	/**
	 *是否打开消息推送
	 */
	private void getReceiveType() {
		// Offline, the checkbox keeps the value taken from the stored UserInfo.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
		}else{
			String userId = softApplication.getUserInfo().userId;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			
			Request request = RequestMaker.getInstance().getRequest(map,new PushReceiveParser(),ServerInterfaceDefinition.OPT_GET_RECEIVE_TYPE);
			// Unlike the two setters, no progress dialog is shown; the reply updates the screen
			// whenever it arrives.
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PushReceiveResponse>() {
				
				@Override
				public void onComplete(PushReceiveResponse result, String msg) {
					if(result != null){
						// On code 0 each bean overwrites the last, so the final one wins; an empty
						// list leaves the stored value and JPush as they were.
						if(result.code == 0){
							//isReceive   0接收   1不接收
							for (int i = 0; i < result.pushReceiveBeans.size(); i++) {
								//显示后台返回的结果
								isReceive = result.pushReceiveBeans.get(i).isReceive;
								radioButton01.setChecked("0".equals(isReceive));
								//后台为1 关闭极光推送，设置为不接收
								if("1".equals(isReceive)){
									if(!JPushInterface.isPushStopped(getApplicationContext())){
										JPushInterface.stopPush(getApplicationContext());
									}
								}
								//后台为0 恢复极光推送，设置接收
								else{
									// Any value other than "1", null included, counts as receiving
									// and resumes JPush if it was stopped.
									if(JPushInterface.isPushStopped(getApplicationContext())){
										JPushInterface.resumePush(getApplicationContext());			
									}
								}
								
								// The server value is written back to the shared UserInfo, so
								// initView on the next visit starts from it.
								UserInfo userInfo = softApplication.getUserInfo();
								userInfo.isReceive = isReceive;
								softApplication.setUserInfo(userInfo);
								
								LogUtil.log(tag, Log.INFO, "获取新消息推送状态成功");
							}
							
						}else{
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					}else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
		
		
	}
	
	
	/*消息推送  免打扰*/
	private void getDisturbType() {
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
		}else{
			String userId = softApplication.getUserInfo().userId;
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			
			Request request = RequestMaker.getInstance().getRequest(map,new PushDisturbParser(),ServerInterfaceDefinition.OPT_GET_DISTURB_TYPE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PushDisturbResponse>() {
				
				@Override
				public void onComplete(PushDisturbResponse result, String msg) {
					if(result != null){
						if(result.code == 0){
							// As with the receive flag, the last bean wins, and an empty list
							// keeps the values set before the views were built.
							for (int i = 0; i < result.pushDisturbBeans.size(); i++) {
								//显示后台返回的结果
								isDisturb = result.pushDisturbBeans.get(i).isDisturb;
								// These replace the "00:00" defaults without the empty check, so
								// whatever the server sends becomes the popup's first labels and
								// the next request's times.
								fromTime = result.pushDisturbBeans.get(i).fromTime;
								toTime = result.pushDisturbBeans.get(i).toTime;
								radioButton02.setChecked("1".equals(isDisturb));
								
								UserInfo userInfo = softApplication.getUserInfo();
								userInfo.isDisturb = isDisturb;
								userInfo.fromTime = fromTime;
								userInfo.toTime = toTime;
								softApplication.setUserInfo(userInfo);
								
								LogUtil.log(tag, Log.INFO, "获取新消息推送状态成功");
							}
							
						}else{
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)
									+ result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					}else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
		
		
	}

	
}
