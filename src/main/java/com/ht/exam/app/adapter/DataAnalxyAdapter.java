package com.ht.exam.app.adapter;

import android.content.Context;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.List;

/**
 * 资料分析 grid of XingCeActivity: XingCeAdapter with the data_analxy_item cell layout.
 */
public class DataAnalxyAdapter extends XingCeAdapter {

	public DataAnalxyAdapter(Context context, List<BookInfo> list, String canch) {
		super(context, list, canch);
		mLayout = R.layout.data_analxy_item;
	}
}
