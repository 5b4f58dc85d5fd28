// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMChat): SDK entry; the in-memory chat service needs no set-up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	/** 应用已准备好接收消息通知 */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}
}
