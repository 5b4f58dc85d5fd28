// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMMessage): one text message of the in-memory chat service.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final String from;
	private final String to;
	private final String text;
	/**
	 * Always Chat in this stub, which has no setter; the real class lets messages be marked
	 * GroupChat or ChatRoom.
	 */
	private ChatType chatType = ChatType.Chat;
	private boolean unread;

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** 当前登录用户发给 username 的文本消息，用 EMChatManager.sendMessage 发出 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), username, content);
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
