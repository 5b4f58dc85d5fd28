// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.OnNotificationClickListener): the Intent a message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
