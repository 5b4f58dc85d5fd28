/*
 * Shows a list of CitysInfo as city-name cells in a grid and reports a tap on a cell through
 * OnGridClickListener, passing the item and its position. The cell whose position equals pos gets
 * a white rounded background, a red border and red text. Every other cell gets back the look its
 * TextView had when it was inflated. Callers must set the list before the adapter is used, and
 * they call setPos to change the marked cell.
 */
package com.brameria.mmtestdrive.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.main.bean.CitysInfo;
import com.brameria.mmtestdrive.util.DensityUtil;

import java.util.List;

public class CitysAdapter extends BaseAdapter
{
	private Context context;
	private List<CitysInfo> mainCityInfos;
	private ViewHolder holder;
	private OnGridClickListener onGridClickListener;
	/**
	 * Holds the cell's TextView and the background and text colors it had right after inflation,
	 * so a recycled cell that was marked can be restored.
	 */
	class ViewHolder
	{
		TextView tv_textview;
		Drawable defaultBackground;
		ColorStateList defaultTextColors;
	}
	public CitysAdapter(Context context)
	{
		super();
		this.context = context;
	}

	public OnGridClickListener getOnGridClickListener()
	{
		return onGridClickListener;
	}

	public void setOnGridClickListener(OnGridClickListener onGridClickListener)
	{
		this.onGridClickListener = onGridClickListener;
	}

	public List<CitysInfo> getMainCityInfos()
	{
		return mainCityInfos;
	}

	public void setMainCityInfos(List<CitysInfo> mainCityInfos)
	{
		this.mainCityInfos = mainCityInfos;
	}
	/**
	 * Position of the marked cell; -1 matches no position, so no cell is marked until setPos is
	 * called.
	 */
	private int pos = -1;
	public int getPos()
	{
		return pos;
	}

	public void setPos(int pos)
	{
		this.pos = pos;
	}

	@Override
	public int getCount()
	{
		// Requires setMainCityInfos to have been called with a non-null list first.
		return mainCityInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mainCityInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Only a freshly inflated cell captures its defaults and sets its width; a recycled cell
		// reuses the holder stored in its tag.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_gridview_city, null);
			holder = new ViewHolder();
			holder.tv_textview = (TextView) convertView.findViewById(R.id.tv_textview);
			holder.defaultBackground = holder.tv_textview.getBackground();
			holder.defaultTextColors = holder.tv_textview.getTextColors();
			// Fixes the cell width to a sixth of DensityUtil.getWidth(context); for 1080 the cell
			// is 180 wide.
			holder.tv_textview.getLayoutParams().width = DensityUtil.getWidth(context)/6;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		for (int i = 0; i < mainCityInfos.size();i++)
		{
			final CitysInfo citysInfo = mainCityInfos.get(position);
			if(citysInfo!=null){
				holder.tv_textview.setText(citysInfo.city);
				// The listener field is read at tap time, so a listener set after the cells were
				// built still gets taps, and a null listener makes a tap do nothing.
				holder.tv_textview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(onGridClickListener!=null){
							onGridClickListener.onItemClick(citysInfo,position);
						}
					}
				});
			}
		}
		// Both branches set background, padding and text color, so a recycled cell never keeps the
		// marked look of the position it showed before.
		if(pos==position){
				@SuppressWarnings("deprecation")
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(Color.WHITE);
				gradientDrawable.setCornerRadius(5);
				gradientDrawable.setStroke(1, Color.RED);
				holder.tv_textview.setBackgroundDrawable(gradientDrawable);
				// Setting a background can replace the view's padding with the drawable's own, so
				// the vertical padding of 10 is applied again afterwards.
				holder.tv_textview.setPadding(0, 10, 0, 10);
				holder.tv_textview.setTextColor(Color.RED);
		}else{
			holder.tv_textview.setBackgroundDrawable(holder.defaultBackground);
			holder.tv_textview.setPadding(0, 10, 0, 10);
			holder.tv_textview.setTextColor(holder.defaultTextColors);
		}
		return convertView;
	}
	
	public interface OnGridClickListener
	{
		public void onItemClick(CitysInfo citysInfo, int position);
	}
}
