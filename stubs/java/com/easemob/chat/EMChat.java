// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMChat): SDK entry; the in-memory chat service needs no set-up.
// It watches the app's screens to know whether the app is in the background (new messages then show a notification).
package com.easemob.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private boolean appInited;
	/** 可见的 Activity 数，0 表示应用在后台 */
	private int startedActivities;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		startedActivities = 0;
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	boolean isAppInBackground() {
		return startedActivities <= 0;
	}

	/** 应用已准备好接收消息通知 */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}
}
