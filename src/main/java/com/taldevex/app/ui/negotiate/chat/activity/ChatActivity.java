/*
 * Builds a chat with one peer on EMChatManager. The list always shows the whole conversation with
 * the "userId" peer as the manager returns it, reloaded by refresh. Sending text, from the input
 * box or the goods bar, hands an EMMessage to the manager and refreshes at once, and again when
 * the send callback reports success or error, posted back to the UI thread. onResume reloads the
 * conversation too. Rows sent by the peer show the nick aligned to the start; all others show "我"
 * aligned to the end.
 */
package com.taldevex.app.ui.negotiate.chat.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.util.DefaultGson;
import com.taldevex.app.util.Toaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面: the conversation with one chat user. Extras: "userId" (the peer's chat name),
 * "userNick" (shown as the title) and optionally "goodsInfo" (a goods bean, offered as a
 * message about that goods).
 */
public class ChatActivity extends BaseActivity {

	private String toChatUsername;
	private String toChatNick;
	private ListView listView;
	private EditText input;
	private MessageAdapter adapter;
	private String goodsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatNick = getIntent().getStringExtra("userNick");
		// Falls back to the chat id so the title and the peer's rows always have a name.
		if (TextUtils.isEmpty(toChatNick)) {
			toChatNick = toChatUsername;
		}
		setTooBar();
		// With no peer id, the screen finishes before the adapter exists. onResume checks for that
		// null adapter so it skips refresh.
		if (TextUtils.isEmpty(toChatUsername)) {
			Toaster.showShort(this, "无法联系对方");
			finish();
			return;
		}

		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		input = (EditText) findViewById(R.id.chat_input);
		Button send = (Button) findViewById(R.id.chat_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Blank input after trimming is not sent, and the box is cleared only when a
				// message was sent.
				if (text.length() > 0) {
					sendText(text);
					input.setText("");
				}
			}
		});
		initGoods();
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText(toChatNick);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Shows the goods the chat was opened from, with a button that sends it as a message. */
	private void initGoods() {
		LinearLayout goodsBar = (LinearLayout) findViewById(R.id.chat_goods_bar);
		Serializable goods = getIntent().getSerializableExtra("goodsInfo");
		// Without goods the bar is hidden and goodsText stays null; the goods send button is never
		// wired in that case.
		if (goods == null) {
			goodsBar.setVisibility(View.GONE);
			return;
		}
		// The goods bean is turned into a JSON tree so its fields can be read by name without
		// casting to a class. For example, {"goodname":"Tee","price":59.0} gives "咨询商品: Tee
		// ¥59.0".
		JsonElement tree = DefaultGson.get().toJsonTree(goods);
		String name = tree.isJsonObject() ? field(tree.getAsJsonObject(), "goodname") : "";
		String price = tree.isJsonObject() ? field(tree.getAsJsonObject(), "price") : "";
		// An empty price leaves out the " ¥" part: "咨询商品: Tee".
		goodsText = "咨询商品: " + name + (price.length() > 0 ? " ¥" + price : "");
		((TextView) findViewById(R.id.chat_goods_name)).setText(goodsText);
		goodsBar.setVisibility(View.VISIBLE);
		findViewById(R.id.chat_goods_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(goodsText);
			}
		});
	}

	private static String field(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// A missing key, JSON null, an object or an array all give ""; numbers and booleans come
		// back as their text.
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			refresh();
		}
	}

	private void sendText(String text) {
		EMMessage message = new EMMessage(toChatUsername, text);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback is not assumed to run on the UI thread; refresh touches the list,
				// so it is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toaster.showShort(ChatActivity.this, "发送失败: " + error);
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Shows the conversation right after the hand-off, before either callback has come back.
		refresh();
	}

	private void refresh() {
		// Scrolls to the newest row: with 12 messages, index 11 is selected.
		adapter.setMessages(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		listView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages = new ArrayList<EMMessage>();

		void setMessages(List<EMMessage> list) {
			// Null becomes an empty list. Otherwise the manager's list is kept by reference, not
			// copied.
			messages = list == null ? new ArrayList<EMMessage>() : list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_message_item, parent, false);
			}
			EMMessage message = getItem(position);
			// Only the peer's name counts as the peer. Every other sender, including this account,
			// is shown as "我".
			boolean fromPeer = toChatUsername.equals(message.getFrom());
			TextView from = (TextView) convertView.findViewById(R.id.chat_item_from);
			TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
			from.setText(fromPeer ? toChatNick : "我");
			text.setText(message.getText());
			((LinearLayout) convertView).setGravity(fromPeer ? Gravity.START : Gravity.END);
			return convertView;
		}
	}
}
