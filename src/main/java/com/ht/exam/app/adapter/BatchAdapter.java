/*
 * Drives a batch-download list of books: each row shows a cover, a name and one of several status
 * views chosen from the book's flags, and tapping the cover calls back into the hosting
 * BatchDownActivity. Alongside the rows it keeps a map from book id to the progress bar now bound
 * to that book, so setCruProgress can reach the right row even as rows are recycled.
 * notifyDataSetChanged(List) swaps the data and empties that map, while the (String, boolean)
 * overload marks one book for the up icon.
 */
package com.ht.exam.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.ui.BatchDownActivity;
import com.ht.exam.app.util.AsyncImageUtil;
import com.ht.exam.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class BatchAdapter extends BaseAdapter {

	private Context mContext;
	private List<BookInfo> mList;
	private LayoutInflater mInflater;
	private String canch;

	public BatchAdapter(Context context, List<BookInfo> list,String canch) {
		this.mContext = context;
		this.mList = list;
		this.canch = canch;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null || mList.isEmpty() ? 0 : mList.size();
	}

	@Override
	public BookInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Set through notifyDataSetChanged(String, boolean). The row whose book id equals bookid shows
	 * the up icon when showUp is true.
	 */
	private boolean showUp = false;
	private String bookid ="";
	/**
	 * Maps a book id to the one progress bar showing it; each bar's tag holds that same id, and
	 * getView keeps the two in step.
	 */
	private HashMap<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	
	@Override
	public View getView( int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.piliang_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.offLineIv = (ImageView) convertView
					.findViewById(R.id.offline_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.book_pro =(ProgressBar) convertView.findViewById(R.id.book_pro);
			holder.down = (ImageView) convertView.findViewById(R.id.down);
			holder.up = (ImageView) convertView.findViewById(R.id.up);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo mBookInfo = mList.get(position);
		if (mBookInfo != null) {
			String bookId = mBookInfo.getBookId();
			if (StringUtil.isNotNull(bookId)) {
				// Rebinding moves the id to this row's bar: a bar elsewhere still held for this
				// book loses its tag, the entry for the book this row showed before is dropped,
				// then the pair is stored. E.g. a row that showed book A now binds B: entry A
				// goes, B maps to this bar, and the bar's tag becomes B.
				ProgressBar progressBar = progressBars.get(bookId);
				if (progressBar != null) {
					progressBar.setTag("");
				}
				progressBars.remove(holder.book_pro.getTag());
				progressBars.remove(bookId);
				holder.book_pro.setTag(bookId);
				progressBars.put(bookId, holder.book_pro);
			}
		}
		
		
		String url = mBookInfo.getBookImagePath();
		asycnImageLoad(holder.image,url);
		holder.name.setText(mBookInfo.getBookName());
		// IsDownLoad/IsFlag "1"/"1" shows the offline icon and a tap calls completeBook; "0"/"1"
		// shows the progress bar and calls processBook; "0"/"0" shows the down icon and calls
		// startDownload.
		if (mBookInfo.getIsDownLoad().equals("1")
				&& mBookInfo.getIsFlag().equals("1")) {
			holder.book_pro.setVisibility(View.GONE);
			holder.down.setVisibility(View.GONE);
			holder.up.setVisibility(View.GONE);
			holder.offLineIv.setVisibility(View.VISIBLE);
			OnClickListener(holder.image, mBookInfo, "1");
		}
		if (mBookInfo.getIsDownLoad().equals("0")
				&& mBookInfo.getIsFlag().equals("1")) {
			holder.book_pro.setVisibility(View.VISIBLE);
			holder.down.setVisibility(View.GONE);
			holder.up.setVisibility(View.GONE);
			holder.offLineIv.setVisibility(View.GONE);
			OnClickListener(holder.image, mBookInfo, "2");
		}
		if (mBookInfo.getIsDownLoad().equals("0")
				&& mBookInfo.getIsFlag().equals("0")) {
			holder.book_pro.setVisibility(View.GONE);
			holder.down.setVisibility(View.VISIBLE);
			holder.up.setVisibility(View.GONE);
			holder.offLineIv.setVisibility(View.GONE);
			OnClickListener(holder.image, mBookInfo, "3");
		}
		// Runs after the flag cases so the marked book's up icon overrides them; the offline icon
		// stays as they set it.
		if(this.bookid.equals(mBookInfo.getBookId())){
			if (showUp) {
				holder.book_pro.setVisibility(View.GONE);
				holder.down.setVisibility(View.GONE);
				holder.up.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	

	class ViewHolder {
		public ImageView image;
		public ImageView up;
		public ImageView down;
		public TextView name;
		public ProgressBar book_pro;
		public ImageView offLineIv;
	}
	
	private void asycnImageLoad(final ImageView image, final String path) {
		// The shared loader: the placeholder on failure, and a late result for a row rebound since is
		// dropped.
		AsyncImageUtil.load(image, path, canch);
	}
	public void OnClickListener(final ImageView imageview, final BookInfo mBookInfo,
			final String tag) {
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("1".equals(tag)) {
					((BatchDownActivity) mContext).completeBook(mBookInfo);

				}
				if ("2".equals(tag)) {
					((BatchDownActivity) mContext).processBook(mBookInfo);
				}
				if ("3".equals(tag)) {
					((BatchDownActivity) mContext).startDownload(mBookInfo);

				}

			}
		});
	}

	public void notifyDataSetChanged(List<BookInfo> list) {
		this.mList = list;
		// The old bars may belong to rows that will now show other books, so the map is rebuilt as
		// rows bind again.
		progressBars.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * 记录指定书的ID和状态并刷新列表；状态为true时该书显示up图标
	 */
	public void notifyDataSetChanged(String bookId,  boolean showUp) {
		this.bookid = bookId;
		this.showUp = showUp;
		super.notifyDataSetChanged();
	}
	
	public void setCruProgress(String book_id,int progress) {
		
		// A bar is found only for a book whose row has been bound since the last list swap;
		// otherwise this just logs.
		ProgressBar progressBar = progressBars.get(book_id);
		if (progressBar != null) {
			progressBar.setProgress(progress);
		} else {
			Log.e("BookshelfAdapter", "progressBar is null");
		}
	}
}
