package com.brameria.mmtestdrive.cartype.wheelview;

/**
 * 选择器wheelView改变监听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 标签改变时调用
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
