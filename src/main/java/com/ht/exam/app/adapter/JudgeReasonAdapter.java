package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * 判断推理 grid of XingCeActivity: XingCeAdapter with the judge_reason_item cell layout.
 */
public class JudgeReasonAdapter extends XingCeAdapter {

	public JudgeReasonAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.judge_reason_item;
	}
}
