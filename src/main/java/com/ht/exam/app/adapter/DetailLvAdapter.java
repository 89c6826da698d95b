/*
 * Lists books by name only, one row per BookInfo, inflating mLayout so a subclass can use another
 * row layout with the same binding. Rows are recycled with a ViewHolder kept in the view's tag,
 * and notifyDataSetChanged(List) replaces the list before asking the view to redraw.
 */
package com.ht.exam.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailLvAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<BookInfo> datas = new ArrayList<BookInfo>();

	/**
	 * The row layout; CataLogLvAdapter sets its own.
	 */
	protected int mLayout = R.layout.detail_item;

	public DetailLvAdapter(Context context, List<BookInfo> list) {
		this.mContext = context;
		this.datas = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null || datas.isEmpty() ? 0 : datas.size();
	}

	@Override
	public BookInfo getItem(int position) {
		return datas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookInfo mBookInfo = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Whatever layout mLayout points to must contain a TextView with id name; passing the
			// parent with false gives the row its layout params without attaching it.
			convertView = mInflater.inflate(mLayout, parent,
					false);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(mBookInfo.getBookName());

		return convertView;
	}
	
	class ViewHolder {
		private TextView mTitle;
	}

	public void notifyDataSetChanged(List<BookInfo> list) {
		this.datas = list;
		super.notifyDataSetChanged();
	}
}
