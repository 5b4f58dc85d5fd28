/*
 * Lists SellerCouponInfo items from a list that callers set, inflating item_seller_coupon for each
 * row; tapping a row's rl_relativelayout shows or hides that row's tv_textview03.
 */
package com.brameria.mmtestdrive.mywallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.mywallet.bean.SellerCouponInfo;

import java.util.List;

/**
 * 商家优惠(带数据时)
 */
public class SellerCouponAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Must be set before the adapter is attached, since getCount calls size() on it.
	 */
	private List<SellerCouponInfo> sellerCouponInfos;
	public SellerCouponAdapter(Context context) {
		this.context=context;
	}
	public List<SellerCouponInfo> getSellerCouponInfos() {
		return sellerCouponInfos;
	}
	public void setSellerCouponInfos(List<SellerCouponInfo> sellerCouponInfos) {
		this.sellerCouponInfos = sellerCouponInfos;
	}
	@Override
	public int getCount() {
		return sellerCouponInfos.size();
	}
	@Override
	public Object getItem(int position) {
		return sellerCouponInfos.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * One flag is shared by every row. It starts true, so the first tap on any row makes that
	 * row's tv_textview03 VISIBLE and sets the flag to false; a following tap on another row then
	 * sets that row's text GONE and flips the flag back to true.
	 */
	private boolean flag=true;//默认时隐藏
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =View.inflate(context, R.layout.item_seller_coupon, null);
		TextView tv_textview03=(TextView)view.findViewById(R.id.tv_textview03);
		RelativeLayout rl_relativelayout=(RelativeLayout)view.findViewById(R.id.rl_relativelayout);
		rl_relativelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.rl_relativelayout:
					if(!flag){
						tv_textview03.setVisibility(View.GONE);
						flag=true;
					}else{
						tv_textview03.setVisibility(View.VISIBLE);
						flag=false;
					}
					break;
				}
			}
		});
		return view;
	}

}
