/*
 * Supplies share-target rows, each an icon with a label, to an AdapterView from the list given to
 * setShareBeans, and reports taps by row position to the listener given to setListern. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag, binds the bean at that
 * position, and sizes each row's container from the width DensityUtil reports. The list must be
 * set before the adapter is attached, because getCount and getItem read it directly.
 */
package com.brameria.mmtestdrive.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.share.bean.ShareBean;
import com.brameria.mmtestdrive.util.DensityUtil;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	public Context context;
	private List<ShareBean> shareBeans;
	/**
	 * Overwritten on every getView call, so it only ever refers to the holder of the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private  SetShareClickListern listern;
	
	
 public ShareAdapter(Context context) {
		this.context = context;
	}
   
 public SetShareClickListern getListern() {
	return listern;
}



public void setListern(SetShareClickListern listern) {
	this.listern = listern;
}



public List<ShareBean> getShareBeans() {
		return shareBeans;
	}

	public void setShareBeans(List<ShareBean> shareBeans) {
		this.shareBeans = shareBeans;
	}




	@Override
	public int getCount() {
		
		return shareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return shareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On the recycled branch this fresh holder is discarded in favour of the one stored in the
		// view's tag.
		holder = new ViewHolder();
		if(convertView ==null){
			convertView = View.inflate(context, R.layout.item_share, null);
			holder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			holder.tv_textview = (TextView) convertView.findViewById(R.id.tv_textview);
			
			holder.ll_linearlayout = (LinearLayout) convertView.findViewById(R.id.ll_linearlayout);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		ShareBean shareBean = shareBeans.get(position);
		// A null bean skips binding, so a recycled row keeps the icon, text and click listener it
		// showed before.
		if(shareBean !=null){
			holder.iv_imageview.setImageBitmap(shareBean.bitmap);
			holder.tv_textview.setText(shareBean.name);
			holder.ll_linearlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is looked up at click time, so one set after the rows were
					// built still receives taps.
					if(listern !=null){
						listern.setShareClickListern(position);
					}
					
				}
			});
		}
		
		ViewGroup.LayoutParams para = holder.ll_linearlayout.getLayoutParams();     //获取条目布局参数，宽度按屏幕宽度计算
		int width = DensityUtil.getWidth(context);
		// Integer division, then a fixed 20 added: a width of 1080 gives 1080 / 6 + 20 = 200.
		para.width = (width / 6) + 20;
		holder.ll_linearlayout.setLayoutParams(para);
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_imageview;
		TextView tv_textview;
		LinearLayout ll_linearlayout;
	}

	public interface SetShareClickListern{
		public void setShareClickListern(int position);
	}
	

}
