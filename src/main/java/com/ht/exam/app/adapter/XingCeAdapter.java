package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * Grid of covers and book names (行测 常识判断). Unlike the paged lists, each call of
 * notifyDataSetChanged(List) replaces the cells. The other XingCe grids and the offline shelf only
 * set their own cell layout.
 */
public class XingCeAdapter extends AllListAdapter {

	public XingCeAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.xingce_item;
	}

	/**
	 * The list reference is kept as given, not copied.
	 */
	@Override
	public void notifyDataSetChanged(List<BookInfo> list) {
		this.datas = list;
		notifyDataSetChanged();
	}
}
