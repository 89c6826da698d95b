package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * 言语理解 grid of XingCeActivity: XingCeAdapter with the shenlun_item cell layout.
 */
public class ShenLunAdapter extends XingCeAdapter {

	public ShenLunAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.shenlun_item;
	}
}
