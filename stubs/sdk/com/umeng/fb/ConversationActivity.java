// Stand-in for the Umeng feedback SDK's conversation screen: lists what the user has sent, kept in SharedPreferences.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ht.exam.app.R;

public class ConversationActivity extends Activity implements View.OnClickListener {
	private SharedPreferences mPrefs;
	private ArrayAdapter<String> mAdapter;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences("umeng_fb", MODE_PRIVATE);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < mPrefs.getInt("count", 0); i++) {
			mAdapter.add(mPrefs.getString("reply" + i, ""));
		}
		ListView list = new ListView(this);
		list.setId(R.id.umeng_fb_reply_list);
		list.setAdapter(mAdapter);
		mInput = new EditText(this);
		mInput.setId(R.id.umeng_fb_reply_content);
		mInput.setHint("请输入您的反馈意见");
		Button send = new Button(this);
		send.setId(R.id.umeng_fb_send);
		send.setText("发送");
		send.setOnClickListener(this);
		LinearLayout bar = new LinearLayout(this);
		bar.addView(mInput, new LinearLayout.LayoutParams(0, -2, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		String text = mInput.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// Messages are kept only in local preferences (reply0, reply1, …, with count as the next
		// index); unlike Umeng's own screen, nothing reaches a feedback server and no reply ever
		// comes back.
		int n = mPrefs.getInt("count", 0);
		mPrefs.edit().putString("reply" + n, text).putInt("count", n + 1).commit();
		mAdapter.add(text);
		mInput.setText("");
	}
}
