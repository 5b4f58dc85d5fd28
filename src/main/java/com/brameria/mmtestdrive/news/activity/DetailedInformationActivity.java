/*
 * Shows one quotation passed in through the launching Intent. dealLogicBeforeInitView pulls the
 * QuotationListBean out of the "bundle" extra. initView copies its fields into the title, avatar,
 * name, badges and price texts. onClickEvent routes taps to closing the screen, the poster's
 * profile or a chat. The bean field is shared by all three, so initView and onClickEvent depend on
 * it having been read first.
 */
package com.brameria.mmtestdrive.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.activity.BaseActivity;
import com.brameria.mmtestdrive.news.bean.QuotationListBean;
import com.brameria.mmtestdrive.personinfomation.activity.PersonInfoActivity;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

/**
 * 详细报价
 */
public class DetailedInformationActivity extends BaseActivity{
	private QuotationListBean quotationListBean;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_info);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Intent intent=getIntent();
		Bundle bundle=intent.getBundleExtra("bundle");
		// The caller must put a Bundle under "bundle" holding a QuotationListBean under
		// "quotationListBean"; without it, bundle is null and this line fails.
		quotationListBean=(QuotationListBean)bundle.getSerializable("quotationListBean");
	}

	@Override
	public void initView() {
		RelativeLayout title_left=(RelativeLayout)findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(quotationListBean.carModel);
		NetWorkImageView nwiv_image=(NetWorkImageView)findViewById(R.id.nwiv_image);
		// Loads the photo URL with default_header_icon as the fallback image; tapping the avatar
		// opens the poster's profile.
		nwiv_image.loadBitmap(quotationListBean.photo, R.drawable.default_header_icon);
		nwiv_image.setOnClickListener(this);
		TextView tv_username=(TextView)findViewById(R.id.tv_username);
		tv_username.setText(quotationListBean.name);
		ImageView iv_imageview01=(ImageView)findViewById(R.id.iv_imageview01);
		// Only "0" hides and "1" shows this badge; any other value, null included, leaves the
		// visibility set by the layout.
		if ("0".equals(quotationListBean.IDValidate)) {
			iv_imageview01.setVisibility(View.GONE);
		} else if ("1".equals(quotationListBean.IDValidate)) {
			iv_imageview01.setVisibility(View.VISIBLE);
		}
		
		ImageView iv_imageview02=(ImageView)findViewById(R.id.iv_imageview02);
		// Same "0"/"1" rule, applied to driveValidate's badge.
		if ("0".equals(quotationListBean.driveValidate)) {
			iv_imageview02.setVisibility(View.GONE);
		} else if ("1".equals(quotationListBean.driveValidate)) {
			iv_imageview02.setVisibility(View.VISIBLE);
		}
		View iv_private_chat=(View)findViewById(R.id.iv_private_chat);
		iv_private_chat.setOnClickListener(this);
		TextView tv_bare_car=(TextView)findViewById(R.id.tv_bare_car);
		tv_bare_car.setText(quotationListBean.bareCar);
		TextView tv_price=(TextView)findViewById(R.id.tv_price);
		tv_price.setText(quotationListBean.price);
		TextView tv_use_time=(TextView)findViewById(R.id.tv_use_time);
		tv_use_time.setText(quotationListBean.useTime);
		TextView tv_message=(TextView)findViewById(R.id.tv_message);
		tv_message.setText(quotationListBean.content);
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		// A fresh Bundle is built for each click; every branch that opens a screen passes the
		// poster's userId under "userId".
		Bundle bundle = new Bundle();
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.nwiv_image://个人信息
			bundle.clear();
			bundle.putString("userId", quotationListBean.userId);
			startNextActivity(PersonInfoActivity.class, bundle);
			break;
		case R.id.iv_private_chat:
			bundle.clear();
			bundle.putString("userId", quotationListBean.userId);
			// Stores the poster as a local chat contact, with userId as the username and the
			// quotation's name and photo as the nick and avatar, before ChatActivity opens.
			UserDao userDao=new UserDao(softApplication);
			User user=new User();
			user.setUsername(quotationListBean.userId);
			user.setNick(quotationListBean.name);
			user.setAvatar(quotationListBean.photo);
			userDao.saveContact(user);
			startNextActivity(ChatActivity.class, bundle);
			break;
		}
	}

}
