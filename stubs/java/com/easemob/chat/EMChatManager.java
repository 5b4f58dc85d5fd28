// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMChatManager): an in-memory sign-in and chat service.
// Login always succeeds; messages are kept per conversation until logout. A message from another user arrives
// through deliverMessage(...), which stores it unread and sends the new-message broadcast the app listens for.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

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

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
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
		return message;
	}

	/** 通知连接监听器连接断开（-1023 账号被移除，-1014 账号在其他设备登录） */
	public void notifyDisconnected(int error) {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			listener.onDisconnected(error);
		}
	}
}
