// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMChatOptions): keeps the notification options the app sets.
package com.easemob.chat;

public class EMChatOptions {

	private OnNotificationClickListener onNotificationClickListener;
	private OnMessageNotifyListener onMessageNotifyListener;
	private boolean showNotificationInBackgroud;
	/**
	 * useSpeaker and the sound, vibrate and invitation flags below are stored, but nothing in this
	 * stub reads them, while the real SDK acts on them.
	 */
	private boolean useSpeaker;
	private boolean notifyBySoundAndVibrate;
	private boolean noticeBySound;
	private boolean noticedByVibrate;
	private boolean acceptInvitationAlways;

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.onNotificationClickListener = listener;
	}

	public OnNotificationClickListener getOnNotificationClickListener() {
		return onNotificationClickListener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.onMessageNotifyListener = listener;
	}

	public OnMessageNotifyListener getOnMessageNotifyListener() {
		return onMessageNotifyListener;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		this.showNotificationInBackgroud = show;
	}

	public boolean isShowNotificationInBackgroud() {
		return showNotificationInBackgroud;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public void setNotifyBySoundAndVibrate(boolean b) {
		this.notifyBySoundAndVibrate = b;
	}

	public void setNoticeBySound(boolean b) {
		this.noticeBySound = b;
	}

	public void setNoticedByVibrate(boolean b) {
		this.noticedByVibrate = b;
	}

	public void setAcceptInvitationAlways(boolean b) {
		this.acceptInvitationAlways = b;
	}
}
