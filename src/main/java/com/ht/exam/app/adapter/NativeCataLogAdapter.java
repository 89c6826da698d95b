/*
 * Shows a downloaded book's sections in a list, one text row per section name. The rows come from
 * a list that notifyDataSetChanged(List) replaces as a whole rather than appending to.
 */
package com.ht.exam.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog of a downloaded book: one row per section name.
 */
public class NativeCataLogAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<Section> datas = new ArrayList<Section>();

	public NativeCataLogAdapter(Context context, List<Section> list) {
		this.mContext = context;
		this.datas = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows before any sections arrive.
		return datas == null || datas.isEmpty() ? 0 : datas.size();
	}

	@Override
	public Section getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as the tag
		// spares a findViewById on every later bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.native_catalog_item, parent, false);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(datas.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
	}

	public void notifyDataSetChanged(List<Section> list) {
		// The list is kept by reference, so the caller's later changes to it show on the next
		// redraw.
		this.datas = list;
		super.notifyDataSetChanged();
	}
}
