/*
 * Displays one pager page: it inflates guide_item, shows a BookInfo's big image and reacts to taps
 * on that image. setData must be called before the page is useful, since it binds the image
 * loading and the click action. A tap opens the book's url with ACTION_VIEW when the url is
 * non-empty, and otherwise starts DetailActivity with the book and "do" set to "catalog".
 */
package com.ht.exam.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.ui.DetailActivity;
import com.ht.exam.app.util.AsyncImageLoader;

public class GuideView extends RelativeLayout{
	
	private View view;
	private ImageView iv_guide;
	private Context mContext;
	private BookInfo bookInfo;
	private String canch;
	
	public GuideView(Context context,String canch) {
		super(context);
		setUpViews(context,canch);
	}

	public GuideView(Context context, AttributeSet attrs){
		super(context, attrs);
		setUpViews(context,canch);
	}
	
	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpViews(context,canch);
	}

	/**
	 * Adds the inflated layout as this view's only child, filling the width and sizing its height
	 * to the content.
	 */
	private void setUpViews(Context context,String canch) {
		mContext = context;
		this.canch=canch;
		view = LayoutInflater.from(getContext()).inflate(R.layout.guide_item, null);
		iv_guide = (ImageView)view.findViewById(R.id.iv_guide);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}
	
	public void setData(BookInfo bookInfo){
		this.bookInfo = bookInfo;
		String url = bookInfo.bookBigImagePath;
		final String type = bookInfo.type;
		// The url is copied now for the URI, while the check in the click listener reads bookInfo
		// again at tap time.
		final String linkUrl=bookInfo.url;
		iv_guide.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A url that is null or "" falls through to the detail screen.
				if (bookInfo.getUrl()!=null&&!bookInfo.getUrl().equals("")) {
					Intent intent = new Intent();
				       intent.setAction(Intent.ACTION_VIEW);
				       Uri content_url = Uri.parse(linkUrl);
				       intent.setData(content_url);
				       mContext.startActivity(intent);
					
				}else{
				Intent toIntent=new Intent(mContext,DetailActivity.class);
				toIntent.putExtra("book", bookInfo);
				toIntent.putExtra("do", "catalog");
				mContext.startActivity(toIntent);
				}
			}
		});
		// A non-null return is shown at once; otherwise the callback sets the image when loading
		// completes and ignores a null result.
		Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (imageDrawable != null)
					iv_guide.setImageBitmap(imageDrawable);
			}
		});

		if(bitmap != null)
			iv_guide.setImageBitmap(bitmap);
		
		
	}
	
}
