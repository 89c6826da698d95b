package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * Offline shelf: XingCeAdapter with the offline_book_item cell layout. Every book here is
 * downloaded, so that layout always shows its offline icon.
 */
public class OffLineBookAdapter extends XingCeAdapter {

	public OffLineBookAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.offline_book_item;
	}
}
