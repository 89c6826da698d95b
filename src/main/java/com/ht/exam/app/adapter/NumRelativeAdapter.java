package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * 数量关系 grid of XingCeActivity: XingCeAdapter with the num_relative_item cell layout.
 */
public class NumRelativeAdapter extends XingCeAdapter {

	public NumRelativeAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.num_relative_item;
	}
}
