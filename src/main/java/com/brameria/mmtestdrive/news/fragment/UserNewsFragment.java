/*
 * Lists Easemob chat conversations that hold at least one message, newest first, and opens
 * ChatActivity for the tapped one. getDatas rebuilds the shared conversations list in place after
 * view setup, on every resume, and whenever the new-message broadcast arrives while the fragment
 * is resumed. The inner adapter reads that same list, so each rebuild ends with
 * notifyDataSetChanged.
 */
package com.brameria.mmtestdrive.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.framework.fragment.BaseFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.domain.User;
import com.easemob.chatui.utils.UserUtils;
import com.brameria.mmtestdrive.widget.networkimageview.NetWorkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息--私信：环信会话列表(最近的在前)，点一行进入与对方的聊天
 */
public class UserNewsFragment extends BaseFragment {

	private ListView list;
	/**
	 * Holds only conversations with messages, which lastMessage relies on.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter = new ConversationAdapter();

	/** 收到新消息时刷新 */
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a handler runs on the main thread, so the list and
			// adapter are changed on the UI thread.
			getDatas();
		}
	};

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_news, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
	}

	@Override
	protected void initView(View view) {
		list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes the same sorted list the adapter shows, so the chat opens
				// with that row's partner.
				bundle.putString("userId", conversations.get(position).getUserName());
				startNextActivity(ChatActivity.class, bundle);
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		getDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed. onPause removes it, and the two calls must stay paired
		// because unregistering a receiver that is not registered throws.
		context.registerReceiver(newMessageReceiver,
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		// Picks up messages that arrived while paused, when no receiver was listening.
		getDatas();
	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(newMessageReceiver);
	}

	/** 取有消息的会话，按最后一条消息时间倒序 */
	@Override
	protected void getDatas() {
		// Cleared first so repeated calls do not duplicate entries.
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping empty conversations means lastMessage never reads index -1.
			if (!conversation.getAllMessages().isEmpty()) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The arguments are swapped to sort in descending order: a conversation whose last
				// message time is 2000 comes before one at 1500.
				return Long.compare(lastMessage(rhs).getMsgTime(), lastMessage(lhs).getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static EMMessage lastMessage(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Treats the final element of getAllMessages as the latest; the conversation must hold at
		// least one message.
		return messages.get(messages.size() - 1);
	}

	@Override
	protected void onclickEvent(View view) {
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.row_chat_history, null);
			}
			EMConversation conversation = conversations.get(position);
			String username = conversation.getUserName();
			// The name falls back to the raw user name when there is no user record or no
			// nickname.
			User user = UserUtils.getUserInfo(context, username);
			UserUtils.setUserAvatar(context, username, (NetWorkImageView) convertView.findViewById(R.id.avatar));
			((TextView) convertView.findViewById(R.id.name)).setText(user != null && user.getNick() != null ? user
					.getNick() : username);
			EMMessage message = lastMessage(conversation);
			((TextView) convertView.findViewById(R.id.message)).setText(message.getText());
			((TextView) convertView.findViewById(R.id.time)).setText(DateFormat.format("MM-dd HH:mm",
					message.getMsgTime()));
			// Unread badge: a count of 0 hides it, and a count of 3 shows "3".
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
