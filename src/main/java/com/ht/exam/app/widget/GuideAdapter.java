/*
 * Feeds a ViewPager with one GuideView per BookInfo in the list. Each page is created once, keyed
 * by its position in map, and reused when the pager asks for that position again, so its image and
 * click target are kept. setDatas swaps the list and tells the pager to refresh its count.
 */
package com.ht.exam.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ht.exam.app.bean.BookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideAdapter extends PagerAdapter {
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer,GuideView> map = new HashMap<Integer, GuideView>();
	private List<BookInfo> list = new ArrayList<BookInfo>();
	private Context context;
	private String canch;
	
	public GuideAdapter(Context context,String canch){
		this.context = context;
		this.canch=canch;
	}

	@Override
	public int getCount() {
		// A null list, which setDatas can pass in, counts as zero pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the GuideView itself, as returned by instantiateItem.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The inherited behaviour reports every page as unchanged, so notifyDataSetChanged updates
		// the count but does not rebuild pages already showing.
		return super.getItemPosition(object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((GuideView)object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		GuideView view = null;
		// A position seen before reuses its cached view; otherwise a new view is built from
		// list.get(position), which needs position below getCount().
		if(map.containsKey(position)){
			view = map.get(position);
		}else{
			view = new GuideView(context, canch);
			BookInfo content = list.get(position);
			view.setData(content);
			map.put(position, view);
		}
		((ViewPager)container).addView(view);
		return view;
	}

	public void setDatas(List<BookInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}

}
