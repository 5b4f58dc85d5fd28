package com.brameria.mmtestdrive.cartype.wheelview;

/**
 * 选择器滚动监听器
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 选择器滚动开始时调用
	 * 
	 * @param wheel
	 *            选择器
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 选择器滚动结束后调用
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
