// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMContactManager): the in-memory chat service keeps no roster; the blacklist is kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>();
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> blackList) {
		this.blackList.clear();
		this.blackList.addAll(blackList);
	}
}
