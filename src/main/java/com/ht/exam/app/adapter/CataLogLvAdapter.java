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

/**
 * Online catalog: one row per chapter name (BookInfo.getBookName()).
 */
public class CataLogLvAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<BookInfo> datas = new ArrayList<BookInfo>();

	public CataLogLvAdapter(Context context, List<BookInfo> list) {
		this.mContext = context;
		this.datas = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The catalog task hands over null when parsing failed.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.catalog_item, parent, false);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(datas.get(position).getBookName());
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
