/*
 * Paged book list with AllListAdapter's binding and appending.
 */
package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * AllListAdapter with the shenlun_list_item row layout.
 */
public class ShenLunListAdapter extends AllListAdapter {

	public ShenLunListAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		// Set after super() so the parent's default layout is replaced before any row is inflated.
		mLayout = R.layout.shenlun_list_item;
	}
}
