/*
 * Lists recommended apps, one row each with icon, title, description and size. Rows are recycled
 * through a ViewHolder. The text fields are bound at once, and the icon comes from
 * AsyncImageLoader, either straight from its return value or later through a callback.
 * notifyDataSetChanged(List) replaces the whole list.
 */
package com.ht.exam.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.GetAppDetial;
import com.ht.exam.app.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐：图标、名称、简介和大小
 */
public class RecomandAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<GetAppDetial> datas = new ArrayList<GetAppDetial>();

	public RecomandAdapter(Context context, List<GetAppDetial> list) {
		this.mContext = context;
		this.datas = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be built before the data arrives.
		return datas == null || datas.isEmpty() ? 0 : datas.size();
	}

	@Override
	public GetAppDetial getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetAppDetial app = datas.get(position);
		// final so the anonymous image callback can still reach this holder after getView has
		// returned.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recomand_item, parent, false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.griditem_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.griditem_name);
			holder.mDesc = (TextView) convertView.findViewById(R.id.descript);
			holder.mSize = (TextView) convertView.findViewById(R.id.contentsize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(app.getTitle());
		holder.mDesc.setText(app.getDescription());
		holder.mSize.setText(app.getContentSize());
		// A non-null return is a cached icon; otherwise the callback sets it once loaded.
		Bitmap icon = AsyncImageLoader.loadDrawable(app.getImageUrl(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						// A null bitmap from a failed load leaves the row's current image as it
						// is.
						if (imageDrawable != null)
							holder.mImage.setImageBitmap(imageDrawable);
					}
				});
		// Null means the icon is not cached yet; until the callback fires, a recycled row keeps
		// whatever image it last showed.
		if (icon != null)
			holder.mImage.setImageBitmap(icon);
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;

		private TextView mTitle;

		private TextView mDesc;

		private TextView mSize;
	}

	public void notifyDataSetChanged(List<GetAppDetial> list) {
		// Replaces rather than appends, keeping the given list reference as it is.
		this.datas = list;
		super.notifyDataSetChanged();
	}
}
