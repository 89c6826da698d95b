/*
 * Paged book list with AllListAdapter's binding and appending.
 */
package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * AllListAdapter with the num_relative_list_item row layout.
 */
public class NumRelativeListAdapter extends AllListAdapter {

	public NumRelativeListAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		// Set after super() so the parent's default layout is replaced before any row is inflated.
		mLayout = R.layout.num_relative_list_item;
	}
}
