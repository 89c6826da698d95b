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
 * Paged book list: each row shows a cover, the book name and its description. Each page handed to
 * notifyDataSetChanged(List) is added to the rows, and getDatas() returns all of them.
 * The other book adapters share this code and only set their own row layout.
 */
public class AllListAdapter extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected List<BookInfo> datas = new ArrayList<BookInfo>();
	protected String canch;

	/**
	 * The row layout. Subclasses set theirs in the constructor.
	 */
	protected int mLayout = R.layout.all_list_item;

	public AllListAdapter(Context context, List<BookInfo> list, String canch) {
		this.mContext = context;
		this.datas = list;
		this.canch = canch;
		this.mInflater = LayoutInflater.from(mContext);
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
			convertView = mInflater.inflate(mLayout, parent, false);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.name);
			holder.mDesc = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		asycnImageLoad(holder.mImage, mBookInfo.getBookImagePath());
		holder.mTitle.setText(mBookInfo.getBookName());
		// Grid cells have no description.
		if (holder.mDesc != null) {
			holder.mDesc.setText(mBookInfo.getBookProfile());
		}
		return convertView;
	}

	protected void asycnImageLoad(ImageView image, String path) {
		AsyncImageUtil.load(image, path, canch);
	}

	class ViewHolder {
		private ImageView mImage;

		private TextView mTitle;

		private TextView mDesc;
	}

	/**
	 * Every row shown so far, in page order. Screens index it with the clicked position.
	 */
	public List<BookInfo> getDatas() {
		return datas;
	}

	/**
	 * 追加一页数据并刷新列表
	 */
	public void notifyDataSetChanged(List<BookInfo> list) {
		this.datas.addAll(list);
		super.notifyDataSetChanged();
	}
}
