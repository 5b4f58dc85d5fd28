/*
 * Declares a single no-argument callback, refreshDatas, for redrawing UI.
 */
package com.brameria.mmtestdrive.framework.interfaces;

public interface RefreshDatas {
	/**用于刷新界面UI*/
	public void refreshDatas();
}
