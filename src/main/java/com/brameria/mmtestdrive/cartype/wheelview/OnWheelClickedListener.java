package com.brameria.mmtestdrive.cartype.wheelview;

/**
 * Wheel item click listener interface
 * 
 */
public interface OnWheelClickedListener {
	/**
	 * 项目点击时调用
	 * 
	 * @param wheel
	 *            the view object
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
