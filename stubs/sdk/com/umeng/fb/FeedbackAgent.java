// Stand-in for the Umeng feedback SDK class com.umeng.fb.FeedbackAgent: there is no feedback server;
// startFeedbackActivity() opens the local ConversationActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	// 没有服务器可同步
	public void sync() {
	}

	public void startFeedbackActivity() {
		mContext.startActivity(new Intent(mContext, ConversationActivity.class));
	}
}
