/*
 * Hosts the app's five bottom tabs, each of which launches an activity through an Intent. onCreate
 * registers the activity with ModelApplication, looks up the TabHost, styles tab children, adds
 * tabs 0 to 4, then selects the tab named by the static mark. mTabHost is static, so the static
 * methods can add tabs and hide or show the tab bar from other screens. Other screens set mark
 * before returning here, and onResume applies it again.
 */
package com.ht.exam.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ht.exam.app.R;

import java.util.ArrayList;

/**
 * 类描述:应用主界面activity
 */
public class MainTabActivity extends TabActivity {
    /**
     * Static so the static helpers can reach it; it is null until onCreate runs.
     */
    private static TabHost mTabHost;
    private ModelApplication mApplication;
    private TabWidget mTabWidget;
    /**
     * Tab index requested by other screens; only 2 and 3 cause a switch in setCurrt.
     */
    public static int mark = 0;
    /**
     * Holds each tab's indicator ImageView. It is appended in setIndicator, and nothing here
     * removes entries.
     */
    static ArrayList<View> list = new ArrayList<View>();

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tab);
        ModelApplication.sActivitys.add(this);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Runs before initView adds tabs, so it only affects tab children present in the layout at
        // that point.
        setTabTextColor();
        init();
        initView();
        setCurrt(mark);
    }

    private void initView() {
        setIndicator(R.drawable.btn_main_first, 0, new Intent(this,
                BaoDianActivity.class));
        setIndicator(R.drawable.btn_main_talkquesyion, 1, new Intent(this,
                TalkQuestionActivity.class));
        setIndicator(R.drawable.btn_main_shishouqi, 2, new Intent(this,
                ShiShouQiActivity.class));
        setIndicator(R.drawable.btn_main_book, 3, new Intent(this,
                MyBookActivity.class));
        setIndicator(R.drawable.btn_main_more, 4, new Intent(this,
                MoreActivity.class)); // 更多

    }

    @SuppressWarnings("deprecation")
    private void setCurrt(int id) {
        // Any other id leaves the current tab as it is, including 0 and the 4 that LoginActivity
        // sets.
        if (id == 2) {
            mTabHost.setCurrentTab(id);
        } else if (id == 3) {
            mTabHost.setCurrentTab(id);
        }
    }

    /**
     * The tab tag is the index as text, so index 3 gets tag "3". mTabHost.getContext() throws
     * NullPointerException if this is called before onCreate.
     */
    public static void setIndicator(int backGroundId, int index, Intent intent) {
        View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(
                R.layout.homepage_bottom_menu, null);
        ImageView iv = (ImageView) tabView
                .findViewById(R.id.main_activity_tab_image);
        iv.setBackgroundResource(backGroundId);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(index))
                .setIndicator(tabView).setContent(intent);
        mTabHost.addTab(tabSpec);
        list.add(iv);
    }

    @SuppressWarnings("deprecation")
    public static void gethideTabHost() { // 使tab为gone
        // The null check lets other screens call this before the tab screen exists, and nothing
        // happens in that case.
        if (mTabHost != null) {
            mTabHost.getTabWidget().setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    public static void getShowTabHost() {
        if (mTabHost != null) {
            mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
    }

    protected void setTabTextColor() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {

            TextView textView = (TextView) tabWidget.getChildAt(i)
                    .findViewById(android.R.id.title);
            textView.setTextSize(14);
            textView.setPadding(0, 3, 0, 0);

            ImageView image = (ImageView) tabWidget.getChildAt(i)
                    .findViewById(android.R.id.icon);
            // LayoutParams width and height take raw pixel values, so these sizes do not scale
            // with screen density.
            image.getLayoutParams().height = 28;
            image.getLayoutParams().width = 30;
        }
    }

    public void init() {
        mApplication = (ModelApplication) this.getApplication();
        mApplication.sActivitys.add(this);
    }

    /**
     * Applies mark again each time the screen returns to the front, so a value set by another
     * screen takes effect.
     */
    protected void onResume() {
        super.onResume();
        setCurrt(mark);
    }
}
