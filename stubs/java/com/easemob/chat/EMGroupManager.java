// Stand-in for the EaseMob IM SDK 2.x (com.easemob.chat.EMGroupManager): the in-memory chat service has no groups.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return new ArrayList<EMGroup>();
	}
}
