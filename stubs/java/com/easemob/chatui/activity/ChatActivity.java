// Stand-in for the EaseMob 2.x demo chat UI (com.easemob.chatui.activity.ChatActivity): a minimal chat screen
// with the user given in the intent ("bundle" -> "userId"): the conversation's messages, a text box and a send
// button, through the EaseMob stand-in (EMChatManager).
package com.easemob.chatui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.mmtestdrive.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;

public class ChatActivity extends Activity implements View.OnClickListener {

	/** 正在显示的聊天页面，没有时为 null */
	public static ChatActivity activityInstance;

	private String toChatUsername;
	private String toChatNick;
	private EMConversation conversation;
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText et_sendmessage;

	/** 收到当前聊天对象的新消息时刷新列表 */
	private final BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		toChatUsername = bundle != null ? bundle.getString("userId") : getIntent().getStringExtra("userId");
		User user = new UserDao(this).getContact(toChatUsername);
		toChatNick = user != null && user.getNick() != null ? user.getNick() : toChatUsername;
		((TextView) findViewById(R.id.name)).setText(toChatNick);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		listView = (ListView) findViewById(R.id.list);
		// Each message is one plain text row, with the sender name and then the text, where the
		// real demo screen draws chat bubbles with avatars.
		adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				view.setText((toChatUsername.equals(message.getFrom()) ? toChatNick : "我") + ": " + message.getText());
				return view;
			}
		};
		listView.setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
		activityInstance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityInstance = this;
		refresh();
	}

	@Override
	public void onClick(View v) {
		String text = et_sendmessage.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// In this stub the message is only stored in the local conversation, so the other user
		// never receives it, unlike a send through the real SDK.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
		et_sendmessage.setText("");
		refresh();
	}

	/** 显示会话的全部消息并标为已读 */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
		listView.setSelection(adapter.getCount() - 1);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
}
