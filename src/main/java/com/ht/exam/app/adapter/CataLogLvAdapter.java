package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * Online catalog: one row per chapter name, as in the detail page's list, in a row with an arrow.
 */
public class CataLogLvAdapter extends DetailLvAdapter {

	public CataLogLvAdapter(Context context, List<BookInfo> list) {
		super(context, list);
		mLayout = R.layout.catalog_item;
	}
}
