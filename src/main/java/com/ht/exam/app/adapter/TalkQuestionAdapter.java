/*
 * Supplies the pages of a ViewPager, one TalkView per talkClass item, each built with the context,
 * activity and canch given at construction. Every page view is cached by position in map and
 * serves as both the page's key object and its view, which is why isViewFromObject compares the
 * two directly.
 */
package com.ht.exam.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ht.exam.app.bean.talkClass;
import com.ht.exam.app.widget.TalkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkQuestionAdapter extends PagerAdapter {
    private Activity activity;
    private Context context;
    private Map<Integer, TalkView> map = new HashMap<Integer, TalkView>();
    private String canch;
    private List<talkClass> list = new ArrayList<talkClass>();

    public TalkQuestionAdapter(Context context, Activity activity, String canch) {
        super();
        this.context = context;
        this.activity = activity;
        this.canch = canch;

    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer keeps existing pages in place, so notifyDataSetChanged alone does not
        // rebuild them.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((TalkView) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        TalkView talkView;
        // A position already cached reuses its view as first built, without calling setData again,
        // even after setDatas changes the list; destroyItem only detaches it from the pager.
        if (map.containsKey(position)) {
            talkView = map.get(position);
        } else {
            talkView = new TalkView(context, activity, canch);
            talkClass content = list.get(position);
            talkView.setData(content);
            map.put(position, talkView);
        }
        ((ViewPager) container).addView(talkView);
        return talkView;
    }

    public void setDatas(List<talkClass> data) {
        this.list = data;
        notifyDataSetChanged();
    }

}
