package com.ht.exam.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;

/**
 * Shelf editing grid: cover, name and a check mark for BookInfo.isSelected. The list arrives
 * later through notifyDataSetChanged(List), which replaces it; the screen changes the items from
 * getDatas() in place and hands the same list back.
 */
public class ManagerAdapter extends XingCeAdapter {

	public ManagerAdapter(Context context, String canch) {
		super(context, null, canch);
		mLayout = R.layout.manager_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookInfo mBookInfo = datas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);
			holder.mCheck = (ImageView) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		asycnImageLoad(holder.mImage, mBookInfo.getBookImagePath());
		holder.mTitle.setText(mBookInfo.getBookName());
		// An ImageView, so the mark takes no touches and the grid's item click toggles it.
		holder.mCheck.setImageResource(mBookInfo.isSelected ? R.drawable.cb_pressed
				: R.drawable.cb_normal);
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;

		private TextView mTitle;

		private ImageView mCheck;
	}
}
