// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMChatManager): an in-memory sign-in and chat service.
// Login always succeeds; messages are kept per conversation until logout. A message from another user arrives
// through deliverMessage(...), which stores it unread and sends the new-message broadcast the app listens for; while
// the app is in the background it also shows the new-message notification with the app's texts and click Intent.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	/** 新消息通知的 id */
	public static final int NOTIFY_ID = 341;

	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Accepts any user name and password and calls onSuccess at once on the calling thread, unlike
	 * the real SDK, which checks them with the chat server.
	 */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = username;
			conversations.clear();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 同步登出 */
	public synchronized void logout() {
		currentUser = null;
		currentUserNick = null;
		conversations.clear();
	}

	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Does nothing in this stub because nothing is kept between sessions; the real SDK loads saved
	 * conversations from its local database.
	 */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public void activityResumed() {
	}

	/**
	 * Listeners are only kept; this stub never calls onConnected or onDisconnected, while the real
	 * SDK reports connection changes to them.
	 */
	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** 发送消息：存入与接收方的会话 */
	public void sendMessage(EMMessage message) {
		// Only stores the message in the recipient's conversation; unlike the real SDK, nothing is
		// sent to the server.
		getConversation(message.getTo()).addMessage(message);
	}

	/** 收到 from 发来的消息：存为未读，并发出新消息的有序广播（extras "from"、"msgid"） */
	public EMMessage deliverMessage(Context context, String from, String text) {
		EMMessage message = new EMMessage(from, getCurrentUser(), text);
		message.setUnread(true);
		getConversation(from).addMessage(message);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("from", from);
		intent.putExtra("msgid", message.getMsgId());
		context.sendOrderedBroadcast(intent, null);
		if (EMChat.getInstance().isAppInBackground() && chatOptions.isShowNotificationInBackgroud()) {
			notifyMessage(context, message);
		}
		return message;
	}

	/** 通知栏提示新消息：文字与点击后打开的 Intent 由应用在 EMChatOptions 中设置的监听给出 */
	private void notifyMessage(Context context, EMMessage message) {
		int fromUsers = 0, messages = 0;
		synchronized (this) {
			for (EMConversation conversation : conversations.values()) {
				int unread = conversation.getUnreadMsgCount();
				fromUsers += unread > 0 ? 1 : 0;
				messages += unread;
			}
		}
		OnMessageNotifyListener texts = chatOptions.getOnMessageNotifyListener();
		OnNotificationClickListener click = chatOptions.getOnNotificationClickListener();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("easemob", "新消息", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, "easemob").setAutoCancel(true)
				.setSmallIcon(texts != null ? texts.onSetSmallIcon(message) : context.getApplicationInfo().icon)
				.setContentTitle(texts != null ? texts.onSetNotificationTitle(message) : message.getFrom())
				.setTicker(texts != null ? texts.onNewMessageNotify(message) : message.getText())
				.setContentText(texts != null ? texts.onLatestMessageNotify(message, fromUsers, messages) : message.getText());
		Intent intent = click != null ? click.onNotificationClick(message) : null;
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
