package com.brameria.mmtestdrive.common.singleton;

import com.brameria.mmtestdrive.testdriver.bean.ChooseBeautyBean;

/**
 * 保存在各页面之间选中的美女陪驾
 */
public class Singleton {
	private static Singleton singleton;
	private ChooseBeautyBean chooseBeautyBean;

	private Singleton() {
	}

	public static synchronized Singleton getSingleton() {
		if (singleton == null) {
			singleton = new Singleton();
		}
		return singleton;
	}

	public ChooseBeautyBean getChooseBeautyBean() {
		return chooseBeautyBean;
	}

	public void setChooseBeautyBean(ChooseBeautyBean chooseBeautyBean) {
		this.chooseBeautyBean = chooseBeautyBean;
	}
}
