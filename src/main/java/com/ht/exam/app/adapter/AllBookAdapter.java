package com.ht.exam.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.util.AsyncImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for books: each row shows a cover image, an offline icon and the book name.
 */
public class AllBookAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<BookInfo> datas = new ArrayList<BookInfo>();
	private String canch;

	public AllBookAdapter(Context context, List<BookInfo> list, String canch) {
		this.mContext = context;
		this.datas = list;
		this.canch = canch;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be created before any data arrives.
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
		// A row view is inflated only when none is recycled; the holder kept in its tag means
		// findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_book_item, parent,
					false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mOfflineIcon = (ImageView) convertView
					.findViewById(R.id.offline_icon);
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mBookInfo.getBookImagePath();
		// A new thread is started on every bind, including when a recycled row is rebound; the
		// image's tag marks the latest bind, so an earlier load that ends later is dropped.
		asycnImageLoad(holder.mImage, url);

		// getIsDownLoad() must not be null. "1" shows the offline icon and any other value hides
		// it.
		if (mBookInfo.getIsDownLoad().equals("1")) {
			holder.mOfflineIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so the title does not shift between rows.
			holder.mOfflineIcon.setVisibility(View.INVISIBLE);
		}
		holder.mTitle.setText(mBookInfo.getBookName());

		return convertView;
	}

	private void asycnImageLoad(final ImageView image, final String path) {
		// The shared loader: the placeholder on failure, and a late result for a row rebound since is
		// dropped.
		AsyncImageUtil.load(image, path, canch);
	}

	class ViewHolder {
		private ImageView mImage;

		private TextView mTitle;

		private ImageView mOfflineIcon;
	}

	/**
	 * The list reference is kept as given, not copied.
	 */
	public void notifyDataSetChanged(List<BookInfo> list) {
		this.datas = list;
		super.notifyDataSetChanged();
	}
}
