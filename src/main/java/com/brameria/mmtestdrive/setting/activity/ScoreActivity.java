/*
 * Lets the user pick a star rating and submit it for the logged-in user. The bar's listener copies
 * each new value into a field, and a tap on submit posts that field as the star parameter. On code
 * 0 the server's message is shown and the screen closes; on any other code the message is shown
 * and logged and the screen stays open.
 */
package com.brameria.mmtestdrive.setting.activity;

import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.framework.bean.SubBaseResponse;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.framework.parser.SubBaseParser;
import com.brameria.mmtestdrive.setting.response.FindScoreResponse;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;

import java.util.HashMap;

public class ScoreActivity extends BaseActivity {
	private static String tag = ScoreActivity.class.getSimpleName();
	
	private RatingBar rating_bars;
	/**
	 * Starts at 0, so a submit without touching the bar sends "0.0".
	 */
	private float rating0 = 0f;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_score);
	}

	@Override
	public void dealLogicBeforeInitView() {	
		
	}

	@Override
	public void initView() {

		RelativeLayout title_left = (RelativeLayout) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("给美美评分");
		
		rating_bars = (RatingBar) findViewById(R.id.rating_bars);
		
		rating_bars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// fromUser is ignored, so a change made in code is recorded the same way as a
				// touch.
				rating0 = rating;
			}
		});
		
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tv_submit:
			//设置提交评分
			setScore(rating0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/*提交评分*/
	private void setScore(float rating0) {
		// Offline, only a toast appears and nothing is sent.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = softApplication.getUserInfo().userId;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// String.valueOf on a float keeps the fraction, so three and a half stars is sent as
			// "3.5" and three stars as "3.0".
			map.put("star",String.valueOf(rating0));
			Request request = RequestMaker.getInstance().getRequest(map,new SubBaseParser(),ServerInterfaceDefinition.OPT_ADD_SCORE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				
				@Override
				public void onComplete(SubBaseResponse result, String msg) {
					if (result != null) {
					if (result.code == 0) {
						showToast(result.msg);
						
						// The screen closes only on success; a failing code or a null result
						// leaves it open so the rating can be submitted again.
						finish();
						LogUtil.log(tag, Log.INFO, "评分成功");
						
					} else {
						showToast(result.msg);
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+ result.code);
						LogUtil.log(tag, Log.INFO,getResources().getString(R.string.network_request_msg) + result.msg);
					}
					} else {
						// A null result is only logged, with no message shown to the user.
						LogUtil.log(tag, Log.INFO,getResources().getString(R.string.network_request_error));
					}
					
				}
			});
		}
	}
	

	/*获取当前的评分*/
	private void findScore() {
		if(!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("", "");
			
			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_ALL_CAROUSEL);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FindScoreResponse>() {
				
				@Override
				public void onComplete(FindScoreResponse result, String msg) {
				}
			});
		}
	}

}
