// Stand-in for the EaseMob 2.x demo chat UI (com.easemob.chatui.domain.User): a chat contact.
package com.easemob.chatui.domain;

public class User {

	private String username;
	private String nick;
	private String avatar;
	/** 排序用的首字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return nick == null ? username : nick;
	}
}
