/*
 * Loads and shows the profile of the user whose id comes in the arguments. The profile covers
 * signature, hobbies, city, driving age, car types, verification badges, store details and store
 * images. The load happens after view injection, and only while the fragment is visible. One
 * OPT_GET_USER_INFO request, parsed by UserInfoParser, fills every view in onComplete and stores
 * the UserInfo for the edit button. The block holding the edit and verification buttons is shown
 * only when the profile belongs to the logged-in user.
 */
package com.brameria.mmtestdrive.personinfomation.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.login.bean.UserInfo;
import com.brameria.mmtestdrive.login.parser.UserInfoParser;
import com.brameria.mmtestdrive.login.response.UserInfoResponse;
import com.brameria.mmtestdrive.personinfomation.activity.AuthenticationInfoActivity;
import com.brameria.mmtestdrive.personinfomation.activity.EditPersonInfoActivity;
import com.brameria.mmtestdrive.personinfomation.adapter.UserBuyCarAdapter;
import com.brameria.mmtestdrive.util.LogUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * 个人信息
 * 
 */
public class PersonInfoFragment extends BaseFragment {
	private static final String tag = "PersonInfoFragment";
	@ViewInject(R.id.tv_personality_sign)
	private TextView tv_personality_sign;
	@ViewInject(R.id.tv_interest)
	private TextView tv_interest;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_year_limit)
	private TextView tv_year_limit;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.tv_4s_intruduction)
	private TextView tv_4s_intruduction;
	@ViewInject(R.id.iv_imageview_4s)
	private ImageView iv_imageview_4s;
	@ViewInject(R.id.ll_linearlayout)
	private LinearLayout ll_linearlayout;
	@ViewInject(R.id.iv_imageview_driving_license)
	private ImageView iv_imageview_driving_license;
	@ViewInject(R.id.iv_imageview_real_name)
	private ImageView iv_imageview_real_name;

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.btn_edit_info)
	private Button btn_edit_info;//编辑资料
	@ViewInject(R.id.btn_authentication)
	private Button btn_authentication;//实名认证
	@ViewInject(R.id.ll_manager_cartype)
	private LinearLayout ll_manager_cartype;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	@ViewInject(R.id.ll_linearLayout01)
	private LinearLayout ll_linearLayout01;
	/**
	 * Set true after the views are injected; getDatas refuses to load until then.
	 */
	private boolean isPrepared;//加载数据控制
	private String userId;
	/**
	 * Null until a load succeeds, and replaced on every successful load.
	 */
	private UserInfo userInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_person_info, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// Requires an arguments bundle containing "userId".
		userId= getArguments().getString("userId");
	}

	@Override
	protected void initView(View container) {
		ViewUtils.inject(this, container);
		btn_edit_info.setOnClickListener(this);
		btn_authentication.setOnClickListener(this);
		
	}

	@Override
	protected void dealLogicAfterInitView() {
		isPrepared=true;
		getDatas();
	}

	@Override
	protected void getDatas() {
		// The profile loads only when the views exist and the fragment is visible.
		if(isPrepared && baseIsVisibleToUser){
			getPersonInfo();
		}
	}
	
	@Override
	protected void onclickEvent(View view) {
		// A new bundle is made on each click, so no extras carry over between taps.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.btn_edit_info:
				bundle.clear();
				// Sends the last loaded UserInfo; before any successful load this is null.
				bundle.putSerializable("key", userInfo);
				startNextActivity(EditPersonInfoActivity.class, bundle);
				break;
			case R.id.btn_authentication://实名认证
				bundle.clear();
				// The verification screen starts with no extras.
				startNextActivity(AuthenticationInfoActivity.class, bundle);
				break;
			default:
				break;
		}
		
		
	}
	
	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userId", userId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new UserInfoParser(),
					ServerInterfaceDefinition.OPT_GET_USER_INFO);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<UserInfoResponse>() {
						@Override
						public void onComplete(UserInfoResponse result,String resultString) {
							if (null != result) {
								if (result.code == 0) {
									// Every view below reads from this object.
									userInfo=result.userInfo;
									//个性签名，兴趣爱好
									tv_personality_sign.setText(userInfo.sign);
									tv_interest.setText(userInfo.hobby);
									tv_area.setText(userInfo.city);
									//驾龄
									if("-1".equals(userInfo.driveAge)){
										tv_year_limit.setText("无驾照");
									}else if("0".equals(userInfo.driveAge)){
										tv_year_limit.setText("小于1年");
									}else if("1".equals(userInfo.driveAge)){
										tv_year_limit.setText("1年");
									}else if("2".equals(userInfo.driveAge)){
										tv_year_limit.setText("2年");
									}else if("3".equals(userInfo.driveAge)){
										tv_year_limit.setText("3年");
									}else if("5".equals(userInfo.driveAge)){
										tv_year_limit.setText("5-10年");
									}else if("10".equals(userInfo.driveAge)){
										tv_year_limit.setText("10年以上");
									}
									//购车类型
									UserBuyCarAdapter userBuyCarAdapter=new UserBuyCarAdapter(baseFragmentActivity);
									userBuyCarAdapter.setCarDetailBeans(userInfo.cartypes);
									listview.setAdapter(userBuyCarAdapter);
									// Called after the adapter is attached, so the rows it
									// measures are the ones just loaded.
									setListViewHeightBasedOnChildren(listview);
									userBuyCarAdapter.notifyDataSetChanged();
									//4s信息认证
									if("0".equals(userInfo.carValidate)){
										iv_imageview_4s.setVisibility(View.GONE);
									}else if("1".equals(userInfo.carValidate)){
										iv_imageview_4s.setVisibility(View.VISIBLE);
									}
									
									//驾驶证认证
									if("0".equals(userInfo.driveValidate)){
										iv_imageview_driving_license.setVisibility(View.GONE);
									}else if("1".equals(userInfo.driveValidate)){
										iv_imageview_driving_license.setVisibility(View.VISIBLE);
									}
									//真实姓名认证
									if("0".equals(userInfo.IDValidate)){
										iv_imageview_real_name.setVisibility(View.GONE);
									}else if("1".equals(userInfo.IDValidate)){
										iv_imageview_real_name.setVisibility(View.VISIBLE);
									}
									//当前状态是通过未通过加载
									if("1".equals(userInfo.carValidate)){
										ll_linearlayout.setVisibility(View.VISIBLE);
									}else{
										ll_linearlayout.setVisibility(View.GONE);
									}
									
									//门店信息
									tv_name.setText(userInfo.shopName);
									tv_address.setText(userInfo.address);
									tv_telephone.setText(userInfo.workphone);
									
									// Cleared first so that reloading does not append a second set
									// of images.
									ll_manager_cartype.removeAllViews();
									// Adds one image view per entry, in the list's order.
									for(int i=0;i<userInfo.images.size();i++){
										NetWorkImageView nwiv=new NetWorkImageView(baseFragmentActivity);
										LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											// 设置左边距
										params.setMargins(20, 0, 0, 0);
										nwiv.setLayoutParams(params);
										nwiv.loadBitmap(userInfo.images.get(i).image, R.color.gray);
										ll_manager_cartype.addView(nwiv);
									}
									
									tv_4s_intruduction.setText(userInfo.brief);
									
									// Edit and verification controls appear only on the logged-in
									// user's own profile.
									if(softApplication.getUserInfo().userId.equals(userId)){
										ll_linearLayout01.setVisibility(View.VISIBLE);
									}else{
										ll_linearLayout01.setVisibility(View.GONE);
									}
									
									//获取到数据默认从视图顶部开始
									scrollview.smoothScrollTo(0, 0);
								} else {
									// On a nonzero code only the code and message are logged; the
									// views keep their old content.
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code)+""+result.code);
									LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg)+result.msg);
								}
							} else {
								// A null result is only logged; unlike the car list, no toast is
								// shown.
								LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
							}
						}
					});
		}
	}
	
	
}
